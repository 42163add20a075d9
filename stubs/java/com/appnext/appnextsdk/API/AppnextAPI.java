// Stand-in for the Appnext ads SDK, which no registry serves: it loads no ads.
// Every request ends in the listener's onError.
package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;

public class AppnextAPI {
    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);
        void onError(String error);
    }

    private AppnextAdListener listener;

    public AppnextAPI(Context context, String placementId) {}
    public void setAdListener(AppnextAdListener listener) { this.listener = listener; }
    public void loadAds(AppnextAdRequest request) {
        if (listener != null) listener.onError("No Ads");
    }
    public void adImpression(AppnextAd ad) {}
    public void adClicked(AppnextAd ad) {}
    public void finish() {}
}
