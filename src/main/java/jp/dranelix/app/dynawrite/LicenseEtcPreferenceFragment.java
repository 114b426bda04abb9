/*
 * Shows the settings screen for the license, trademarks and privacy policy. Each of the three
 * preferences opens its own dialog when tapped. The preference change listener is registered in
 * onResume and removed in onPause, so it is active only while the fragment is in the foreground.
 * Nested preference screens replace the current screen in place rather than starting a new
 * fragment. The trademarks dialog is built once per fragment instance and kept until the fragment
 * is destroyed.
 */
package jp.dranelix.app.dynawrite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.dialog.html.HtmlDialog;
import app.dialog.html.WebViewDialog;
import app.ui.LicenseDialog;
import app.ui.Logger2;

//ライセンス、プライバシーポリシー等の案内用(Level2)
@SuppressWarnings("WeakerAccess")
public class LicenseEtcPreferenceFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Intentionally empty. Registering it only keeps the fragment subscribed between onResume and
     * onPause.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public Fragment getCallbackFragment() {
        return this;
    }

    /**
     * 現在のfragmentから次のfragmentへ移動
     * PreferenceFragmentCompatで重要な実装
     */
    @Override
    public boolean onPreferenceStartScreen(
            PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Swaps the nested screen into the calling fragment. Returning true tells the framework
        // the navigation is handled here.
        caller.setPreferenceScreen(pref);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters in onPause to mirror the registration in onResume, so the preferences never
        // keep a listener for a paused fragment.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        Logger2.logDebug("onResume()");
        super.onResume();

        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // The title is set only when the host activity is a WDLSettingsActivity. Other hosts keep
        // their own title.
        if (getActivity() instanceof WDLSettingsActivity)
            ((WDLSettingsActivity) getActivity()).setToolbarTitle(R.string.pref_LicenseEtc_Title);
    }

    private void showPrivacyPolicy() {
        // getFragmentManager() is null while the fragment is detached, so no dialog is shown then.
        if (getFragmentManager() == null) return;

        WebViewDialog dialog = WebViewDialog.newInstance(R.string.PrivacyPolicyUrl);
        dialog.show(getFragmentManager(), HtmlDialog.class.getSimpleName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.wdl_preference_license_etc, rootKey);

        initOnClickEvent();
    }


    /**
     * Builds a dialog that shows the bundled trademarks HTML in a WebView, under a centered
     * white-on-dark-gray title.
     */
    @SuppressLint("ValidFragment")
    public static class TrademarksDialogFragment extends androidx.fragment.app.DialogFragment {
        private Dialog dialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The built dialog is reused when onCreateDialog runs again, so the WebView content
            // isn't loaded a second time.
            if (dialog == null) {
                LayoutInflater factory = LayoutInflater.from(getActivity());
                @SuppressLint("InflateParams") final View alertDialogView = factory.inflate(
                        R.layout.dialog_acknowledgements, null);
                WebView webView = alertDialogView.findViewById(R.id.webview);
                webView.loadUrl("file:///android_asset/trademarks.html");

                TextView customTitle = new TextView(getActivity());
                customTitle.setText(getString(R.string.TrademarksDialog_Title));
                customTitle.setBackgroundColor(Color.DKGRAY);
                int p = 10;
                customTitle.setPadding(p, p, p, p);
                customTitle.setGravity(Gravity.CENTER);
                customTitle.setTextColor(Color.WHITE);
                customTitle.setTextSize(20);

                dialog = new AlertDialog.Builder(getActivity())
                        .setCustomTitle(customTitle)
                        .setView(alertDialogView)
                        .setPositiveButton(R.string.OK, null)
                        .create();
            }
            return dialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears the cached dialog so that a new instance builds a fresh one.
            dialog = null;
        }
    }

    /**
     * Attaches click handlers to the "License", "Trademarks" and "Privacy" preferences. A key
     * missing from the XML is skipped rather than causing a crash.
     */
    private void initOnClickEvent() {
        Preference licensePreference =
                findPreference("License");
        if (licensePreference != null)
            licensePreference
                    .setOnPreferenceClickListener(preference -> {
                        androidx.fragment.app.DialogFragment dlg = new LicenseDialog();
                        if (getFragmentManager() != null) {
                            dlg.show(getFragmentManager(), LicenseDialog.class.getSimpleName());
                        }
                        // Returning true marks the click as consumed, even when no dialog could be
                        // shown because the fragment manager was null.
                        return true;
                    });

        Preference trademarksPreference = findPreference("Trademarks");
        if (trademarksPreference != null)
            trademarksPreference
                    .setOnPreferenceClickListener(preference -> {
                        androidx.fragment.app.DialogFragment dlg = new TrademarksDialogFragment();
                        if (getFragmentManager() != null) {
                            dlg.show(getFragmentManager(), TrademarksDialogFragment.class.getSimpleName());
                        }
                        return true;
                    });

        Preference privacyPreference = findPreference("Privacy");
        if (privacyPreference != null)
            privacyPreference
                    .setOnPreferenceClickListener(preference -> {
                        showPrivacyPolicy();
                        return true;
                    });
    }
}
