/*
 * Forwards banner, interstitial and reward requests to the AdManager singleton. The load methods
 * pass true as the first argument, so AdManager only caches the ad. The show methods pass the
 * Unity class and method that later receive click and reward callbacks. AdManager.init must
 * already have run.
 */
package com.ad.utils;

import com.tortaza.wd.AdManager;

public class UnityManager {

	public UnityManager() {

	}

	public void loadBanner(String unityClassName, String unityMethodName, String bannerPosId, String callbackArgs) {
		AdManager.getInstance().loadBanner(true, unityClassName, unityMethodName, bannerPosId, callbackArgs);
	}

	public void showBanner(String unityClassName, String unityMethodName, String bannerPosId, String callbackArgs) {
		AdManager.getInstance().showBanner(unityClassName, unityMethodName, bannerPosId, callbackArgs);
	}

	/**
	 * Only the ID is forwarded, and AdManager hides the whole banner container whatever ID is
	 * given.
	 */
	public void hideBanner(String bannerPosId) {
		AdManager.getInstance().hideBanner(bannerPosId);
	}

	public void loadInterstial(String unityClassName, String unityMethodName, String interstialPosId, String callbackArgs) {
		AdManager.getInstance().loadInterstial(true, unityClassName, unityMethodName, interstialPosId, callbackArgs);
	}

	public void showInterstial(String unityClassName, String unityMethodName, String interstialPosId, String callbackArgs) {
		AdManager.getInstance().showInterstial(unityClassName, unityMethodName, interstialPosId, callbackArgs);
	}

	public void loadReward(String unityClassName, String unityMethodName, String rewardId, String callbackArgs) {
		AdManager.getInstance().loadReward(true, unityClassName, unityMethodName, rewardId, callbackArgs);
	}

	public void showReward(String unityClassName, String unityMethodName, String rewardId, String callbackArgs) {
		AdManager.getInstance().showReward(unityClassName, unityMethodName, rewardId, callbackArgs);
	}
}
