/*
 * Plays one session in a single test. The permissions are granted, all three ad kinds are loaded,
 * and then come a banner click, an interstitial click and close, and a rewarded video run to its
 * end and closed. Last comes a show with an empty ID, which fails. Setting ShadowLog.stream sends
 * every log line, AdManager's included, to standard output, and the method asserts nothing.
 */
package com.tortaza.wd;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.ad.utils.UnityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The example the README starts (not part of the test run): Android starts the game's activity,
 * the player grants the permissions, then Unity's scripts ask for ads and the player clicks them.
 * Each UnitySendMessage that reaches Unity is printed as "I/Unity: ...".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the posted init answer, so the loads that follow reach an initialised SDK.
        play(Duration.ZERO);

        UnityManager unity = new UnityManager();
        unity.loadBanner("Menu", "OnBannerClick", "banner", "home");
        unity.loadInterstial("Shop", "OnInterstitialClick", "interstitial", "level-1");
        unity.loadReward("Level", "OnReward", "video", "100 gold");
        play(Duration.ZERO);

        unity.showBanner("Menu", "OnBannerClick", "banner", "home");
        play(Duration.ZERO);
        ViewGroup container = AdsTest.bannerContainer(activity);
        System.out.println("banner in MainActivity's container: " + container.getChildCount());
        container.getChildAt(0).performClick();
        play(Duration.ZERO);
        unity.hideBanner("banner");

        unity.showInterstial("Shop", "OnInterstitialClick", "interstitial", "level-2");
        play(Duration.ZERO);
        AdsTest.dialogAd().performClick();
        // The ad click leaves the Dialog open, so the same Dialog's Close button is pressed next.
        AdsTest.dialogAd().getChildAt(0).performClick();
        play(Duration.ZERO);

        unity.showReward("Level", "OnReward", "video", "100 gold");
        // Five seconds is the stub video's length, so completion fires before Close and the reward
        // message is sent.
        play(Duration.ofSeconds(5));
        AdsTest.dialogAd().getChildAt(0).performClick();
        play(Duration.ZERO);

        // An empty ID makes the load fail, reported to MyAdManager as AdsTest checks.
        unity.showReward("Level", "OnReward", "", "100 gold");
        play(Duration.ZERO);
    }

    private static void play(Duration time) {
        // idleFor advances the looper's clock by the given time and runs each task due by then;
        // Duration.ZERO runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
