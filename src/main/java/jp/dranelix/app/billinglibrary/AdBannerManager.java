/*
 * Shows a banner ad inside a given LinearLayout and turns it on or off from a preference flag that
 * the license check writes. The constructor stores its arguments and starts the license check,
 * whose listener sets the flag false when licensed and true when not. It then schedules loading at
 * once through a post to the banner view. updateAdsVisibility reads the flag later to show, hide
 * or start the banner, and opening an ad records the current time in the default shared
 * preferences.
 */
package jp.dranelix.app.billinglibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ui.AdMobLoader;
import app.ui.Logger2;

import java.util.Date;
import java.util.Locale;

/*
 * Base for ads
 */

public class AdBannerManager {
  private Context appContext;
  private boolean hideCm = false;
  private String appId = "";
  private String adUnitId = "";
  private String cmItemKey = "";
  private String cmItemName = "";
  /**
   * Set to true as soon as loading is scheduled, so later calls to updateAdsVisibility only toggle
   * visibility instead of adding a second ad view.
   */
  private boolean adsInitialized = false;
  private View bannerView;

  public AdBannerManager(Context context,
                         boolean hideCm,
                         View bannerView,
                         String alternateAdUnitId,
                         String appId,
                         String defaultAdUnitId,
                         String cmItemKey,
                         String cmItemName) {

    setup(context, hideCm, bannerView, alternateAdUnitId, appId, defaultAdUnitId, cmItemKey, cmItemName);
  }

  /**
   * Both branches end in loadAdMob; a default locale equal to Japan only takes the path through
   * showDefaultAds. The view must be a LinearLayout or the cast throws.
   */
  private void startCm(View ads) {
    Logger2.logDebugWithTag("AdsLibBase", "startCM()S");
    Logger2.logDebugWithTag("AdsLibBase", "st:" + 0);
    Locale loc = Locale.getDefault();
    Logger2.logDebugWithTag("TIME_STAMP:CM:", "6");
    if (Locale.JAPAN.equals(loc)) {
      showDefaultAds(ads);
      Logger2.logDebugWithTag("TIME_STAMP:CM:", "E");
    } else {
      Logger2.logDebugWithTag("AdsLibBase", "Not JAPAN");
      loadAdMob((LinearLayout) ads);
    }
  }

  /**
   * The flag defaults to true, so ads count as enabled until something writes false under this
   * key.
   */
  static boolean isAdsEnabled(final Context context) {
    final String adsEnabledKey = "RroP8db8";
    boolean ret = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(adsEnabledKey, true);
    Logger2.logDebugWithTag("AdsLibBase", "getIsEnableAds：" + ret);
    return ret;
  }

  private void initAds() {
    Logger2.logDebugWithTag("AdsLibBase", "init_Ads() Start ");
    if (bannerView != null) {
      Logger2.logDebugWithTag("AdsLibBase", "mHideCM:" + hideCm);
      adsInitialized = true;
      // Posting defers startCm to the view's message queue, so it runs on the UI thread after the
      // current work instead of inside the constructor.
      bannerView.post(new Runnable() {

        @Override
        public void run() {
          startCm(bannerView);
        }
      });
    } else {
      Logger2.logDebugWithTag("AdsLibBase", "広告の場所が無い");
    }
    Logger2.logDebugWithTag("AdsLibBase", "init_Ads() End ");
  }

  /**
   * Call after the flag may have changed. When it is enabled, this shows an already loaded banner
   * or starts loading; when it is disabled, it hides the view, and with no view it only logs.
   */
  public void updateAdsVisibility() {
    if (shouldShowAds()) {
      if (adsInitialized) {
        bannerView.setVisibility(View.VISIBLE);
        Logger2.logDebugWithTag("AdsLibBase", "広告【表示】");
      } else {
        initAds();
      }
    } else {
      if (bannerView != null) {
        bannerView.setVisibility(View.GONE);
      }
      Logger2.logDebugWithTag("AdsLibBase", "広告【非表示】");
    }
  }

  /**
   * Order matters: the fields are set before registerAdsListener and initAds read them. initAds
   * here does not consult the flag, so loading is scheduled whenever a view exists, and visibility
   * is left to updateAdsVisibility.
   */
  void setup(Context context, boolean hideCm, View bannerView, String altId, String appID, String defaultAdUnitId, String cmItemKey, String cmItemName) {
    this.appContext = context;

    Logger2.logDebugWithTag("AdsLibBase", "isHide:" + hideCm);
    this.hideCm = hideCm;

    this.bannerView = bannerView;

    this.appId = appID;

    adUnitId = defaultAdUnitId;

    this.cmItemKey = cmItemKey;
    this.cmItemName = cmItemName;

    registerAdsListener();

    initAds();
  }

