/*
 * Holds the SDK media app ID read by AdManager.initSDK, plus banner, interstitial and reward
 * placement IDs.
 */
package com.tortaza.wd;

public class Constants {

    /**
     * 媒体appid
     */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String BANNER_ID = "YOUR_BANNER_ID";
    public static final String INTERSTIAL_ID = "YOUR_INTERSTIAL_ID";
    public static final String REWARD_ID = "YOUR_REWARD_ID";
}
