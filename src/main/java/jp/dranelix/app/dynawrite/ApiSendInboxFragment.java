/*
 * Shows the settings screen for sending to the Dynalist inbox through the API. onCreate loads the
 * preference XML and wires a click on the token entry to open the token page in the host
 * WDLSettingsActivity. Each onResume sets the toolbar title and rewrites the token entry's summary
 * as registered or unregistered, so a token entered on that page shows once this screen resumes.
 * Both onAttach overloads lead to onAttachContext, and the Activity overload does so only on older
 * platform levels.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;

import app.ui.Logger2;

public class ApiSendInboxFragment extends androidx.preference.PreferenceFragmentCompat {

    /**
     * Dynalistのsecretトークンの登録状態をPreferenceの表記に反映する
     */
    private void refreshTokenSummary(){
        Preference tokenPref = findPreference("Api_SecretToken");

        String dSecretToken = AppSettings.getApiSecretToken(getActivity());

        //dSecretTokenが空の場合は、未登録を表示する
        if( dSecretToken.isEmpty() ) {
            tokenPref.setSummary(R.string.Unregistered);
        } else {
            tokenPref.setSummary(R.string.Registered);
        }
    }

    /**
     * OnClickイベント処理
     */
    private void initOnClickEvent(){
        Preference tokenPref = findPreference("Api_SecretToken");

        tokenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) { // APIシークレットトークン設定ページ表示
                // Hosts other than WDLSettingsActivity get no page change, but the click is still
                // consumed.
                if(getActivity() instanceof WDLSettingsActivity) {
                    ((WDLSettingsActivity) getActivity()).showApiSecretTokenPage();
                }

                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logDebug("onCreate()");
        super.onCreate(savedInstanceState);

        // Preferences are loaded here, after super.onCreate, while onCreatePreferences is left
        // empty.
        addPreferencesFromResource(R.xml.wdl_preference_api_send_inbox);
        initOnClickEvent();

        Logger2.logDebug("onCreate()E");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        Logger2.logDebug("onResume()");
        super.onResume();

        if (getActivity() instanceof WDLSettingsActivity) {
            ((WDLSettingsActivity)getActivity()).setToolbarTitle(R.string.ApiSend2Inbox_Settings_Title);
        }

        refreshTokenSummary();
    }

    //API 23以降はonAttach(Context)側で処理する
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // LOLLIPOP_MR1 is API level 22; from level 23 on, onAttach(Context) already calls
        // onAttachContext, so returning here keeps it from running twice.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    private void onAttachContext(Context context) {
    }
}