  boolean shouldShowAds() {
    Logger2.logDebugWithTag("AdsLibBase", "BUILD_TYPE:release");
    Logger2.logDebugWithTag("AdsLibBase", "mHideCM:" + hideCm);
    return isAdsEnabledPref();
  }

  boolean isAdsEnabledPref() {
    return isAdsEnabled(appContext);
  }

  /**
   * Stores the click time in milliseconds since the epoch under "CmClick"; apply queues the write
   * to disk without blocking the caller.
   */
  private static void recordCmClick(final Context context) {
    Logger2.logDebugWithTag("AdsLibBase", "cleckedCM()");
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    final String cmClick = "CmClick";
    long now = new Date().getTime();
    ed.putLong(cmClick, now);
    ed.apply();
    Logger2.logDebugWithTag("AdsLibBase", "Clecked Time:" + now);
    Logger2.logDebugWithTag("AdsLibBase", "cleckedCM()E");
  }

  private void showDefaultAds(View ads) {
    Logger2.logDebugWithTag("TIME_STAMP:CM:", "Def:S");
    loadAdMob((LinearLayout) ads);
    Logger2.logDebugWithTag("TIME_STAMP:CM:", "Def:E");
  }

  public static void setAdsEnabled(Context context, boolean enable) {
    final String adsEnabledKey = "RroP8db8";
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(adsEnabledKey, enable).apply();
    Logger2.logDebugWithTag("AdsLibBase", "setIsEnableAds:" + enable);
  }

  /**
   * Maps the check result onto the ads flag: a licensed item turns ads off, and an unlicensed one
   * turns them on.
   */
  void registerAdsListener() {
    LicenseChecker.checkLicense(
        appContext,
        cmItemKey,
        cmItemName,
        new LicenseChecker.LicenseListener() {

          @Override
          public void onLicensed(Context context) {
            setAdsEnabled(context, false);
          }

          @Override
          public void onUnlicensed(Context context) {
            setAdsEnabled(context, true);
          }

        }
    );
  }

  private void loadAdMob(LinearLayout linearLayout) {
    Logger2.logDebugWithTag("AdsLibBase", "AdMob:UNIT_ID:" + adUnitId);

    // The layout's context must be an Activity for this cast to hold.
    AdBannerManager.loadAdMobBanner((Activity) linearLayout.getContext(), linearLayout, appId, adUnitId, null);
  }

  /**
   * Creates a loader, centers the layout, attaches the ad listener, adds the ad view to the layout
   * and then requests the ad. The listener only logs load failures and successes, while opening an
   * ad records a click time. A null adLoadedListener leaves the loader without one.
   */
  static void loadAdMobBanner(final Activity activity, final LinearLayout linearLayout, final String appId, final String adUnitId, AdMobLoader.AdLoadedListener adLoadedListener) {
    Logger2.logDebugWithTag("AdsLibBase", "setAdMob()");
    final AdMobLoader admob;
    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "Start");
    admob = new AdMobLoader(activity, appId, adUnitId);

    if (adLoadedListener != null) {
      admob.setListener(adLoadedListener);
    }

    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "1");
    linearLayout.setGravity(Gravity.CENTER);
    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "2");
    admob.setAdListener(
        new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError error) {
            error.getDomain();
            Logger2.logDebugWithTag("AdsLibBase", "errorCode:" + error.getCode());
            Logger2.logDebugWithTag("AdsLibBase", "errorMessage:" + error.getMessage());
            Logger2.logDebugWithTag("AdsLibBase", "responseInfo:" + error.getResponseInfo());
            Logger2.logDebugWithTag("AdsLibBase", "cause:" + error.getCause());

            Logger2.logDebugWithTag("AdsLibBase", error.toString());
          }

          @Override
          public void onAdClosed() {
          }

          @Override
          public void onAdLoaded() {
            Logger2.logDebugWithTag("AdsLibBase", "広告が読み込まれました。");
          }

          @Override
          public void onAdOpened() {
            recordCmClick(activity.getApplicationContext());
          }
        }
    );
    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "3");
    linearLayout.addView(admob.getAdView());
    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "4");
    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "5 --");

    // loadAd runs on a separate thread so the caller returns without waiting for the request.
    new Thread() {
      @Override
      public void run() {
        Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "-- A --");
        admob.loadAd();
        Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "-- B --");
      }
    }.start();
    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "6 --");
    Logger2.logDebugWithTag("AdsLibBase", "setCM()E");
    Logger2.logDebugWithTag("TIME_STAMP:CmLib:", "End");
  }
}
