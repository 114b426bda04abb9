/*
 * Shows the bundled license.html asset in a WebView inside an AlertDialog with a dark, centered
 * custom title and an OK button. The built dialog is cached in a field for reuse until onDestroy
 * clears it.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 *
 * ライセンスを表示するダイアログ
 *
 *
 */

public class LicenseDialog extends androidx.fragment.app.DialogFragment {

    private Dialog licenseDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger2.logDebug("licenseDialog:onCreateDialog");
        // A repeat call on the same instance returns the cached dialog, so the WebView loads the
        // asset once per instance.
        if (licenseDialog != null) {
            return licenseDialog;
        }

        View htmlDialog = View.inflate(getActivity(), LayoutIds.html_dialog,
                null);
        WebView wv = (WebView) htmlDialog.findViewById(IdRes.webview);
        wv.loadUrl("file:///android_asset/license.html");


        TextView titleView = new TextView(getActivity());
        titleView.setBackgroundColor(Color.DKGRAY);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setText(R.string.LicenseDialog_Title);

        // A null click listener on OK still closes the dialog when tapped.
        licenseDialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(htmlDialog)
                .setPositiveButton(StringRes.OK,
                        null).create();
        return licenseDialog;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // Clearing the cache lets onCreateDialog build a fresh dialog if it runs again.
        licenseDialog = null;
    }


}
