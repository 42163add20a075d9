// Stand-in for the Appnext ads SDK, which no registry serves: it loads no ads.
package com.appnext.appnextsdk.API;

public class AppnextAd {
    public String getImageURL() { return null; }
    public String getAdTitle() { return null; }
    public String getAdDescription() { return null; }
}
