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
import shared.android.app.ui.AppLog;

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
  private boolean adsInitialized = false;
  private View bannerView;

  /**
   * Stores the settings, starts a license check that decides the ads flag, and then starts loading
   * the banner right away.
   */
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

  private void startCm(View ads) {
    AppLog.logDebugWithTag("AdsLibBase", "startCM()S");
    AppLog.logDebugWithTag("AdsLibBase", "st:" + 0);
    Locale loc = Locale.getDefault();
    AppLog.logDebugWithTag("TIME_STAMP:CM:", "6");
    // A default locale of exactly Japan goes through showDefaultAds, and every other locale loads
    // AdMob directly. Both paths cast the banner view to LinearLayout.
    if (Locale.JAPAN.equals(loc)) {
      showDefaultAds(ads);
      AppLog.logDebugWithTag("TIME_STAMP:CM:", "E");
    } else {
      AppLog.logDebugWithTag("AdsLibBase", "Not JAPAN");
      loadAdMob((LinearLayout) ads);
    }
  }

  static boolean isAdsEnabled(final Context context) {
    final String adsEnabledKey = "RroP8db8";
    // Defaults to true, so ads count as enabled until a license result writes false. The key must
    // match setAdsEnabled.
    boolean ret = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(adsEnabledKey, true);
    AppLog.logDebugWithTag("AdsLibBase", "getIsEnableAds：" + ret);
    return ret;
  }

  private void initAds() {
    AppLog.logDebugWithTag("AdsLibBase", "init_Ads() Start ");
    if (bannerView != null) {
      AppLog.logDebugWithTag("AdsLibBase", "mHideCM:" + hideCm);
      // Set before the load starts. Later updateAdsVisibility calls then only toggle visibility
      // instead of loading a second banner.
      adsInitialized = true;
      new Thread(new Runnable() {

        @Override
        public void run() {
          startCm(bannerView);
        }
      }).start();
    } else {
      AppLog.logDebugWithTag("AdsLibBase", "広告の場所が無い");
    }
    AppLog.logDebugWithTag("AdsLibBase", "init_Ads() End ");
  }

  public void updateAdsVisibility() {
    if (shouldShowAds()) {
      // adsInitialized is only ever true when bannerView was non-null, so this dereference cannot
      // hit a null view.
      if (adsInitialized) {
        bannerView.setVisibility(View.VISIBLE);
        AppLog.logDebugWithTag("AdsLibBase", "広告【表示】");
      } else {
        initAds();
      }
    } else {
      // With no banner view, hiding is skipped but the state is still logged.
      if (bannerView != null) {
        bannerView.setVisibility(View.GONE);
      }
      AppLog.logDebugWithTag("AdsLibBase", "広告【非表示】");
    }
  }

  /**
   * Rebinds every field on each call. The value passed as defaultAdUnitId becomes the unit that
   * loadAdMob uses.
   */
  void setup(Context context, boolean hideCm, View bannerView, String altId, String appID, String defaultAdUnitId, String cmItemKey, String cmItemName) {
    this.appContext = context;

    AppLog.logDebugWithTag("AdsLibBase", "isHide:" + hideCm);
    this.hideCm = hideCm;

    this.bannerView = bannerView;

    this.appId = appID;

    adUnitId = defaultAdUnitId;

    this.cmItemKey = cmItemKey;
    this.cmItemName = cmItemName;

    // The license check runs before initAds. Its callback writes the preference that shouldShowAds
    // reads on later visibility updates.
    registerAdsListener();

    // Called whatever the stored ads flag is. Visibility is applied later by updateAdsVisibility.
    initAds();
  }

  boolean shouldShowAds() {
    AppLog.logDebugWithTag("AdsLibBase", "BUILD_TYPE:release");
    AppLog.logDebugWithTag("AdsLibBase", "mHideCM:" + hideCm);
    return isAdsEnabledPref();
  }

  boolean isAdsEnabledPref() {
    return isAdsEnabled(appContext);
  }

  /**
   * Stores the wall-clock time of the latest ad click in milliseconds, replacing any earlier
   * value.
   */
  private static void recordCmClick(final Context context) {
    AppLog.logDebugWithTag("AdsLibBase", "cleckedCM()");
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    final String cmClick = "CmClick";
    long now = new Date().getTime();
    ed.putLong(cmClick, now);
    ed.apply();
    AppLog.logDebugWithTag("AdsLibBase", "Clecked Time:" + now);
    AppLog.logDebugWithTag("AdsLibBase", "cleckedCM()E");
  }

  private void showDefaultAds(View ads) {
    AppLog.logDebugWithTag("TIME_STAMP:CM:", "Def:S");
    loadAdMob((LinearLayout) ads);
    AppLog.logDebugWithTag("TIME_STAMP:CM:", "Def:E");
  }

  public static void setAdsEnabled(Context context, boolean enable) {
    final String adsEnabledKey = "RroP8db8";
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(adsEnabledKey, enable).apply();
    AppLog.logDebugWithTag("AdsLibBase", "setIsEnableAds:" + enable);
  }

  /**
   * Licensed users get ads disabled and unlicensed users get them enabled, written to the shared
   * flag.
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
    AppLog.logDebugWithTag("AdsLibBase", "AdMob:UNIT_ID:" + adUnitId);

    // The banner view's context must be an Activity, or this cast throws.
    AdBannerManager.loadAdMobBanner((Activity) linearLayout.getContext(), linearLayout, appId, adUnitId, null);
  }

  /**
   * adLoadedListener may be null, and setListener is then skipped. Failures are only logged and
   * never retried.
   */
  static void loadAdMobBanner(final Activity activity, final LinearLayout linearLayout, final String appId, final String adUnitId, AdMobLoader.AdLoadedListener adLoadedListener) {
    AppLog.logDebugWithTag("AdsLibBase", "setAdMob()");
    final AdMobLoader admob;
    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "Start");
    admob = new AdMobLoader(activity, appId, adUnitId);

    if (adLoadedListener != null) {
      admob.setListener(adLoadedListener);
    }

    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "1");
    linearLayout.setGravity(Gravity.CENTER);
    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "2");
    admob.setAdListener(
        new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError error) {
            error.c();
            AppLog.logDebugWithTag("AdsLibBase", "errorCode:" + error.b());
            AppLog.logDebugWithTag("AdsLibBase", "errorMessage:" + error.d());
            AppLog.logDebugWithTag("AdsLibBase", "responseInfo:" + error.g());
            AppLog.logDebugWithTag("AdsLibBase", "cause:" + error.a());

            AppLog.logDebugWithTag("AdsLibBase", error.toString());
          }

          @Override
          public void d() {
          }

          @Override
          public void h() {
            AppLog.logDebugWithTag("AdsLibBase", "広告が読み込まれました。");
          }

          @Override
          public void j() {
            recordCmClick(activity.getApplicationContext());
          }
        }
    );
    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "3");
    // The ad view is added to the layout before loading begins.
    linearLayout.addView(admob.getAdView());
    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "4");
    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "5 --");

    // loadAd runs on a new thread, so this method returns before the ad is loaded.
    new Thread() {
      @Override
      public void run() {
        AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "-- A --");
        admob.loadAd();
        AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "-- B --");
      }
    }.start();
    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "6 --");
    AppLog.logDebugWithTag("AdsLibBase", "setCM()E");
    AppLog.logDebugWithTag("TIME_STAMP:CmLib:", "End");
  }
}
