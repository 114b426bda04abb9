/*
 * Places an ad banner in a given LinearLayout and records when an ad was opened.
 * showBannerWithListener builds an AdMobLoader, then on the UI thread puts its view into the
 * layout and loads it. Opening the ad stores the current time under the default-preferences key
 * "CmClick", and isCmClickWithinDays reads that key back; it is the only state the methods share.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Date;

public class CmAdHelper{

	/**
	 * 最終クリックした時間を設定する
	 */
	private static void recordCmClick(Context context){
		Logger2.logDebugWithTag("C\uff4dLib", "cleckedCM()");
		// キーの設定
		SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// Epoch milliseconds; apply() updates the in-memory preferences at once and writes to disk
		// in the background, so an immediate read already sees the new time.
		long time = new Date().getTime();
		editor.putLong("CmClick", time);
		editor.apply();
		Logger2.logDebugWithTag("C\uff4dLib", "Clecked Time:" + String.valueOf(time));
		Logger2.logDebugWithTag("C\uff4dLib", "cleckedCM()E");
	}

	public static void showBanner(final Activity activity, final LinearLayout layout, final String cmId, final String cmId2){
		Logger2.logDebugWithTag("CmLib", "KOKO");
		CmAdHelper.showBannerWithListener(activity, layout, cmId, cmId2, null);
	}

	public static void showBannerWithListener(final Activity activity, final LinearLayout layout, final String cmId, final String cmId2, final AdMobLoader.AdLoadedListener listener){
		Logger2.logDebugWithTag("C\uff4dLib", "setAdMob()");
		String stamp = "TIME_STAMP:CmLib:";
		Logger2.logDebugWithTag(stamp, "Start");
		final AdMobLoader admobutil = new AdMobLoader(activity, cmId, cmId2);

		if(listener != null){
			admobutil.setListener(listener);
		}

		Logger2.logDebugWithTag(stamp, "1");
		// runOnUiThread runs at once when already on the UI thread and otherwise posts, so the "6
		// --" and "End" logs can appear before the steps inside.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				String stamp = "TIME_STAMP:CmLib:";
				Logger2.logDebugWithTag(stamp, "2");
				// Attached before loadAd so that an open following this load is recorded through
				// recordCmClick.
				admobutil.setAdListener(new com.google.android.gms.ads.AdListener(){
					@Override
					public void onAdClosed(){
					}

					@Override
					public void onAdLoaded(){
						// 広告読み込み成功
						Logger2.logDebugWithTag("C\uff4dLib", "広告が読み込まれました。");
					}

					@Override
					public void onAdOpened(){
						// 広告クリック
						CmAdHelper.recordCmClick(activity.getApplicationContext());

					}
				});
				Logger2.logDebugWithTag(stamp, "3");
				// Clears whatever the layout held, so only this banner is shown.
				layout.removeAllViews();
				layout.addView(admobutil.getAdView());
				Logger2.logDebugWithTag(stamp, "4");
				Logger2.logDebugWithTag(stamp, "5 --");
				Logger2.logDebugWithTag(stamp, "-- A --");
				admobutil.loadAd();
				Logger2.logDebugWithTag(stamp, "-- B --");

			}
		});
		Logger2.logDebugWithTag(stamp, "6 --");
		Logger2.logDebugWithTag("C\uff4dLib", "setCM()E");
		Logger2.logDebugWithTag(stamp, "End");

	}

	public static boolean isCmClickWithinDays(Context context,int days){
		/**
		 * 最終クリックから指定日数経過しているかチェック
		 */
		Logger2.logDebugWithTag("C\uff4dLib", "checkCmClick()");
		SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to 0 when no click was ever stored, which makes the result false for any
		// realistic current clock.
		long lastClick = pref.getLong("CmClick", 0);
		// 現在の時間
		long outOfTime = 24L * 60 * 60 * 1000 * days;
		long now = new Date().getTime();

		// True while the last click is at most the given days old; with days = 3 the window ends
		// 259,200,000 ms after the stored time.
		return (lastClick + outOfTime >= now);
	}
}
