// Stand-in for the Appnext ads SDK, which no registry serves: it loads no ads.
// The interstitial never loads, so its loaded and closed callbacks are never called.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    public Interstitial(Context context, String placementId, InterstitialConfig config) {}
    public void setOnAdClosedCallback(OnAdClosed callback) {}
    public void setOnAdLoadedCallback(OnAdLoaded callback) {}
    public void loadAd() {}
    public void showAd() {}
}
