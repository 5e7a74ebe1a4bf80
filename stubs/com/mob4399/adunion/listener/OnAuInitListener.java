// Stand-in for the ad SDK (not served by any registry): only the members AdManager uses.
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String msg);
}
