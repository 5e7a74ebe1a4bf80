/*
 * Follows one start in which the first requested permission is granted and the second is denied.
 * Two banner shows then go through the same UnityManager and banner container.
 */
package com.tortaza.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.ad.utils.UnityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Denied permissions leave the SDK uninitialised; a show then retries the init and is dropped. */
@RunWith(RobolectricTestRunner.class)
public class UninitialisedTest {

    @Test
    public void deniedPermissionsLeaveTheSdkUninitialisedAndTheFirstShowOnlyRetriesTheInit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The second result is DENIED, so AdManager logs the missing-permission message checked
        // below and does not initialise the SDK.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AdsTest.idle();
        assertFalse(AdsTest.log("log.4399ad").contains("初始化SDK成功"));
        assertEquals("应用缺少必要权限", AdsTest.log("log.4399ad").get(0));

        ViewGroup container = AdsTest.bannerContainer(activity);
        UnityManager unity = new UnityManager();
        unity.showBanner("Menu", "OnBanner", "banner-1", "7");
        AdsTest.idle();
        // The first show only triggers the init, whose success is the last log line, and adds no
        // banner.
        assertEquals(0, container.getChildCount());
        assertEquals("初始化SDK成功", AdsTest.log("log.4399ad").get(AdsTest.log("log.4399ad").size() - 1));

        // With the SDK now initialised, the same call puts the banner in the container.
        unity.showBanner("Menu", "OnBanner", "banner-1", "7");
        AdsTest.idle();
        assertEquals(1, container.getChildCount());
    }
}
