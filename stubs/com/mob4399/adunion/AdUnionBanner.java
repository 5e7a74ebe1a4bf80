// Stand-in for the ad SDK (not served by any registry): a banner is a blue placeholder block.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {

    public void loadBanner(final Activity activity, final String posId, final OnAuBannerAdListener listener) {
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdView.invalid(posId)) {
                    listener.onBannerFailed("empty position ID");
                    return;
                }
                listener.onBannerLoaded(AdView.make(activity, Color.BLUE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View close) {
                        View banner = (View) close.getParent();
                        ((ViewGroup) banner.getParent()).removeView(banner);
                        listener.onBannerClosed();
                    }
                }));
            }
        });
    }
}
