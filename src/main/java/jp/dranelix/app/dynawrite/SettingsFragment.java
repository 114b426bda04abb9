/*
 * Runs the app's main settings screen from the wdl_preference XML. onCreatePreferences inflates
 * it, sets the version summary and attaches click handlers. onResume fills in summaries and
 * registers for preference changes, and onPause unregisters. Changes update summaries, the start
 * notification or the clipboard service. Several actions finish the host with a result code (102
 * tutorial, 103 cache clear, 1001 base color, 1002 memo color) for the caller to act on.
 * Addon-only pages open only when the ad banner is off; otherwise a dialog leads to billing.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.ui.AppInfo;
import app.ui.Logger2;
import app.ui.VersionDialogHolder;
import app.ui.YesNoDialog;

import java.util.List;
import java.util.Objects;

import jp.dranelix.app.billinglibrary.BillingActivity;

/**
 * Acts as its own start-screen callback, so a nested PreferenceScreen replaces this fragment's
 * screen instead of opening another fragment.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback{

    /**
     * Lists the memo files again on each call, so the count is current but not cached.
     * confirmDeleteSaveData calls it twice for one dialog.
     */
    private int getSaveDataCount() {
        List<String> allFiles = MemoData.listMemoFiles(getActivity());

        return allFiles.size();
    }
    
    /**
     * The summary shows only whether a token is stored, never the token itself. Nothing happens
     * when the key is not on the current screen, because findPreference then returns null.
     */
    private void updateSecretTokenSummary(){
        Preference preference = findPreference("Api_SecretToken");
        if(preference != null){
            if(AppSettings.getApiSecretToken(getActivity()).isEmpty()){
                preference.setSummary(R.string.Unregistered);
            } else {
                preference.setSummary(R.string.Registered);
            }
        }
    }
    
    /*
    * Run Tutorial
    * */
    private void showTutorialDialog(){

        String title = getString(R.string.RunTutorialTitle);
        String message = getString(R.string.RunTutorialMessage);
        String yes  = getResources().getString(R.string.RUN);
        String cancel  = getResources().getString(R.string.CANCEL);

        // Only the positive button acts; the negative callback leaves everything unchanged.
        YesNoDialog dialog = YesNoDialog.newInstance(title, message, 0, yes, cancel, 0,
                new YesNoDialog.YesNoListener() {
                    @Override
                    public void onPositive() {

                        // Tutorial page and button reset happen before finish, and result 102 is
                        // what the starting activity receives afterwards.
                        TutorialActivity.savePage(getActivity(), 0);
                        AppSettings.backupAndResetButtons(getActivity());

                        getActivity().setResult(102);
                        getActivity().finish();

                    }

                    @Override
                    public void onNegative() {
                    }
                });

        dialog.show(getFragmentManager(), "hoge");
    }

    private void updateClipboardService(){
        // The list value is stored as a string and parsed here. 0 stops ClipboardService, while 1
        // and 2 both start it, and any other number does nothing. A non-numeric value throws
        // NumberFormatException.
        int monitoringPref = Integer.valueOf(((ListPreference) findPreference("ClipboardMonitoring")).getValue());
        Context context = getActivity();
        switch (monitoringPref){
            case 0:
                context.stopService(new Intent(context, ClipboardService.class));
                break;
            case 1:
                context.startService(new Intent(context, ClipboardService.class));
                break;
            case 2:
                context.startService(new Intent(context, ClipboardService.class));
                break;
        }
        AppSettings.getClipboardMonitoring(getActivity());
    }

    /**
     * Attaches handlers by key. findPreference returns null for a key that is missing from the
     * XML, so each key used here must exist, or setup throws NullPointerException.
     */
    private void initOnClickEvent() {
    //---- 基本 ----------
    //言葉履歴
    findPreference("Phrase_Edit")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(getActivity(), PhraseListActivity.class);
                    intent.putExtra("SearchPhrase", false);

                    startActivity(intent);

                    return true;
                }
            });
    //---- 編集・返信用のテンプレ管理
    findPreference("Template_Edit")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(getActivity(), WDLTemplateEditActivity.class);

                    startActivity(intent);

                    return true;
                }
            });
    findPreference("Remove_Ads")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), BillingActivity.class);

                    startActivity(intent);

                    return true;
                }
            });
    //チュートリアル起動
    findPreference("Tutorial")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    showTutorialDialog();

                    return true;
                }
            });

    //バージョン情報
    findPreference("Version")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    //アプリバージョン情報を表示する
                    VersionDialogHolder dialogHolder = new VersionDialogHolder(
                            getActivity(),
                            getString(R.string.app_name),
                            R.mipmap.ic_launcher,
                            getString(R.string.app_copyyear),
                            false,
                            false
                    );

                    dialogHolder.showDialog();


                    return true;
                }
            });
    findPreference("Remove_Ads")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // startBillingActivity adds the ad-removal product id and request code 1
                    // before opening BillingActivity.
                    startBillingActivity();
                    return true;
                }
            });
    findPreference("BaseColor").setOnPreferenceClickListener(
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Finishes with result 1001 instead of showing a picker here; the activity
                    // that started settings reads that code.
                    getActivity().setResult(1001);
                    getActivity().finish();

                    return true;
                }
            }
    );

    // requireNonNull fails at once if the key is missing. Result 1002 then works like 1001 above.
    Objects.<Preference>requireNonNull(findPreference("MemoBackColor")).setOnPreferenceClickListener(
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    getActivity().setResult(1002);
                    getActivity().finish();

                    return true;
                }
            }
    );

    //---- 高度な設定へ ----------
    //位置情報
    findPreference("Setting_Location")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The addon counts as owned when the ad banner is disabled. The token,
                    // API/Inbox and export handlers below use the same test.
                    boolean hasAddon = !AdBannerVisibility.isBannerEnabled(getActivity());

                    if(hasAddon){
                        ((WDLSettingsActivity) getActivity()).showLocationSettingsPage();
                    }else{

                        String title = getString(R.string.RequiresAddonTitle);
                        String message = getString(R.string.RequiresAddon4LocationMessage);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(title);
                        builder.setMessage(message);
                        // OK goes straight to billing, and dismissing the dialog does nothing. The
                        // token, API/Inbox and export dialogs below work the same way.
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startBillingActivity();
                                    }
                                }
                        );
                        builder.show();
                    }

                    return true;
                }
            });

    //ライセンス 他
    findPreference("LicenseEtc")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The instanceof check guards the cast, so in any other host the tap is
                    // consumed with no effect.
                    if (getActivity() instanceof WDLSettingsActivity) {
                        ((WDLSettingsActivity) getActivity()).showLicenseEtcPage();
                    }

                    return true;
                }
            });


    //==== 高度な設定 ===============
    findPreference("Setting_Button")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    if (getActivity() instanceof WDLSettingsActivity) {
                        ((WDLSettingsActivity) getActivity()).showButtonSettingsPage();
                    }

                    return true;
                }
            });

    //API用SecretToken設定
    findPreference("Api_SecretToken")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    boolean hasAddon = !AdBannerVisibility.isBannerEnabled(getActivity());

                    if(hasAddon){
                        // Only this branch opens the token page. With the addon but a different
                        // host, the tap does nothing.
                        if (getActivity() instanceof WDLSettingsActivity) {
                            ((WDLSettingsActivity) getActivity()).showApiSecretTokenPage();
                        }
                    }else{
                        String title = getString(R.string.RequiresAddonTitle);
                        String message = getString(R.string.RequiresAddon4APIsend);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startBillingActivity();
                                    }
                                }
                        );
                        builder.show();
                    }

                    return true;
                }
            });
    //API・Inbox関係設定
    findPreference("API_Send2Inbox")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Same addon gate; with the addon, this opens the API/Inbox settings page.
                    boolean hasAddon = !AdBannerVisibility.isBannerEnabled(getActivity());

                    if(hasAddon){
                        if (getActivity() instanceof WDLSettingsActivity) {
                            ((WDLSettingsActivity) getActivity()).showApiSendInboxPage();
                        }
                    }else{
                        String title = getString(R.string.RequiresAddonTitle);
                        String message = getString(R.string.RequiresAddon4APIInboxMessage);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startBillingActivity();
                                    }
                                }
                        );
                        builder.show();
                    }

                    return true;
                }
            });

    //export & import設定
    findPreference("Export_Import")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    boolean hasAddon = !AdBannerVisibility.isBannerEnabled(getActivity());

                    if(hasAddon){
                        if (getActivity() instanceof WDLSettingsActivity) {
                            Logger2.logDebugWithTag("SettingsFrag", "設定のExport&Import");
                            ((WDLSettingsActivity) getActivity()).showExportImportPage();
                        }
                    }else{
                        String title = getString(R.string.RequiresAddonTitle);
                        String message = getString(R.string.RequiresAddon4ExportImportMessage);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startBillingActivity();
                                    }
                                }
                        );
                        builder.show();
                    }



                    return true;
                }
            });

    //Save Data削除
    findPreference("DeleteSaveData")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The dialog appears only when memo files exist; see confirmDeleteSaveData.
                    confirmDeleteSaveData();

                    return true;
                }
            });

    //キャッシュクリア
    findPreference("ClearCacheData").setOnPreferenceClickListener(
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    confirmClearCache();

                    return true;
                }
            }
    );
    }//end initOnClickEvent();

    /**
     * Called from onResume, so summaries show values that changed while the screen was away, such
     * as deleted save data. ClipboardMonitoring is not set here and gets its summary only when its
     * value changes.
     */
    private void initSummary(){
    setSummary("FontSize");
    setSummary("LineSpacing");
    setSummary("MethodSelectFunction");
    setSummary("DeleteSaveData");

    updateSecretTokenSummary();
    }

    private void updateNotificationService(){
        // Assumes Notif_Start is a SwitchPreference. ON shows the start notification and OFF
        // cancels it.
        if (((SwitchPreference) findPreference("Notif_Start")).isChecked()) {
            //case ON
            NotificationHelper.showStartNotification(getActivity());
        } else {
            //case OFF
            NotificationHelper.cancelNotification(getActivity());
        }
    }

    private void updateVersionSummary(){
        AppInfo.VersionInfo info = AppInfo.getVersionInfo(getActivity());

        // Set once in onCreatePreferences, unlike the summaries that onResume refreshes.
        findPreference("Version").setSummary("Version " + info.versionName);
    }

    private void confirmDeleteSaveData() {
        // With no memo files, the tap does nothing and shows no message.
        if (getSaveDataCount() == 0) {
            return;
        }

        String title = getResources().getString(R.string.dlg_Titol_DeleteSaveData);
        // The message is the count label followed by the count at the moment the dialog opens, for
        // example the label then 3 for three files.
        String message = getString(R.string.pref_SaveDataCount) + String.valueOf(getSaveDataCount());
        String yes = getResources().getString(R.string.Delete);
        String cancel = getResources().getString(R.string.CANCEL);

        YesNoDialog dialog = YesNoDialog.newInstance(title, message, 0, yes, cancel, 0,
                new YesNoDialog.YesNoListener() {
                    @Override
                    public void onPositive() {
                        // The summary is refreshed right after deletion, so it reads 0 without the
                        // screen being reopened.
                        deleteSaveData();
                        setSummary("DeleteSaveData");
                    }

                    @Override
                    public void onNegative() {
                    }
                });

        dialog.show(getFragmentManager(), "hoge");
    }


    //---------------------------------------------------------------------------------------------

    /**
     * Preferenceの読み込み
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        //XMLをインフレート
        setPreferencesFromResource(R.xml.wdl_preference, rootKey);

        // Click handlers are attached once here, after the XML is set, because they look up
        // preferences that inflation creates.
        updateVersionSummary();

        //クリックリスナーの初期化
        initOnClickEvent();
    }

    /**
     * リスナーの破棄
     */
    @Override
    public void onPause() {
        super.onPause();

        // リスナーの破棄
        getPreferenceManager()
                .getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // btn_MultiSendLicense is in the host's layout and is hidden each time this page resumes.
        // The host must contain it, or setVisibility throws NullPointerException.
        if(getActivity() != null) {
            getActivity().findViewById(R.id.btn_MultiSendLicense).setVisibility(View.GONE);
        }

        //Summaryの設定
        initSummary();

        // Preferenceが開かれたときは常に、変更したい好みを含んだSharedPreferenceを取得する
        getPreferenceManager()
                .getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // Only a WDLSettingsActivity host gets the title, because the cast needs that type.
        if(getActivity() instanceof WDLSettingsActivity){
            ((WDLSettingsActivity)getActivity()).setToolbarTitle(R.string.Settings);
        }

    }

    //---------------------------------------------------------------------------------------------
    /**
     * 設定が変更されたときに、Summaryや関連サービスを更新する。
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // FontSize
        if (key.equals("FontSize") || key.equals("LineSpacing")) {
            // The summary shows the raw text entered, for example "16" for FontSize, the same way
            // setSummary does it.
            EditTextPreference pref = (EditTextPreference) findPreference(key);
            pref.setSummary(pref.getText());
        }

        // 通知表示
        if (key.equals("Notif_Start")) {
            // The switch state is read from the preference rather than from sharedPreferences;
            // both hold the same value once the change is saved.
            updateNotificationService();
        }

        // 常時監視
        if (key.equals("ClipboardMonitoring")) {
            // The summary comes from the array entry first, and then the service follows the new
            // value.
            setSummary(key);
            updateClipboardService();
        }

        // メソッド選択 機能分け
        if (key.equals("MethodSelectFunction")) {
            setSummary(key);
        }
    }

    //---------------------------------------------------------------------------------------------
    public void setSummary(String prefKey) {
        // FontSize
        if (prefKey.equals("FontSize") || prefKey.equals("LineSpacing")) {
            // EditTextPreference is assumed for both keys, and the stored text becomes the summary
            // unchanged.
            EditTextPreference pref = (EditTextPreference) findPreference(prefKey);
            pref.setSummary(pref.getText());
        }

        // Method Select Function
        if (prefKey.equals("MethodSelectFunction")) {
            ListPreference pref = (ListPreference) findPreference(prefKey);
            String[] entries = getResources().getStringArray(R.array.MethodSelectFunctionList);
            // The stored value is an index into the entry array, so "1" shows the second entry. A
            // value outside the array throws ArrayIndexOutOfBoundsException, so stored values must
            // stay in step with the array.
            pref.setSummary(entries[Integer.valueOf(pref.getValue())]);
        }

        // Clipboard Monitoring Service
        if (prefKey.equals("ClipboardMonitoring")) {
            ListPreference pref = (ListPreference) findPreference(prefKey);
            String[] entries = getResources().getStringArray(R.array.ClipboardMonitoringList);
            // Same index rule as above, against ClipboardMonitoringList; values 0 to 2 match the
            // cases in updateClipboardService.
            pref.setSummary(entries[Integer.valueOf(pref.getValue())]);
        }

        // Uses equalsIgnoreCase, unlike the other checks. It looks the key up through
        // getPreferenceScreen and shows the label plus the current file count.
        if (prefKey.equalsIgnoreCase("DeleteSaveData")) {
            getPreferenceScreen()
                    .findPreference(prefKey)
                    .setSummary(getString(R.string.pref_SaveDataCount) + String.valueOf(getSaveDataCount()));
        }
    }

    private void confirmClearCache(){

        String title = getString(R.string.ClearCacheOfflineDataTitle);
        String message = getString(R.string.ClearCacheOfflineDataMessage);
        String yes  = getResources().getString(R.string.Delete);
        String cancel  = getResources().getString(R.string.CANCEL);

        YesNoDialog dialog = YesNoDialog.newInstance(title, message, 0, yes, cancel, 0,
                new YesNoDialog.YesNoListener() {
                    @Override
                    public void onPositive() {

                        // The clearing itself happens in the caller after finish, keyed by result
                        // 103; this screen deletes nothing.
                        getActivity().setResult(103);
                        getActivity().finish();
                    }

                    @Override
                    public void onNegative() {
                    }
                });

        dialog.show(getFragmentManager(), "hoge");
    }

    private void deleteSaveData(){
        Context context = getActivity();

        List<String> allFiles = MemoData.listMemoFiles(context);

        // Each listed memo file is removed from app-private storage with Context.deleteFile.
        // deleteFile returns false for a file it could not remove, and the loop continues either
        // way.
        if(allFiles.size() > 0) {
            for (String file : allFiles) {
                context.deleteFile(file);
            }
        }
    }

    /*
    * Billing画面へ移動
    * */
    private void startBillingActivity() {

        Intent intent = new Intent(getActivity(), BillingActivity.class);
        // BillingActivity receives the ad-removal product id and is started with request code 1.
        intent.putExtra("PRODUCT_ID", "jp.dranelix.app.dynawrite.removeads");

        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        // Shows the nested screen inside this same fragment, and returns true to mark the request
        // as handled so the library opens nothing else.
        preferenceFragmentCompat.setPreferenceScreen(preferenceScreen);
        return true;
    }

    @Override
    public Fragment getCallbackFragment() {
        // Returning this makes the fragment its own OnPreferenceStartScreenCallback, which routes
        // nested screens to the method above.
        return this;
    }
}
