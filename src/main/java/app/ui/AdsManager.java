/*
 * Picks and shows a banner ad inside a LinearLayout container. The constructor stores the ids,
 * then starts a background thread that reads a cached CM status from the default
 * SharedPreferences. With a network, a non-null key and a day passed since the last successful
 * fetch, it starts a second thread that downloads a new status and writes it back. The status used
 * at startup is always the cached one, so a downloaded value only counts on a later run, and every
 * branch ends in the same CmAdHelper banner call. updateVisibility separately hides the container
 * for three days after the time stored under "CmClick".
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.deploygate.sdk.DeployGate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 広告の管理
 *
 *
 */

@SuppressWarnings("AccessStaticViaInstance")
public class AdsManager {

    private final static String TAG = "AdsLib";

    private String adUnitId = "";
    private String appId = "";

    private LinearLayout adContainer;           // 広告表示ビュー

    private boolean cmEnabled = false;

    /**
     * Passed to getCmStatus; when null no download is attempted and the cached status is used.
     */
    private String cmKey = null;

    /**
     * Set only in initAds once a LinearLayout container exists; updateVisibility does nothing
     * while it is false.
     */
    private boolean started = false;            // initAds()実行済み
    /**
     * Static and overwritten by each getCmStatus call, so all instances share the preferences of
     * the last context passed; fetchCmStatus reads it on its own thread after getCmStatus has set
     * it.
     */
    private static SharedPreferences prefs;
    // http.agent as it was before fetchCmStatus first prefixed the app data to it.
    private static final String defaultAgent = System.getProperty("http.agent");

