/*
 * Finds which of the given runtime permissions this process lacks and asks the activity for just
 * those, keeping the caller's action in a list until the activity hands the system's answer to
 * notifyPermissionsChange. One shared instance holds that list, so actions from several requests
 * wait together, and the next answer settles all of them with the same outcome. The request code
 * sent with each request is not compared when an answer comes in.
 */
package com.tortaza.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. An action waits until the activity forwards the
 * result to notifyPermissionsChange.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance = new PermissionsManager();

    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    private PermissionsManager() {
    }

    public boolean hasAllPermissions(Activity activity, String[] permissions) {
        return missingPermissions(activity, permissions).isEmpty();
    }

    private List<String> missingPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Checking against this process's own pid and uid tells whether the app itself holds
            // the permission.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Calls onGranted at once when nothing is missing, else requests the missing permissions.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = missingPermissions(activity, permissions);
        if (missing.isEmpty()) {
            action.onGranted();
        } else {
            // The action is queued before the request goes out, so it is already waiting whenever
            // the answer is forwarded.
            pendingActions.add(action);
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Settles every waiting action: onDenied with the first denied permission, or onGranted.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        String denied = null;
        // Keeps the first refusal in array order and stops there: for {PHONE, STORAGE} with
        // {GRANTED, DENIED} it keeps STORAGE. Empty arrays leave it null, which counts as granted.
        // grantResults must be at least as long as permissions.
        for (int i = 0; i < permissions.length && denied == null; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
            }
        }
        // Copying and clearing before the callbacks lets an action request again from inside
        // onGranted or onDenied. The lock is reentrant, and the new entry lands in the emptied
        // list, not in the one being looped over.
        List<PermissionsResultAction> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (PermissionsResultAction action : actions) {
            if (denied == null) {
                action.onGranted();
            } else {
                action.onDenied(denied);
            }
        }
    }
}
