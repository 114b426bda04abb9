package jp.dranelix.app.dynawrite;

import android.webkit.WebView;

import java.util.EventListener;

public interface WebEventListener extends EventListener {
    /**
     * Webページの読み込み開始時に発生するイベント
     */
    void onPageStarted(WebView view, String url);

    /**
     * Webページの実行後に発生するイベント
     */
    void onPageUpdated(WebView view, String url);

    /**
     * Called with the API secret token the page passes to AndroidInterface.getApiSecretToken
     * (empty when the page shows none).
     */
    void onApiSecretTokenReceived(String token);

    /**
     * WebViewにカーソルが入った時に発生するイベント
     *
     * @param position
     * Topic,Memo内でのカーソル位置
     */
    void onCursorPositionChanged(
            WDLWebView webView
            , CursorPosition position
            );

    void onLoadingStateChanged(WDLWebView webView, boolean isLoading);

    void onWebViewAttached(WDLWebView webView);

    /**
     * Reported through onCursorPositionChanged; CursorOut is the value for a cursor outside both
     * Topic and Memo.
     */
    enum CursorPosition{ CursorInTopic, CursorInNote, CursorOut }

    /**
     * Repeats the loading callback so a class can receive only loading changes without
     * implementing the whole interface.
     */
    interface LoadingListener {

        void onLoadingStateChanged(
                WDLWebView webView
                , boolean isLoading
        );
    }
}
