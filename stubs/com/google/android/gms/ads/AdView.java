/*
 * Stand-in for Google Mobile Ads' banner AdView: a plain grey placeholder area that logs the
 * requests it gets.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(MobileAds.TAG, "Banner ad loaded");
    }

}
