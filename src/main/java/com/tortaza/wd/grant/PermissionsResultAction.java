package com.tortaza.wd.grant;

/**
 * Told by PermissionsManager how a permission request ended.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
