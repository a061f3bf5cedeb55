/*
 * Stand-in for Google Mobile Ads' InterstitialAd: a request reports itself loaded later on the
 * main thread, and show displays nothing but logs it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mIsLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(MobileAds.TAG, "Interstitial ad requested for " + mAdUnitId);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIsLoaded = true;

                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Shows nothing here, unlike the real InterstitialAd, which displays a full-screen ad; it only
     * logs and clears the loaded flag.
     */
    public void show() {
        Log.i(MobileAds.TAG, "Interstitial ad shown for " + mAdUnitId);
        mIsLoaded = false;
    }

}
