/*
 * Two checks. The first is a full start of MainActivity with no permissions, where the answer
 * comes back through onRequestPermissionsResult as Android delivers it. The second drives
 * PermissionsManager directly on a plain Activity with an action that records its callbacks.
 * Within a test, grants on the shadow application persist, so the PHONE grant in the second test
 * is why only STORAGE counts as missing later.
 */
package com.tortaza.wd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tortaza.wd.grant.PermissionsManager;
import com.tortaza.wd.grant.PermissionsResultAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The start without the permissions, and the PermissionsManager rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void missingPermissionsAreRequestedAndTheGrantInitialisesTheSdk() {
        // Nothing is granted here, so the start requests both permissions and the SDK init waits.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdsTest.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(PHONE, STORAGE), List.of(request.requestedPermissions));
        // AdManager has logged nothing before the answer arrives; the init is held until the
        // grant.
        assertEquals(List.of(), AdsTest.log("log.4399ad"));

        // Passing the shadow's own request code and names back reproduces the system's callback,
        // which MainActivity forwards to AdManager.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AdsTest.idle();
        assertEquals("初始化SDK成功", AdsTest.log("log.4399ad").get(0));
    }

    @Test
    public void grantedAtOnceWhenNothingIsMissingElseDeniedWithTheDeniedPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        PermissionsResultAction action = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                results.add("denied " + permission);
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        // PHONE is already held, so onGranted runs at once inside this call and no request is
        // made.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{PHONE}, action);
        assertEquals(List.of("granted"), results);

        // Only the missing STORAGE is requested, and the action waits: results stay unchanged
        // until notifyPermissionsChange is called.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{PHONE, STORAGE}, action);
        assertEquals(List.of(STORAGE), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(List.of("granted"), results);
        // The test hands in the denial itself, so the waiting action gets onDenied naming STORAGE.
        PermissionsManager.getInstance().notifyPermissionsChange(new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("granted", "denied " + STORAGE), results);
    }
}
