// Stand-in for the Appnext ads SDK, which no registry serves: it loads no ads.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded();
}
