/*
 * Shows a page from a URL in a WebView inside an AlertDialog with a dark, centered title and an OK
 * button. The URL and title come from string resources through newInstance or the setters. They
 * are written to the saved state and read back in onCreateDialog. The built dialog is cached in a
 * field until onDestroy clears it.
 */
package app.dialog.html;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.App;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.Logger2;
import app.ui.StringRes;

public class HtmlDialog extends DialogFragment {

    /**
     * Used when no setter runs and no saved state holds a URL.
     */
    private String url = "file:///android_asset/license.html";
    private Dialog dialog;
    private String title = "Title";

    public static HtmlDialog newInstance(int urlRes, int titleRes) {
        HtmlDialog htmlDialog = new HtmlDialog();
        htmlDialog.setUrlRes(urlRes);
        htmlDialog.setTitleRes(titleRes);
        return htmlDialog;
    }

    public void setTitleRes(int titleRes) {
        // Resolves through the App instance rather than getActivity, so it works before the
        // fragment is attached, as newInstance needs.
        setTitle(App.getInstance().getString(titleRes));
    }

    public void setUrlRes(int urlRes) {
        setUrl(App.getInstance().getString(urlRes));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached dialog so this object does not keep it, or hand it back, after its
        // lifecycle ends.
        dialog = null;
    }

    /**
     * The URL and title are kept across a recreation (rotation, process restore); the new
     * fragment reads them back in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger2.logDebug("HtmlDialog:onCreateDialog");
        // A repeat call returns the same dialog, keeping its WebView and loaded page rather than
        // building and loading them again.
        if (dialog != null)
            return dialog;
        if (savedInstanceState != null) {
            // The current fields serve as the defaults, so a bundle without a key leaves that
            // value as it was.
            url = savedInstanceState.getString("url", url);
            title = savedInstanceState.getString("title", title);
        }
        View view = View.inflate(getActivity(), LayoutIds.html_dialog, null);
        WebView wv = (WebView) view.findViewById(IdRes.webview);
        wv.loadUrl(url);
        TextView titleView = new TextView(getActivity());
        titleView.setText(this.title);
        titleView.setBackgroundColor(Color.DKGRAY);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);


        // The positive button gets a null listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(view)

                .setPositiveButton(StringRes.OK, null)
                .create();

        return dialog;

    }
}
