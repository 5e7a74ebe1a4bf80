/*
 * Bridges a Unity game to the AdUnion ad SDK. A single instance holds the Activity and banner
 * container, and starts the SDK once the required runtime permissions are held. It then loads and
 * shows banner, interstitial and rewarded-video ads by placement ID. Each show method checks the
 * init flag, then shows an ad cached in its map or loads one with isInit false so the load
 * callback shows it. Clicks and completed rewards go back to the caller's Unity class and method
 * through UnitySendMessage on the UI thread, while load failures go to a fixed receiver; init must
 * run before any other call, since every path uses the stored Activity.
 */
package com.tortaza.wd;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tortaza.wd.grant.PermissionsManager;
import com.tortaza.wd.grant.PermissionsResultAction;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class AdManager {

    private String TAG = "log.4399ad";

    /**
     * Both permissions must be granted before initSDK runs; checkPermission checks them together
     * and requestPermission requests them together.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set only by the SDK init listener; while it is false the show methods retry initialization
     * instead of showing anything.
     */
    private boolean initSuccess;
    /**
     * Set when a rewarded video plays to completion and cleared once the close handler has sent
     * the reward callback, so closing a video cut short sends nothing.
     */
    private boolean rewarded;

    private Activity activity;
    private ViewGroup bannerContainer;

    /**
     * Unity target for interstitial clicks, overwritten on every show, so a click is reported to
     * whichever caller showed an interstitial last.
     */
    private String interstialClassName;
    private String interstialMethodName;
    private String interstialCallbackArgs;
    /**
     * Unity target for rewards, overwritten on every show; onVideoAdClosed reads these fields when
     * sending the reward.
     */
    private String rewardClassName;
    private String rewardMethodName;
    private String rewardCallbackArgs;

    /**
     * Cached ads keyed by placement ID; an absent entry makes the matching show method load a new
     * one.
     */
    private HashMap<String, View> bannerMap;
    private HashMap<String, AdUnionInterstitial> interstialMap;
    private HashMap<String, AdUnionVideo> rewardMap;
    /**
     * Holds a single key, rewardIsReload, shared by all reward IDs: loadReward clears it and the
     * first auto-show after that sets it, so later load callbacks don't show the video again until
     * the next loadReward.
     */
    private HashMap<String, Boolean> rewardReloadMap;
    private OnAuInitListener onAuInitListener;

    /**
     * Created eagerly when the class loads; getInstance returns this one object, so all state here
     * is shared across the app.
     */
    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
        initSuccess = false;
        rewarded = false;

        bannerMap = new HashMap<>();
        interstialMap = new HashMap<>();
        rewardMap = new HashMap<>();
        rewardReloadMap = new HashMap<>();

        // One listener is reused for every initSDK call, so each retry just overwrites initSuccess
        // with the latest result.
        onAuInitListener = new OnAuInitListener() {
            @Override
            public void onSucceed() {
                Log.v(TAG, "初始化SDK成功");
                initSuccess = true;
            }

            @Override
            public void onFailed(String msg) {
                Log.v(TAG, "初始化SDK失败");
                initSuccess = false;
            }
        };
    }

    private void initSDK(Activity activity) {
        AdUnionSDK.init(activity, Constants.APP_ID, onAuInitListener);
    }

    /**
     * Stores the Activity and container before anything else, because every later callback uses
     * them; the SDK starts now if permissions are held, or after they are granted.
     */
    public void init(final Activity activity, ViewGroup bannerContainer) {
        this.activity = activity;
        this.bannerContainer = bannerContainer;

        if (checkPermission(activity)) {
            initSDK(activity);
        } else {
            requestPermission(activity);
        }
    }

    private boolean checkPermission(Activity activity) {
        return PermissionsManager.getInstance().hasAllPermissions(activity, PERMISSIONS);
    }

    private void requestPermission(final Activity activity) {
        // Below API 23 no request is made and nothing in this method calls initSDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, PERMISSIONS, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    initSDK(activity);
                }

                @Override
                public void onDenied(String permission) {
                    Log.v(TAG, "应用缺少必要权限");
                }
            });
        }
    }

    /**
     * The Activity must forward its permission result here; PermissionsManager is told first, then
     * the SDK starts only if no result is denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

        if (hasAllPermissionsGranted(grantResults)) {
            initSDK(activity);
        } else {
            Log.v(TAG, "应用缺少必要权限");
        }
    }

    /**
     * Returns false on the first PERMISSION_DENIED entry; for example {GRANTED, DENIED} gives
     * false, and an empty array gives true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        boolean ret = true;
        for (int g : grantResults) {
            if (g == PackageManager.PERMISSION_DENIED) {
                ret = false;
                break;
            }
        }

        return ret;
    }

    /**
     * With isInit true the banner is only cached for a later showBanner; with false it is placed
     * in the container as soon as it loads. Nothing is loaded while a view for this ID is already
     * cached.
     */
    public void loadBanner(final boolean isInit, final String unityClassName, final String unityMethodName, final String bannerId, final String callbackArgs) {
        if (bannerMap.get(bannerId) == null) {
            final AdUnionBanner adUnionBanner = new AdUnionBanner();
            adUnionBanner.loadBanner(activity, bannerId, new OnAuBannerAdListener() {
                @Override
                public void onBannerLoaded(View view) {
                    Log.v(TAG, "onBannerLoaded");
                    // A View can have only one parent, so it is detached first; adding it to
                    // bannerContainer while it is still attached elsewhere would throw.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }

                    bannerMap.put(bannerId, view);
                    if (!isInit) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bannerContainer.removeAllViews();
                                bannerContainer.addView(bannerMap.get(bannerId));
                                bannerContainer.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onBannerFailed(String msg) {
                    Log.v(TAG, "onBannerFailed: " + msg);
                    // Type 1 selects the banner failure message in unityLoadAdFailCallback.
                    unityLoadAdFailCallback(1, unityClassName, unityMethodName, callbackArgs);
                    cocosLoadAdFailCallback(1, unityClassName, unityMethodName, callbackArgs);
                }

                @Override
                public void onBannerClicked() {
                    Log.v(TAG, "onBannerClicked");
                    unityCallback(unityClassName, unityMethodName, callbackArgs);
                }

                @Override
                public void onBannerClosed() {
                    Log.v(TAG, "onBannerClosed");
                    // Dropping the view means the next showBanner for this ID loads a fresh
                    // banner.
                    bannerMap.remove(bannerId);
                }
            });
        }
    }

    /**
     * When the SDK isn't initialized, this only retries init and shows nothing, so the caller has
     * to call again later.
     */
    public void showBanner(String unityClassName, String unityMethodName, final String bannerId, String callbackArgs) {
        if (!initSuccess) {
            initSDK(activity);
        } else {
            if (bannerMap.get(bannerId) != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(bannerMap.get(bannerId));
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                loadBanner(false, unityClassName, unityMethodName, bannerId, callbackArgs);
            }
        }
    }

    /**
     * Hides the whole container whatever ID is passed; the cached views stay in bannerMap for the
     * next showBanner.
     */
    public void hideBanner(String bannerPosId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike banners, every call builds a new interstitial and replaces any cached one for this
     * ID. The load handler looks the ad up in interstialMap by ID, so it shows whichever object
     * was stored last for that ID.
     */
    public void loadInterstial(final boolean isInit, final String unityClassName, final String unityMethodName, final String interstialId, final String callbackArgs) {
        AdUnionInterstitial adUnionInterstitial = new AdUnionInterstitial(activity, interstialId, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                Log.v(TAG, "Intertitial loaded and show");
                if (!isInit) {
                    interstialClassName = unityClassName;
                    interstialMethodName = unityMethodName;
                    interstialCallbackArgs = callbackArgs;
                    interstialMap.get(interstialId).show();
                }
            }

            @Override
            public void onInterstitialLoadFailed(String msg) {
                Log.v(TAG, "onInterstitialLoadFailed: " + msg);
                // Removing the failed ad makes the next showInterstial load again rather than show
                // it.
                interstialMap.remove(interstialId);
                unityLoadAdFailCallback(2, unityClassName, unityMethodName, callbackArgs);
                cocosLoadAdFailCallback(2, unityClassName, unityMethodName, callbackArgs);
            }

            @Override
            public void onInterstitialClicked() {
                Log.v(TAG, "Intertitial clicked");
                // Uses the shared fields rather than this load's arguments, so the click goes to
                // the caller of the latest show.
                unityCallback(interstialClassName, interstialMethodName, interstialCallbackArgs);
            }

            @Override
            public void onInterstitialClosed() {
                Log.v(TAG, "Intertitial closed");
            }
        });

        interstialMap.put(interstialId, adUnionInterstitial);
    }

    /**
     * A cached interstitial is shown directly with the new callback target; without one,
     * loadInterstial with isInit false shows it once it has loaded.
     */
    public void showInterstial(String unityClassName, String unityMethodName, String interstialId, String callbackArgs) {
        if (!initSuccess) {
            initSDK(activity);
        } else {
            if (interstialMap.get(interstialId) != null) {
                interstialClassName = unityClassName;
                interstialMethodName = unityMethodName;
                interstialCallbackArgs = callbackArgs;
                interstialMap.get(interstialId).show();
            } else {
                loadInterstial(false, unityClassName, unityMethodName, interstialId, callbackArgs);
            }
        }

    }

    public void loadReward(final boolean isInit, final String unityClassName, final String unityMethodName, final String rewardId, final String callbackArgs) {
        // Clearing the flag lets the load callback auto-show once for this load.
        rewardReloadMap.put("rewardIsReload", false);
        AdUnionVideo videoAd = new AdUnionVideo(activity, rewardId, new OnAuVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                // isInit true means a preload, so nothing is shown; the flag stops a repeat show
                // on further load callbacks.
                if (!isInit && !rewardReloadMap.get("rewardIsReload")) {
                    rewardClassName = unityClassName;
                    rewardMethodName = unityMethodName;
                    rewardCallbackArgs = callbackArgs;
                    // Shows the stored object for this ID, the AdUnionVideo of the latest load.
                    rewardMap.get(rewardId).show();
                    rewardReloadMap.put("rewardIsReload", true);
                }
                Log.v(TAG, "onVideoAdLoaded");
            }

            @Override
            public void onVideoAdShow() {
                Log.v(TAG, "onVideoAdShow");
            }

            @Override
            public void onVideoAdFailed(String msg) {
                Log.v(TAG, "onVideoAdFailed: " + msg);
                // Dropping the failed video makes the next showReward load again.
                rewardMap.remove(rewardId);
                unityLoadAdFailCallback(3, unityClassName, unityMethodName, callbackArgs);
                cocosLoadAdFailCallback(3, unityClassName, unityMethodName, callbackArgs);
            }

            @Override
            public void onVideoAdClicked() {
                Log.v(TAG, "onVideoAdClicked");
            }

            @Override
            public void onVideoAdClosed() {
                Log.v(TAG, "onVideoAdClosed");
                // The reward is sent only on close, and only if onVideoAdComplete set the flag
                // before it.
                if (rewarded) {
                    unityCallback(rewardClassName, rewardMethodName, rewardCallbackArgs);
                    rewarded = false;
                }
            }

            @Override
            public void onVideoAdComplete() {
                Log.v(TAG, "onVideoAdComplete");
                rewarded = true;
            }
        });

        // Each load replaces the stored AdUnionVideo for this ID.
        rewardMap.put(rewardId, videoAd);
    }

    public void showReward(String unityClassName, String unityMethodName, String rewardId, String callbackArgs) {
        if (!initSuccess) {
            initSDK(activity);
        } else {
            if (rewardMap.get(rewardId) != null) {
                rewardClassName = unityClassName;
                rewardMethodName = unityMethodName;
                rewardCallbackArgs = callbackArgs;
                rewardMap.get(rewardId).show();
            } else {
                loadReward(false, unityClassName, unityMethodName, rewardId, callbackArgs);
            }
        }
    }

    public void destroyVideo() {
    }

    /**
     * Posts the message to the UI thread of the stored Activity, so init must have run first.
     */
    private void unityCallback(final String unityClassName, final String unityMethodName, final String callbackArgs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(unityClassName, unityMethodName, callbackArgs);
            }
        });
    }

    private void cocosCallback(final String cocosClassName, final String cocosMethodName, final String callbackArgs) {

    }

    /**
     * Sends to the fixed Unity object MyAdManager and picks the method by type: 1 banner, 2
     * interstitial, 3 reward; any other value sends nothing. The caller's target is packed into
     * one hyphen-joined string, so class Game, method OnAd and args gold give Game-OnAd-gold; a
     * hyphen inside any part makes the receiver's split ambiguous.
     */
    private void unityLoadAdFailCallback(final int type, final String unityClassName, final String unityMethodName, final String callbackArgs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        UnityPlayer.UnitySendMessage("MyAdManager", "loadBannerFail", unityClassName + "-" + unityMethodName + "-" + callbackArgs);
                        break;
                    case 2:
                        UnityPlayer.UnitySendMessage("MyAdManager", "loadInterstialFail", unityClassName + "-" + unityMethodName + "-" + callbackArgs);
                        break;
                    case 3:
                        UnityPlayer.UnitySendMessage("MyAdManager", "loadRewardFail", unityClassName + "-" + unityMethodName + "-" + callbackArgs);
                        break;
                }
            }
        });
    }

    private void cocosLoadAdFailCallback(final int type, final String cocosClassName, final String cocosMethodName, final String callbackArgs) {

    }

    /**
     * Finishes the Activity and then terminates the process with System.exit.
     */
    public void quitGame() {
        activity.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
