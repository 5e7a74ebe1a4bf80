// Stand-in for the ad SDK (not served by any registry): a rewarded video is a Dialog holding a
// magenta placeholder block that completes after 5 seconds of playing.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
    private static final long PLAY_MILLIS = 5000;

    private final Activity activity;
    private final OnAuVideoAdListener listener;
    private boolean loaded;

    public AdUnionVideo(Activity activity, final String posId, final OnAuVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdView.invalid(posId)) {
                    listener.onVideoAdFailed("empty position ID");
                } else {
                    loaded = true;
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    /** Shows nothing until the video has loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdComplete();
            }
        };
        AdView.showDialog(activity, Color.MAGENTA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdView.MAIN.removeCallbacks(complete);
                listener.onVideoAdClosed();
            }
        });
        listener.onVideoAdShow();
        AdView.MAIN.postDelayed(complete, PLAY_MILLIS);
    }
}
