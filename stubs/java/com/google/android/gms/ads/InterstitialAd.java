package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for AdMob's interstitial: it is never loaded, so show() is never reached. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdFailedToLoad(AdView.ERROR_CODE_NO_FILL);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * AdMob's turns true once a load succeeds; here it never does.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
