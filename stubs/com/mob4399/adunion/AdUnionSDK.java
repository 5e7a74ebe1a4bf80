// Stand-in for the ad SDK (not served by any registry): an app ID is accepted unless it is empty.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    public static void init(Activity activity, final String appId, final OnAuInitListener listener) {
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdView.invalid(appId)) {
                    listener.onFailed("empty app ID");
                } else {
                    listener.onSucceed();
                }
            }
        });
    }
}