    public AdsManager(View adContainer, String appId, String adUnitId, String cmKey, boolean cmEnabled) {

        Logger2.logDebugWithTag(TAG, "START");

        if (this.started) {
            Logger2.logDebugWithTag(TAG, "既に起動中");
            return;
        }

        this.adUnitId = adUnitId;
        this.appId = appId;
        this.cmEnabled = cmEnabled;

        // 広告コンテナ作成
        if (adContainer != null) {

            // A container of any other type is hidden and adContainer stays null, so no thread
            // starts and updateVisibility does nothing.
            if (adContainer instanceof LinearLayout) {
                this.adContainer = (LinearLayout) adContainer;
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            this.adContainer = null;
        }

        this.cmKey = cmKey;

        this.initAds();
    }


    private void initAds() {
        Logger2.logDebugWithTag(TAG, "init_Ads() Start ");

        if (adContainer != null) {

            started = true;

            // startCm reads preferences and can start a download, so it runs on a new thread
            // instead of the caller's.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    startCm(adContainer);
                }
            }).start();

        } else {
            Logger2.logDebugWithTag(TAG, "広告の場所が無い");
        }

        Logger2.logDebugWithTag(TAG, "init_CM() End ");
    }


    /**
     * CM ステータス確認
     *
     * @param context context
     */
    private static void fetchCmStatus(Context context, String key) {


        String appName = AppInfo.getAppName(context);
        String appVer = AppInfo.getVersionName(context);

        String deviceName = Build.MODEL;


        Logger2.logDebugWithTag(TAG, "appName:" + appName);
        Logger2.logDebugWithTag(TAG, " appVer:" + appVer);
        Logger2.logDebugWithTag(TAG, "  model:" + deviceName);
        Logger2.logDebugWithTag(TAG, "  agent:" + defaultAgent);

        // Joins app name, version, device model and the agent captured at class load with commas,
        // as "Name,1.0,Model,<agent>"; the system property is process-wide, so later connections
        // in this process see it too.
        String newUas = appName + "," + appVer + "," + deviceName + "," + defaultAgent;
        System.setProperty("http.agent", newUas);

        HttpURLConnection connection = null;
        InputStream is = null;

        try {

            URL url = new URL("http://cm-status.example/app/cm/testCMStatusGet.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            is = connection.getInputStream();

            StringBuilder str = new StringBuilder();
            // Lines are appended with no separator, so a body of "1" and "2" on two lines reads as
            // "12".
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                str.append(line);
                Log.d(TAG, "line:" + line);

            }
            Log.d(TAG, "str:" + str);

            String stStr = str.toString();

            // Splits on every non-digit: "1,0,2" gives ["1","0","2"]; split drops trailing empty
            // pieces, so "1,0," gives two pieces, while an empty body gives one empty piece.
            String[] stParam = stStr.trim().split("[^0-9]");

            int len = stParam.length;

            // A body made only of separators, such as ",", yields zero pieces and skips the write.
            if (len > 0) {

                Logger2.logDebug("res:" + len);

                // A piece that is not a number, such as the empty one from an empty body or two
                // adjacent separators, or one too large for int, throws before apply, so no key,
                // CmCheckDay included, is saved and the next getCmStatus fetches again.
                try {
                    // prefs is the static field set in getCmStatus before this fetch thread is
                    // started.
                    SharedPreferences.Editor editor = prefs.edit();
                    // CmSelect holds the first value, the one getCmStatus returns; the loop also
                    // stores each piece by position, so "1,0,2" writes CmSelect=1, CmSelect0=1,
                    // CmSelect1=0, CmSelect2=2.
                    editor.putInt("CmSelect", Integer.valueOf(stParam[0]));
                    // Records when the fetch succeeded; getCmStatus compares against it plus one
                    // day.
                    editor.putLong("CmCheckDay", (new Date()).getTime());


                    int index = 0;
                    for (String stParam1 : stParam) {

                        editor.putInt("CmSelect" + String.valueOf(index), Integer.valueOf(stParam[index]));
                        Log.d(TAG, "CmSelect" + String.valueOf(index) + ":" + stParam[index]);
                        index++;
                    }
                    editor.apply();
                } catch (Exception e) {
                    Logger2.logErrorWithTag(TAG, "例外発生(取得時)" + e.toString());
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logErrorWithTag(TAG, "例外発生(取得時)" + e.toString());
        } finally {
            // The connection is disconnected before the stream is closed; a failure while closing
            // is only printed.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Only adds logs around loadAdInto, so status 0 and the default case show the same banner as
     * status 1.
     */
    private void showDefaultAd(View adContainer) {

        Logger2.logDebugWithTag("TIME_STAMP:CM:", "Def:S");

        loadAdInto((LinearLayout) adContainer);

        Logger2.logDebugWithTag("TIME_STAMP:CM:", "Def:E");

    }

    private void loadAdInto(LinearLayout adContainer) {
        Logger2.logDebugWithTag(TAG, "MY_AD_UNIT_ID:" + adUnitId);

        // バナー生成
        CmAdHelper.showBannerWithListener((Activity) adContainer.getContext(), adContainer, this.appId, adUnitId, null);

    }

    private void startCm(View adContainer) {
        Logger2.logDebugWithTag(TAG, "startCM()S");

        /**
         *  CM取得
         */
        int status = getCmStatus(adContainer.getContext(), cmKey);
        Logger2.logDebugWithTag(TAG, "st:" + String.valueOf(status));

        Locale locale;
        locale = Locale.getDefault();

        Logger2.logDebugWithTag("TIME_STAMP:CM:", "6");
        // Locale.JAPAN is ja_JP, so a device set to plain ja, or ja with another country, takes
        // the else branch.
        if (Locale.JAPAN.equals(locale)) {

            switch (status) {
                case 0:
                    showDefaultAd(adContainer);
                    break;
                case 1:
                    loadAdInto((LinearLayout) adContainer);
                    break;
                default:
                    showDefaultAd(adContainer);
                    break;
            }

        } else {
            Logger2.logDebugWithTag(TAG, "Not JAPAN");
            loadAdInto((LinearLayout) adContainer);
            return;
        }

        Logger2.logDebugWithTag("TIME_STAMP:CM:", "E");

    }


    /**
     * 広告表示切替
     */
    public void updateVisibility() {
        // Acts only after initAds found a LinearLayout; blocking uses a span of 3 days.
        if (this.started && this.adContainer != null) {
            Context context = this.adContainer.getContext();

            // 広告非表示かいなか
            if (this.isCmClickBlocked(context, 3)) {
                this.adContainer.setVisibility(View.GONE);
                Logger2.logDebugWithTag(TAG, "広告非表示");
                DeployGate.logInfo("広告非表示");
            } else {
                this.adContainer.setVisibility(View.VISIBLE);
                Logger2.logDebugWithTag(TAG, "広告を表示");
            }
        }
    }


    /**
     * CM クリック判定
     */
    private static boolean isCmClickBlocked(Context context, int spanDay) {

        Logger2.logDebugWithTag(TAG, "checkCmClick()");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // With no stored click the default 0 puts the limit three days after the epoch, long past,
        // so ads stay visible.
        long cmClick = prefs.getLong("CmClick", 0);

        Date now = new Date();

        long nowTime = now.getTime();
        // The product is computed in int before widening: 3 gives 259,200,000 ms, and spans above
        // 24 days exceed the int range.
        long cmClickDayLimit = cmClick + (spanDay * 24 * 60 * 60 * 1000);

        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


        Log.d(TAG, "       Now:" + dataFormat.format(new Date(nowTime)) + "(" + String.valueOf(nowTime) + ")");
        Log.d(TAG, " ClickTime:" + dataFormat.format(new Date(cmClick)) + "(" + String.valueOf(cmClick) + ")");
        Log.d(TAG, "     Limit:" + dataFormat.format(new Date(cmClickDayLimit)) + "(" + String.valueOf(cmClickDayLimit) + ")");
        Log.d(TAG, "limit >= now:" + String.valueOf(cmClickDayLimit >= nowTime));

        // True while now is at or before the click time plus spanDay days: with spanDay 3 a click
        // two days ago still blocks, one four days ago does not.
        return cmClickDayLimit >= nowTime;
    }


    /**
     * CMステータス取得
     *
     * @return int CMステータス
     */
    private static int getCmStatus(final Context context, final String key) {
        Logger2.logDebugWithTag(TAG, "getCmStatus()");

        // Assigns the shared static prefs that fetchCmStatus later reads on its own thread.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int cmStatus = prefs.getInt("CmSelect", 0);

        // ネットワーク接続を確認
        if (!NetworkUtil.isNetworkConnected(context)) {
            return cmStatus;
        }

        // CM処理を動かすかどうかを確かめます。
        if (key == null) {
            return cmStatus;
        }


        // che is the last successful fetch plus one calendar day: a fetch at 10:00 holds off new
        // fetches until 10:00 the next day; a missing CmCheckDay of 0 puts che a day after the
        // epoch, so a fetch starts.
        Calendar now = Calendar.getInstance();
        Calendar che = Calendar.getInstance();

        long cmCheckDay = prefs.getLong("CmCheckDay", 0);
        che.setTime(new Date(cmCheckDay));

        che.add(Calendar.DATE, 1);

        Log.d(TAG, "now:" + now.getTime().toString());
        Log.d(TAG, "che:" + che.getTime().toString());

        if (now.before(che)) {
            Logger2.logDebugWithTag(TAG, "前回のチェックから１日を経過していません!!");
            Logger2.logDebugWithTag(TAG, "RS:" + String.valueOf(cmStatus));
            return cmStatus;
        }

        Logger2.logDebugWithTag(TAG, "ネットから取得します。");


        // The download runs detached and is not awaited; the method returns the value read before
        // it started.
        new Thread(new Runnable() {

            @Override
            public void run() {
                fetchCmStatus(context, key);
            }
        }).start();

        return cmStatus;
    }


}
