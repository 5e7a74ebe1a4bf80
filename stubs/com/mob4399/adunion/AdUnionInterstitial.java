// Stand-in for the ad SDK (not served by any registry): an interstitial is a Dialog holding a
// green placeholder block.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private final Activity activity;
    private final OnAuInterstitialAdListener listener;
    private boolean loaded;

    public AdUnionInterstitial(Activity activity, final String posId, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdView.invalid(posId)) {
                    listener.onInterstitialLoadFailed("empty position ID");
                } else {
                    loaded = true;
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    /** Shows nothing until the ad has loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        AdView.showDialog(activity, Color.GREEN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClosed();
            }
        });
    }
}
