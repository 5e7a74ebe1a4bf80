/*
 * Drives the ad flow end to end under Robolectric. Each test builds MainActivity, so AdManager
 * gets its banner container. It then calls UnityManager as the game's scripts would and checks the
 * outcome in the view tree, the showing Dialog or the log. Stub ads answer loads and inits by
 * posting to the main looper, so each step is followed by idle() before anything is checked.
 * UnitySendMessage only logs under the "Unity" tag, so that log is how messages back to the game
 * are counted.
 */
package com.tortaza.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ad.utils.UnityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad jobs, with the permissions granted: MainActivity started as Android starts it, the ads
 * asked for through UnityManager as Unity asks, and the results read where a player or Unity sees
 * them. AdManager is one object for the whole class, so each test uses its own ad IDs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final UnityManager unity = new UnityManager();
    private ViewGroup container;

    @Before
    public void start() {
        // Granted before the activity starts, unlike PermissionsTest and UninitialisedTest, where
        // the start asks for them and waits for the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the posted init answer run before any test calls into AdManager.
        idle();
        container = bannerContainer(activity);
        // Cleared after setup, so each test's log assertions see only the messages its own steps
        // produce.
        ShadowLog.clear();
    }

    /** The banner container MainActivity laid over the game's view. */
    static ViewGroup bannerContainer(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // MainActivity adds the container with addContentView after the game's view, so it is the
        // content frame's last child.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock; tasks delayed
        // into the future, such as a video's completion, stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under the tag: "Unity" holds each UnitySendMessage, "log.4399ad" AdManager's log. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The placeholder block of the ad in the Dialog that is showing; its child 0 is "Close". */
    static ViewGroup dialogAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The Dialog's content frame holds the ad block as its only child, and a click on that
        // block counts as an ad click.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startWithPermissionsInitialisesTheSdk() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The log holds a single entry because the @Before log was cleared and only this second
        // start has logged since.
        assertEquals(List.of("初始化SDK成功"), log("log.4399ad"));
    }

    @Test
    public void bannerLoadsShowsHidesAndReportsClicks() {
        unity.loadBanner("Menu", "OnBanner", "banner-1", "7");
        idle();
        // Loading alone adds nothing to the container; the banner view appears only on show.
        assertEquals(0, container.getChildCount());

        unity.showBanner("Menu", "OnBanner", "banner-1", "7");
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());

        // A click on the block itself, not on its Close button, is reported to the object and
        // method given at show, with the last argument.
        container.getChildAt(0).performClick();
        idle();
        assertEquals(List.of("UnitySendMessage Menu.OnBanner(7)"), log("Unity"));

        unity.hideBanner("banner-1");
        idle();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void closedBannerIsDroppedAndTheNextShowLoadsAFreshOne() {
        unity.showBanner("Menu", "OnBanner", "banner-2", "7");
        idle();
        ViewGroup first = (ViewGroup) container.getChildAt(0);
        // Child 0 of the block is its Close button; the stub removes the block from the container
        // at once, so no idle is needed before the check.
        first.getChildAt(0).performClick();
        assertEquals(0, container.getChildCount());

        // A show after a close loads a new banner instead of reusing the removed view, which
        // assertNotSame confirms.
        unity.showBanner("Menu", "OnBanner", "banner-2", "7");
        idle();
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
    }

    @Test
    public void interstitialShowLoadsAndShowsItAndReportsTheClick() {
        // Nothing was loaded, so this show loads first and then opens the Dialog, all within the
        // one idle.
        unity.showInterstial("Shop", "OnInterstitial", "inter-1", "3");
        idle();
        dialogAd().performClick();
        idle();
        assertEquals(List.of("UnitySendMessage Shop.OnInterstitial(3)"), log("Unity"));
    }

    @Test
    public void interstitialClickGoesToTheTargetOfTheLastShow() {
        unity.loadInterstial("Loader", "OnLoad", "inter-2", "0");
        idle();
        // A load with no show opens no Dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Two shows before idling: the click report goes to the later call's target, OnSecond with
        // 2, not to the loader's or the first show's.
        unity.showInterstial("Shop", "OnFirst", "inter-2", "1");
        unity.showInterstial("Shop", "OnSecond", "inter-2", "2");
        idle();
        dialogAd().performClick();
        idle();
        assertEquals(List.of("UnitySendMessage Shop.OnSecond(2)"), log("Unity"));
    }

    @Test
    public void rewardIsSentWhenAVideoWatchedToTheEndIsClosed() {
        unity.showReward("Level", "OnReward", "video-1", "gold");
        idle();
        ViewGroup video = dialogAd();
        // Advancing 5 seconds lets the stub's delayed completion fire; the reward message goes out
        // only when Close is then pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        video.getChildAt(0).performClick();
        idle();
        assertEquals(List.of("UnitySendMessage Level.OnReward(gold)"), log("Unity"));
    }

    @Test
    public void videoClosedBeforeItEndsSendsNothing() {
        unity.loadReward("Level", "OnReward", "video-2", "gold");
        idle();
        unity.showReward("Level", "OnReward", "video-2", "gold");
        idle();
        // Four seconds is short of the stub's 5-second run. Close cancels the pending completion,
        // so the 5 seconds that follow fire nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        dialogAd().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(), log("Unity"));
    }

    @Test
    public void loadFailuresGoToMyAdManagerWithTheJoinedTarget() {
        // An empty ad ID makes each stub load fail. The failure goes to the MyAdManager object,
        // with the object, method and argument joined by dashes: Shop, OnInterstitial and 3 become
        // Shop-OnInterstitial-3.
        unity.showBanner("Menu", "OnBanner", "", "7");
        unity.loadInterstial("Shop", "OnInterstitial", "", "3");
        unity.showReward("Level", "OnReward", "", "gold");
        idle();
        // A failed ad is not kept: the next show loads again, and fails again.
        unity.showInterstial("Shop", "OnInterstitial", "", "3");
        unity.showReward("Level", "OnReward", "", "gold");
        idle();
        assertEquals(List.of("UnitySendMessage MyAdManager.loadBannerFail(Menu-OnBanner-7)",
                "UnitySendMessage MyAdManager.loadInterstialFail(Shop-OnInterstitial-3)",
                "UnitySendMessage MyAdManager.loadRewardFail(Level-OnReward-gold)",
                "UnitySendMessage MyAdManager.loadInterstialFail(Shop-OnInterstitial-3)",
                "UnitySendMessage MyAdManager.loadRewardFail(Level-OnReward-gold)"), log("Unity"));
    }
}
