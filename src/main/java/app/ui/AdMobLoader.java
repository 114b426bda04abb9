/*
 * Wraps one banner AdView. The constructor initializes the Mobile Ads SDK with the application
 * context, builds the view from the given unit id and installs an empty AdListener. loadAd later
 * builds a request and hands it to the view on the UI thread. Callers place the view from
 * getAdView in their layout; setListener and setAdListener receive different notifications, the
 * first when the load is issued and the second from the SDK itself.
 */
package app.ui;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.EventListener;

/**
 *
 * AdMobの読み込み
 *
 *
 */

public class AdMobLoader  {

    public interface AdLoadedListener extends EventListener {
        void onLoaded();
    }

    private AdView adView;
    private Activity activity;

    private AdLoadedListener listener;


    private String adUnitId;

    /**
     * mobileApplicationUnitId is not read here. The fields must be set before createAdView, which
     * reads adUnitId and activity, and the view must exist before setAdListener uses it.
     */
    public AdMobLoader(Activity activity, String mobileApplicationUnitId, String adUnitId) {

        com.google.android.gms.ads.MobileAds.initialize(activity.getApplicationContext());

        this.setAdUnitId(adUnitId);
        this.setActivity(activity);

        this.createAdView();
        this.setAdListener(null);
    }

    private void createAdView() {
        Logger2.logDebugWithTag("AdMobLib", "init()");
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
    }

    /** リスナー設定 */
    public void setListener(AdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * The request is built on the calling thread and only the view call and callback are posted to
     * the UI thread, so the "2" and "End" logs can print before the load starts.
     */
    public void loadAd() {
        Logger2.logDebugWithTag("AdMobLib", "start()");

        Logger2.logDebugWithTag("TIME_STAMP:AdMLib:", "Start");
        AdRequest.Builder builder = new AdRequest.Builder();
        Logger2.logDebugWithTag("TIME_STAMP:AdMLib:", "1");
        final AdRequest adRequest = builder.build();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Logger2.logDebugWithTag("TIME_STAMP:AdMLib:", "+++ A +++");
                adView.loadAd(adRequest);
                Logger2.logDebugWithTag("TIME_STAMP:AdMLib:", "+++ B +++");

                // onLoaded runs right after loadAd returns, and loadAd only starts an asynchronous
                // load, so it means the request went out, not that an ad arrived.
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });

        Logger2.logDebugWithTag("TIME_STAMP:AdMLib:", "2");

        Logger2.logDebugWithTag("TIME_STAMP:AdMLib:", "End");

    }


    public AdView getAdView() {
        return adView;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }


    /**
     * Passing null installs a listener whose callbacks all do nothing, replacing any earlier one;
     * a non-null listener goes to the view unchanged.
     */
    public void setAdListener(com.google.android.gms.ads.AdListener listener) {
        if (listener == null) {
            this.adView.setAdListener(new com.google.android.gms.ads.AdListener() {


                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {

                }

            });
        } else {
            this.adView.setAdListener(listener);
        }
    }


}
