// Stand-in for the Appnext ads SDK, which no registry serves: it loads no ads.
package com.appnext.ads.interstitial;

public class InterstitialConfig {
    public void setBackButtonCanClose(boolean canClose) {}
    public void setOrientation(String orientation) {}
}
