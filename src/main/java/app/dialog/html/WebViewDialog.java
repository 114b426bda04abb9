/*
 * Shows a URL in a WebView dialog sized to 65% of the screen height, with JavaScript and DOM
 * storage turned on and an empty dark title bar. After each page finishes loading, a WebViewClient
 * injects a script that hides parts of the page marked for sheet view. The URL is set from a
 * string resource, saved in onSaveInstanceState and restored in onCreateDialog. The dialog and
 * WebView are created once in onCreateDialog and released in onDestroy.
 */
package app.dialog.html;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.App;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.Logger2;
import app.ui.ScreenUtil;
import app.ui.StringRes;

public class WebViewDialog extends DialogFragment {

    /**
     * Public as well as settable; the setters and restored state overwrite it before the page
     * loads.
     */
    public String url = "file:///android_asset/license.html";

    private Dialog dialog;

    private WebView webView;

    public static WebViewDialog newInstance(int urlRes) {
        WebViewDialog dialog = new WebViewDialog();
        dialog.setUrlRes(urlRes);
        return dialog;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlRes(int urlRes) {
        setUrl(App.getInstance().getString(urlRes));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is assigned only in onCreateDialog, so this needs that to have run; destroy
        // frees the page and its resources.
        webView.destroy();

        dialog = null;
    }

    /**
     * The URL is kept across a recreation (rotation, process restore); the new fragment reads it
     * back in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returning the cached dialog keeps the same WebView and page across repeat calls.
        if (dialog != null) {
            return dialog;
        }
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url", url);
        }
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), LayoutIds.html_dialog, null);
        webView = (WebView) view.findViewById(IdRes.webview);

        WindowManager windowManager = (WindowManager) App.getInstance().getSystemService(App.getInstance().WINDOW_SERVICE);

        Point point = ScreenUtil.getScreenSize(getActivity());
        // The height goes into the inflated layout params before the dialog is shown. For a
        // 1920-pixel-tall screen this gives (int)(1920 * 0.65) = 1248 pixels, with the cast
        // dropping any fraction.
        webView.getLayoutParams().height = (int) (point.y * 0.65);

        WebSettings webSettings = webView.getSettings();
        // The script in SheetPageClient is JavaScript and calls a $ function that must come from
        // the page, so JavaScript has to be on. The SuppressLint on this method silences the lint
        // warning about enabling it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        // With a client set, onPageFinished fires for each loaded page, and that is where the
        // sheet-view script runs.
        webView.setWebViewClient(new SheetPageClient());

        Logger2.logDebugWithTag("htmlPath", url);
        webView.loadUrl(url);


        // No text is set, so the title bar shows only its dark background and padding.
        TextView titleView = new TextView(getActivity());
        titleView.setBackgroundColor(Color.DKGRAY);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);


        dialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(view)
                .setPositiveButton(StringRes.OK, null)
                .create();

        return dialog;
    }

    /**
     * On API 19 and up, the script defines window.WFEventListener so that a "document_ready" event
     * calls the hide routine after 10 ms. It also polls every 50 ms until #loadingScreen no longer
     * has display block, then calls the routine and stops polling.
     */
    private class SheetPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // evaluateJavascript exists only from KitKat on; older devices show the page
            // unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            // シート表示では.hideForSheetViewの要素を隠し、スクロール部分の親だけを表示する
            view.evaluateJavascript(
                    "!function(){function e(){$(\".hideForSheetView\").hide(),$(\".hideForSheetView>.overflowScrollingTouch\").parent().show()}window.WFEventListener=function(n){\"document_ready\"==n&&setTimeout(e,10)};var n=setInterval(function(){\"block\"!=$(\"#loadingScreen\").css(\"display\")&&(clearInterval(n),e())},50)}();",
                    null);
        }
    }
}
