/*
 * Creates a banner ad in a given layout and decides whether it is shown. The layout is hidden when
 * a stored boolean preference is false, or when CmAdHelper reports an ad click within the last
 * four days; otherwise it is shown. applyBanner creates the banner before updateBannerVisibility
 * sets the layout's visibility. setBannerEnabled stores the flag and an update time in the default
 * shared preferences.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Date;

import app.ui.CmAdHelper;
import app.ui.Logger2;

/**
 * 広告バナー処理
 */
class AdBannerVisibility {

    /**
     * Key of the show-banner flag in the default shared preferences, read by isBannerEnabled and
     * written by setBannerEnabled.
     */
    static String visibilityKey = "RroP8db8"; // Preferenceキー

    // 広告バナー作成と表示更新
    static void applyBanner(Activity activity, LinearLayout layout) {
        // 広告作成
        CmAdHelper.showBanner(activity, layout, "", ""); // バナーを作成する
        // 広告URLクリック状態による非表示更新
        updateBannerVisibility(activity, layout);
    }

    /**
     * 広告URLクリック状態による非表示更新
     * @param layout 広告レイアウト
     */
    static void updateBannerVisibility(Activity activity, LinearLayout layout) {
        Logger2.logDebugWithTag("", "");

        // The stored flag is checked first, so a disabled banner stays hidden whatever the click
        // history is.
        if (isBannerEnabled(activity)) {
            // 4日以内のクリック判定がある場合は非表示にする。
            if (CmAdHelper.isCmClickWithinDays(activity, 4)) {
                Logger2.logDebugWithTag("", "");
                layout.setVisibility(View.GONE);
            } else {
                Logger2.logDebugWithTag("", "");
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            Logger2.logDebugWithTag("", "");
            layout.setVisibility(View.GONE);
        }
    }

    static boolean isBannerEnabled(Context context) {
        // A flag that has never been written reads as true, so the banner starts out enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(visibilityKey, true);
    }

    static void setBannerEnabled(Context context, boolean isEnabled) {
        // The flag is written only when it differs from the stored value, but the timestamp below
        // is saved in both cases.
        if (isBannerEnabled(context) != isEnabled) {
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(context).edit();
            editor.putBoolean(visibilityKey, isEnabled);
            editor.apply();
        } else {
            Logger2.logDebugWithTag("", "");
        }
        saveTimestamp(context);
    }

    // 更新時刻を保存する。
    private static void saveTimestamp(Context context) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putLong("", new Date().getTime());
        editor.apply();
    }

}
