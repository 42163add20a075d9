// Stand-in for the Appnext ads SDK, which no registry serves: it loads no ads.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
    public AppnextAdRequest setCount(int count) { return this; }
}
