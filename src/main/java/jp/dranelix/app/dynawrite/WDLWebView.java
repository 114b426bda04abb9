/*
 * A WebView subclass that hosts the outline web app and passes its page events to native
 * listeners. Every constructor calls setupWebView, which installs ViewClient for navigation and
 * load events, ChromeClient for titles and console output, FocusListener, TouchListener, and a
 * JsInterface exposed to pages as "AndroidInterface". On each finished load ViewClient injects a
 * script that routes webkit.messageHandlers calls to that interface, then updates the progress
 * indicators and the back/forward buttons. One WebEventListener receives load, title, cursor and
 * token events, while KeyValueListeners receive key/value changes such as the select-mode flag.
 * The viewMode, selectMode and pageLoaded flags are shared by the outer view and its inner
 * classes.
 */
package jp.dranelix.app.dynawrite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.ui.AppUtils;
import app.ui.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WDLWebView extends android.webkit.WebView {
    /**
     * setupWebView creates these and assigns them again each time it runs; they are public so
     * callers can reach the installed clients and bridge.
     */
    public ViewClient viewClient;
    public ChromeClient chromeClient;
    public WebSettings settings;
    public JsInterface jsInterface;
    public FocusListener focusListener;
    private ScrollCallback scrollCallback;
    private TouchEventCallback touchCallback;
    /**
     * Set through setMode, reapplied after every page load, and read by FocusListener and
     * TouchListener.
     */
    private boolean viewMode = false;
    private boolean selectMode = false;
    /**
     * Becomes true only 1500 ms after the page calls LoadingScreenOFF; nothing in this class sets
     * it back to false, so it stays true across later loads.
     */
    private boolean pageLoaded = false;

    private ProgressBar progressBar = null;
    /**
     * The single event listener; setListener replaces it, and callbacks that check for null are
     * skipped while it is unset.
     */
    private WebEventListener listener = null;
    /**
     * A copy-on-write list lets notifyListeners keep iterating over a stable snapshot even if the
     * list changes during a callback.
     */
    private List<KeyValueListener> listeners = new CopyOnWriteArrayList<>();
    
    public void refreshUrl() {
        getUrl();
    }
    /**
     * Optional buttons; while they are null, updateNavigationButtons leaves them alone.
     */
    public View backButtonView = null;
    public View forwardButtonView = null;
    
    // 戻るボタンと進むボタンの表示状態を更新するメソッド
    private void updateNavigationButtons() {
        // GONE rather than INVISIBLE, so a hidden button gives up its layout space.
        if (backButtonView != null) {
            if (canGoBack()) {
                backButtonView.setVisibility(VISIBLE);
            } else {
                backButtonView.setVisibility(GONE);
            }
        }
        if (forwardButtonView != null) {
            if (canGoForward()) {
                forwardButtonView.setVisibility(VISIBLE);
            } else {
                forwardButtonView.setVisibility(GONE);
            }
        }
    }

    /**
     * The guard lets callers invoke this without checking history first; with no back history it
     * does nothing.
     */
    @Override
    public void goBack() {
        if (canGoBack()) {
            super.goBack();
        }
    }
    
    @Override
    public void goForward() {
        if (canGoForward()) {
            super.goForward();
        }
    }
 
    /**
     * replaceAll takes a regex, but the pattern has no special characters, so every occurrence of
     * the suffix is removed (not only a trailing one) before trimming; for example "Inbox" plus
     * the suffix becomes "Inbox".
     */
    public static String trimTitle(String title) {
        return title.replaceAll(" - Dynalist", "").trim();
    }

    /**
     * Passing a null from getTitle into trimTitle would throw, so call this only once a title
     * exists.
     */
    public String getTitleDelTailDynlist() {
        return trimTitle(getTitle());
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }
    
    /**
     * Each constructor calls super first and then setupWebView, so settings and clients are
     * installed before any load can start.
     */
    public WDLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView(context);
    }

    public WDLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView(context);
    }

    public WDLWebView(Context context) {
        super(context);
        setupWebView(context);
    }

    /**
     * The four-argument WebView constructor exists only from API 21, which is why it carries
     * TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WDLWebView(Activity activity, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        setupWebView(activity);
    }

    /**
     * Picks one of three cases: with no current URL it does a full loadUrl; with the same URL it
     * does nothing; otherwise the running page's URL manager applies the new URL, which changes
     * the page state without a reload.
     */
    public void gotoUrl(final String url) {
        Logger2.logDebugWithTag("WFWebView", "gotoURL:"+url);
        String now = getUrl();
        if(now == null) {
            loadUrl(url);
        } else if(url.equals(now)) {
            Logger2.logDebugWithTag("WFWebView", "urlが同じなので、何もしない");
        } else {
            String script = "DYNALIST.app.userspace.view.get_url_manager().parse_url_and_apply_state(\""+url+"\")";
            Logger2.logDebugWithTag("WFWebView", "script:"+script);
            runJavascript(script);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, t);

            // 最上部に達した場合のコールバック
            if (t == 0) {
                scrollCallback.onScrolledToTop();
            } else if (computeVerticalScrollRange() <= t + computeVerticalScrollExtent()) {
                // 最下部に達した場合のコールバック
                scrollCallback.onScrolledToBottom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchCallback != null) {
            touchCallback.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Empty hook. setMode calls it before storing the new flag, so an override still sees the
     * previous viewMode.
     */
    public void onModeChange() {

    }

    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    /**
     * ViewClient.onPageFinished also calls this with the current viewMode, so onModeChange runs
     * once per loaded page.
     */
    public void setMode(boolean viewMode) {
        onModeChange();
        this.viewMode = viewMode;
    }

    public void setOnScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }
    public void setOnTouchEventCallback(TouchEventCallback touchCallback) {
        this.touchCallback = touchCallback;
    }
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
    /**
     * Auto-unboxing means a null argument throws. Listeners hear "isSelectMode" only when the
     * value actually changes, so repeated calls with the same value are silent.
     */
    public void setSelectMode(Boolean selectMode) {
        if(this.selectMode != selectMode) {
            this.selectMode = selectMode;
            notifyListeners("isSelectMode", this.selectMode);
        }
    }
    public void setTopicDragEnable(boolean flg) {

    }
    public interface TouchEventCallback {
        void handleTouchEvent(MotionEvent event);
    }
    public boolean isLoaded() {
        return pageLoaded;
    }
    /**
     * The anonymous callback reads the listener field when the result arrives, not when the query
     * starts.
     */
    public void notifyListener() {
        if(null != listener) {
            queryState(new WebEventListener.LoadingListener() {
                @Override
                public void onLoadingStateChanged(WDLWebView webView, boolean isLoading) {
                    listener.onLoadingStateChanged(webView, isLoading);
                }
            });
        }
    }    public void exitSelectMode() {
        // Goes through setSelectMode, so "isSelectMode" false is sent only if select mode was on.
        setSelectMode(false);
    }
    /**
     * Calls each listener synchronously on the caller's thread, in list order.
     */
    public void notifyListeners(String key, Object obj) {
        for(KeyValueListener listener : listeners) {
            listener.onValueChanged(key, obj);
        }
    }

    /**
     * The result is discarded. evaluateJavascript must run on the UI thread, which is why the
     * bridge methods post their script calls with runOnUiThread.
     */
    public void runJavascript(String script) {
        evaluateJavascript(script, null);
    }

    public interface ScrollCallback {
        void onScrolledToBottom();
        void onScrolled(int l, int t);
        void onScrolledToTop();
    }
    public Boolean isSelectMode() {
        return selectMode;
    }
    /**
     * The callback gets the script result as a string; only a value that trims to "true" (any
     * case) counts as loading, so null or any other text reports false.
     */
    public void queryState(WebEventListener.LoadingListener listener) {
        if (listener != null) {
            final WDLWebView webView = this;
            evaluateJavascript("", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    boolean result = (s==null)?false:(s.trim().equalsIgnoreCase("true"));
                    Logger2.logDebugWithTag("WFWebView", "result:"+result);
                    listener.onLoadingStateChanged(webView, result);
                }
            });
        }
    }    private String injectedScript
              =                 "var CopyToClipboardRun = function(f){ "
              +                 "  AndroidInterface.copyToClipboard(f);};"
              +                 "var CopyToClipboardFunc = { "
              +                 "  postMessage:CopyToClipboardRun "
              +                 "};"
              +                 "var ToastRun = function(f){ "
              +                 "  AndroidInterface.toast(f);};"
              +                 "var ToastFunc = { "
              +                 "  postMessage:ToastRun "
              +                 "};"

              +                 "var getApiSecretTokenRun = function(f){ "
              +                 "  AndroidInterface.getApiSecretToken(f);};"
              +                 "var getApiSecretTokenFunc = { "
              +                 "  postMessage:getApiSecretTokenRun "
              +                 "};"

              +                 "var messageHandlersFunc = { "
              +                 "  getApiSecretToken:getApiSecretTokenFunc, "
              +                 "  Toast:ToastFunc, "
              +                 "  Toast2:ToastFunc, "
              +                 "  CopyToClipboard:CopyToClipboardFunc "
              +                 "};"
              +                 "var webkit = { "
              +                 "  messageHandlers:messageHandlersFunc "
              +                 "};";
    /**
     * Registers the AndroidInterface bridge here, before any page is loaded, so every page the
     * view shows can reach it.
     */
    public void setupWebView(final Context context) {
        settings = getSettings();
        settings.setJavaScriptEnabled(true); //Javascriptを有効にするか
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The per-WebView third-party cookie setting exists only from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }        viewClient = new ViewClient();
        setWebViewClient(viewClient);
        chromeClient = new ChromeClient();
        setWebChromeClient(chromeClient);
        focusListener = new FocusListener();
        setOnFocusChangeListener(focusListener);
        // Casts the context to Activity, so building this view with a non-Activity context throws
        // ClassCastException.
        jsInterface = new JsInterface((Activity) WDLWebView.this.getContext(), this);
        addJavascriptInterface(jsInterface, "AndroidInterface");
        // new Handler() binds to the Looper of the thread constructing the view.
        Handler handler = new Handler();

        final TouchListener touchListener = new TouchListener(handler);
        setOnTouchListener(touchListener);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Returning true would consume the long click. Nothing in TouchListener sets longPressed
        // to true, so this returns false and the WebView's own long-press handling runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return touchListener.isLongPressed();
            }
        });

        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Together with setUseWideViewPort, the page is laid out at its viewport width and zoomed
        // out to fit the screen.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
    }
    
    public class ChromeClient extends WebChromeClient {

        /**
         * Returns super's result, so the default console handling still runs after logging.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Output javascript console.log to logcat.
            Logger2.logDebug("javascript: " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Null or empty titles are ignored. The listener is told only while the view is shown, so
         * a hidden view reports nothing; notifyListener then asks for the loading state
         * asynchronously.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(title)) {
                return;
            }

            if(listener != null && view.isShown()) {
                listener.onPageStarted(view, title);
                notifyListener();
            }

            ((WDLWebView)view).refreshUrl();
        }
    }    public class ViewClient extends WebViewClient {
        /**
         * Returning false lets the WebView load the URL in place; true means the app handled it.
         * Host matching is exact. The app's own host loads in place. The sign-in host is never
         * loaded, and it opens the main activity's dialog only if the context is WDLMainActivity.
         * Any other host, for example example.com, goes to an ACTION_VIEW intent.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            Logger2.logDebugWithTag("WFWebView", "checkUelLoading:"+uri);

            if("dynalist.io".equals(uri.getHost())) {
                return false;
            } else if("accounts.google.com".equals(uri.getHost())) {
                // Googleアカウントのページはメイン画面に処理を任せる
                android.app.Activity activity = (android.app.Activity) view.getContext();
                if (activity instanceof WDLMainActivity) {
                    ((WDLMainActivity) activity).showGoogleSignInDialog();
                }
                return true;
            } else {
                // If no app can open the URI, ActivityNotFoundException reaches the callers, which
                // catch it and still return true, so the WebView does not load it either.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                android.app.Activity activity = (android.app.Activity) view.getContext();
                activity.startActivity(i);
            }
            
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger2.logDebugWithTag("WFWebView", "onLoadResource:"+url);
        }

        /**
         * API 24+ callback; both overloads delegate to handleUrl so older and newer devices route
         * URLs the same way.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger2.logDebugWithTag("WFWebView", "checkUelLoading:N:"+request.getUrl().toString());
            try {
                return handleUrl(view, request.getUrl());
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return true;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.logDebugWithTag("WFWebView", "checkUelLoading:0:"+url);
            try {
                return handleUrl(view, Uri.parse(url));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return true;
            }
        }

        /**
         * Shows both the activity's indeterminate title indicator and the optional bar;
         * onPageFinished hides both.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger2.logDebugWithTag("WFWebView", "ロード開始!");
            ((Activity)view.getContext()).setProgressBarIndeterminateVisibility(true);
            if(progressBar!=null) {
                progressBar.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger2.logDebugWithTag("WFWebView", "ロード完了!");
            Logger2.logDebug("KOKO:" + injectedScript);
            // The script defines a global webkit.messageHandlers whose getApiSecretToken, Toast,
            // Toast2 and CopyToClipboard entries each have a postMessage that forwards its
            // argument to the matching AndroidInterface method; Toast2 reuses the Toast handler.
            // It is injected after every load because a new page drops the previous globals.
            view.evaluateJavascript(injectedScript, null);
            view.evaluateJavascript(DynalistScripts.loadingScreenScript, null);
            if (listener != null) {
                listener.onPageUpdated(view, url);
            }
            if(view instanceof WDLWebView) {
                ((WDLWebView) view).setMode(((WDLWebView) view).viewMode);
            }
            ((Activity)view.getContext()).setProgressBarIndeterminateVisibility(false);
            if(progressBar!=null) {
                progressBar.setVisibility(GONE);
            }
            
            // 戻るボタンと進むボタンの表示状態を更新
            updateNavigationButtons();
            
            Logger2.logDebugWithTag("WFWebView", "ロード完了!処理、完了");
        }

    }
    
    /**
     * Page scripts call these methods on a WebView background thread, not the UI thread, so UI
     * work inside them must be posted.
     */
    public class JsInterface {
        private WDLWebView webView;
        private Activity activity;

        public JsInterface(Activity activity, WDLWebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        
        /**
         * Page code reaches this through webkit.messageHandlers.Toast or Toast2.postMessage via
         * the injected script.
         */
        @JavascriptInterface
        public void toast(String text) {
            android.widget.Toast toast = AppUtils.makeCenterToast(activity, text, Toast.LENGTH_SHORT);
            toast.show();
        }


        @JavascriptInterface
        public void Log(String text){
            Logger2.logDebugWithTag("JavaScript", text);
        }
        
        /**
         * pageLoaded and onWebViewAttached are deferred by 1500 ms, so isLoaded() stays false
         * until that delay has passed after the call.
         */
        @JavascriptInterface
        public void LoadingScreenOFF() {
            Logger2.logDebugWithTag("WFWebView", "LoadingScreenOFF!!Start");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageLoaded = true;
                    listener.onWebViewAttached(webView);
                }
            }, 1500);
            Logger2.logDebugWithTag("WFWebView", "LoadingScreenOFF!!END");
        }

        @JavascriptInterface
        public void copyToClipboard(String text) {
            Logger2.logDebugWithTag("WFWebView", "copyToClipboard:" + text);
            // Blank or whitespace-only text leaves the clipboard unchanged; otherwise the text is
            // copied as given, without trimming.
            if(text.trim().isEmpty()) {
                return;
            }

            ClipData clipData = ClipData.newPlainText("Copied Text", text);
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(clipData);
        }

        @JavascriptInterface
        public void getApiSecretToken(String text){
            if (listener != null) {
                listener.onApiSecretTokenReceived(text);
            }
        }

        @JavascriptInterface
        public void changeDOM(){
            Logger2.logDebugWithTag("WFWebView", "changeDOM");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.refreshUrl();
                }
            });
            Logger2.logDebugWithTag("WFWebView", "changeDOM!!END");
        }

        @JavascriptInterface
        public void CursorInNote() {
            Logger2.logDebugWithTag("WFWebView", "CursorInNote!!");
            if (listener != null) {
                listener.onCursorPositionChanged(webView, WebEventListener.CursorPosition.CursorInNote);
            }
        }

        @JavascriptInterface
        public void CursorInTopic() {
            Logger2.logDebugWithTag("WFWebView", "CursorInTopic!!");
            if (listener != null) {
                listener.onCursorPositionChanged(webView, WebEventListener.CursorPosition.CursorInTopic);
            }
        }

        @JavascriptInterface
        public void CursorOut() {
            Logger2.logDebugWithTag("WFWebView", "CursorOut!!");
            if (listener != null) {
                listener.onCursorPositionChanged(webView, WebEventListener.CursorPosition.CursorOut);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("lastCFlag = null;", null);
                    }
                });
            }
            Logger2.logDebugWithTag("WFWebView", "CursorOut!!");
        }


    }

    /**
     * When focus is lost, select mode is exited (a second exit is silent because setSelectMode
     * only notifies on change) and then CursorOut is sent to clear the cursor state.
     */
    class FocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Logger2.logDebugWithTag("WFWebView", "onFocusChange:"+hasFocus+":"+view);
            if(viewMode) {
                if(hasFocus) {
                    Logger2.logDebugWithTag("WFWebView", "Viewモードでフォーカス入りました。。");
                } else if(isSelectMode()) {
                    exitSelectMode();
                }
            }
            if (!hasFocus) {
                Logger2.logDebugWithTag("WFWebView", "フォーカス外れましたー。。");
                if(isSelectMode()) {
                    exitSelectMode();
                }
                jsInterface.CursorOut();
            } else {
                Logger2.logDebugWithTag("WFWebView", "フォーカス入りました。。");
            }

        }
    }


    class TouchListener implements OnTouchListener {
        private boolean longPressed = false;
        TouchListener(Handler longPressHandler) {
            int touchSlop = AppUtils.dpToPx(WDLWebView.this.getContext(), 15);
            int selectCoverHeight = AppUtils.dpToPx(WDLWebView.this.getContext(), 15);
        }

        public boolean isLongPressed() {
            return longPressed;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.getGlobalVisibleRect(new Rect());

            if(WDLWebView.this.viewMode) {

            }
            return false;
        }
    }}
