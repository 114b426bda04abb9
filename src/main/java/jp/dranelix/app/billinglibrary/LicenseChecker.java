/*
 * Decides when a license check is due and keeps the time of the last successful one in the default
 * shared preferences. checkLicense starts a LicenseCheckTask on a new thread, which calls
 * checkDate2 and, after a successful inventory query, saveCheckDate. A saved time in the future
 * counts as unlicensed, checks are skipped for a day after a save, and a save older than eleven
 * days also reports unlicensed.
 */
package jp.dranelix.app.billinglibrary;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.Logger2;

import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;

public class LicenseChecker {
    static boolean checkDate2(Context context, LicenseListener listener) {
        SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        Calendar now = Calendar.getInstance();
        Calendar che = Calendar.getInstance();
        // With no saved value the default 0 gives the epoch, so the check goes ahead and, being
        // far past eleven days, onUnlicensed is also called.
        che.setTime(new Date(pref.getLong(getPreferenceKey(), 0)));

        Logger2.logDebugWithTag("LicenseChecker", "now:" + now.getTime().toString());
        Logger2.logDebugWithTag("LicenseChecker", "che:" + che.getTime().toString());

        //もし前回チェック日時が今の時点より未来になっていたら、アウト（不正？）
        if (now.before(che)) {
            Logger2.logDebugWithTag("LicenseChecker", "前回チェック日時が今の時刻より未来になっている。（不正？）");
            if (listener != null) {
                listener.onUnlicensed(context);
            } else {
                Logger2.logErrorWithTag("LicenseChecker", "listener が無い！！！");
            }
            // False lets the caller still run the billing query after reporting unlicensed.
            return false;
        }

        che.add(Calendar.DAY_OF_MONTH, 1);
        Logger2.logDebugWithTag("LicenseChecker", "che:+1:" + che.getTime().toString());

        if (now.before(che)) {
            Logger2.logDebugWithTag("LicenseChecker", "前回のチェックから１日を経過していません!!");
        } else {
            Logger2.logDebugWithTag("LicenseChecker", "前回のチェックから１日以上経過しています");
        }

        // True tells the caller to skip. Example: saved on the 1st at 12:00, now on the 2nd at
        // 11:00 gives true; at 12:00 or later it gives false.
        boolean result = now.before(che);

        // che already stands one day on, so this tests eleven days after the save; onUnlicensed
        // fires but result is unchanged.
        che.add(Calendar.DAY_OF_MONTH, 10);

        if (now.after(che)) {
            Logger2.logDebugWithTag("LicenseChecker", "前回のチェックから10日以上経過しています!!");
            if (listener != null) {
                listener.onUnlicensed(context);
            } else {
                Logger2.logErrorWithTag("LicenseChecker", "listener が無い！！！");
            }
        }

        Logger2.logDebugWithTag("LicenseChecker", "checkDate():結果:" + String.valueOf(result));
        return result;
    }

    static void saveCheckDate(Context context) {
        SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
        Date date = new Date();
        editor.putLong(getPreferenceKey(), date.getTime());
        editor.apply();
    }

    /**
     * @param context   アプリケーションコンテキスト
     * @param sku       課金のSKU
     * @param publicKey ライセンスキー
     * @param listener  LicenceListener
     */
    public static void checkLicense(Context context, String sku, String publicKey, LicenseListener listener) {
        Logger2.logDebugWithTag("LicenseChecker", "licenseChecke:Start");

        // Returns at once; results arrive later through the listener.
        new Thread(new LicenseCheckTask(context, listener, publicKey, sku)).start();

    }

    public interface LicenseListener extends EventListener {
        void onLicensed(Context context);

        void onUnlicensed(Context context);
    }

    protected static String getPreferenceKey() {
        return "uinQ36qb";
    }
}
