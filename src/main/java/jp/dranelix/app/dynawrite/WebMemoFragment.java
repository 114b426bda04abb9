/*
 * Hosts two screens that the user slides between: a memo editor (editText) and a web view showing
 * a Dynalist page. The boolean webViewShown records which screen is up, and each switch copies,
 * clears or focuses the memo to match. Toolbar buttons, floating buttons and swipes resolve to
 * actions through the user's button settings. A memo leaves the editor through sendToBookmark or
 * sendToInbox: it is first copied to the clipboard with location placeholders filled, then sent
 * through the Dynalist API, pasted into the page by JavaScript, or saved as a file to be sent once
 * the web view attaches. The fragment also drives a tutorial whose step is stored by
 * TutorialActivity, a location status line, and a character counter.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.deploygate.sdk.DeployGate;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.AppsLogger;
import app.phrase.DialogHelper;
import app.phrase.NoteMarkers;
import app.phrase.PhraseList;
import app.ui.App;
import app.ui.AppUtils;
import app.ui.ColorPickerDialog;
import app.ui.CrashReporter;
import app.ui.DateTimeFormat;
import app.ui.FileStorage;
import app.ui.ItemListDialogFragment;
import app.ui.JsonPostTask;
import app.ui.LocationService;
import app.ui.Logger2;
import app.ui.NetworkUtil;
import app.ui.NetworkUtils;
import app.ui.SwipeListener;
import app.ui.YesNoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.dranelix.app.base.MainFragmentBase;
import jp.dranelix.app.base.SettingLibBase;
import jp.dranelix.app.billinglibrary.BillingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebMemoFragment extends MainFragmentBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreateView before super.onCreateView runs. Almost every view method and click
     * handler reads it, so none of them can run before that point.
     */
    private AppSettings settings;
    /**
     * The main floating button. A tap shows or hides the small menu made of fabMemo and fabMenu,
     * and hideFabMenu and showFabMenu always change those two together with fabLayout.
     */
    FloatingActionButton fab;
    FloatingActionButton fabMemo;
    FloatingActionButton fabMenu;

    /**
     * These buttons take the same size (updateFabSizes) and tint (applyFabTint) as the menu
     * buttons. initFabs hands fabBack and fabNext to the web view and hides them at the start.
     */
    FloatingActionButton fabPaste;
    FloatingActionButton fabNext;
    FloatingActionButton fabBack;

    /**
     * The container of the floating sub-buttons (R.id.FAB_LinearLayout). Its visibility follows
     * panelState, and layoutFabs places it on the same side as fab.
     */
    View fabLayout;

    /**
     * The five configurable toolbar buttons. buttonIndexOf gives each one a position from 1 to 5,
     * and that position selects the ToolbarButton setting that decides the icon, the label and the
     * action.
     */
    private ImageButton menuButton;
    private ImageButton toolBoxButton;
    private ImageButton gokuInputButton;
    private ImageButton dynalistButton;
    private ImageButton sendButton;

    /**
     * The labels under the five buttons. buttonIndexOf maps each label to the same position as its
     * button, so a tap or long press on a label acts exactly like one on the button.
     */
    private TextView menuText;
    private TextView toolBoxText;
    private TextView gokuInputText;
    private TextView dynalistText;
    private TextView sendText;

    private WDLWebView webView;
    protected WDLEditText editText;
    private InputMethodManager inputMethodManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True while the web screen is showing. showInputScreen and showWorkFlowyScreen set it before
     * their slide animation starts, so a second call during the animation returns at once instead
     * of replaying it.
     */
    private boolean webViewShown = false;
    TextView characterCounter;
    private LocationService locationService;
    private ImageButton bookmarkButton;

    /**
     * Kept in a field so that applyCharCounter can later remove the same instance it added.
     * removeTextChangedListener only matches the object that was registered.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recounts the whole memo through stripFormatting on every change, so the counter
            // always matches the full text rather than only the edited range.
            WebMemoFragment.this.updateCharCount(editText.getTextString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Views of the status line. They are found in initGpsViews and handed to LocationService, and
     * updateGpsViews shows or hides the whole line.
     */
    private LinearLayout gpsStatusView = null;
    private TextView gpsStatusText = null;
    private ImageView gpsStatusImage = null;
    /**
     * Distance and velocity thresholds passed to every SwipeListener this fragment creates, both
     * for the toolbar buttons and for fab.
     */
    private float swipeDistanceThreshold = 200.0F;
    private float swipeVelocityThreshold = 200.0F;
    /**
     * One-shot flags for the next send. They are set just before onSendClick or sendToInbox and
     * read by onSendFinished. They are cleared in onSendFinished and on the early returns of the
     * send paths, so a later send starts clean.
     */
    private boolean sendFromLongPress = false;
    private boolean silentSend = false;
    /**
     * Stops startTutorial from launching a second TutorialActivity. It is reset only when request
     * 102 returns in onActivityResult.
     */
    boolean tutorialStarted = false;
    /**
     * Tracks the floating menu so that hideFabMenu and showFabMenu act only on a change of state.
     */
    ScreenState panelState = ScreenState.close;

    /**
     * Fragment.getActivity returns null while the fragment is detached. The asynchronous callbacks
     * further down test for that before using the result.
     */
    private Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Removes every cookie with the call that matches the API level: removeAllCookies with no
     * callback from Lollipop on, and removeAllCookie before it.
     */
    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Reapplies the settings to the screen: icons and labels, label rows, text metrics, status
     * line, button placement and floating button size. initInputText gets false, so the current
     * memo is kept. onTutorialReturn calls this once the saved tutorial page is 11 or more.
     */
    protected void applySettings() {
        setButtonImages();
        setButtonUnderText();
        initInputText(false);
        updateGpsViews();
        applyToolbarMode();
        updateFabSizes();
    }

    /**
     * Switches to the editor first, so the color is previewed on the memo itself. saveBaseColor
     * runs for every ColorPickerListener callback, including onCancel, with the color that
     * callback passes.
     */
    protected void selectMemoBackgroundColor() {
        Logger2.logDebugWithTag("DWMainF", "KOKO");
        // 入力モードにする
        showInputScreen();
        // 背景色の選択
        int baseColor = settings.getMemoBackgroundColor();
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setColors(-11, baseColor, new ColorPickerListener());
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * An empty memo returns before any dialog appears. With templates in use, the user picks item
     * 0 to clear or item 1 to restore the template, and each choice has its own confirmation.
     * Without templates, the clear confirmation opens directly.
     */
    protected void selectMemoClear() {
        Logger2.logDebugWithTag("DWMainF", "selectMemoClear()");
        String bodyText = editText.getText().toString();
        if (bodyText.isEmpty()) {
            // テキストは空なので、何もしない
            return;
        }
        if (settings.isTemplateUse()) {
            String[] items = new String[]{getString(R.string.DeleteAllText), getString(R.string.InitializeAllText)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle("");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // クリアするの場合
                        confirmClearText();
                    } else {
                        // テンプレートに戻すの場合
                        confirmResetTemplate();
                    }
                }
            });
            builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // なにもしない
                }
            });
            builder.show();
        } else {
            confirmClearText();
        }
    }

    /**
     * silentSend stops onSendFinished from showing the toast or finishing the app for this one
     * send, and onSendFinished clears it again. handleMultiSend uses this path.
     */
    protected void sendSilently() {
        silentSend = true;
        // silentで強制送信
        onSendClick();
    }

    /**
     * AppSettings.isFabButtonSize true gives SIZE_NORMAL and false gives SIZE_MINI. All six
     * floating buttons take the same size.
     */
    void updateFabSizes() {
        int size = !AppSettings.isFabButtonSize(getHostActivity()) ? FloatingActionButton.SIZE_MINI : FloatingActionButton.SIZE_NORMAL;
        fab.setSize(size);
        fabMemo.setSize(size);
        fabMenu.setSize(size);
        fabPaste.setSize(size);
        fabNext.setSize(size);
        fabBack.setSize(size);
    }

    /**
     * The web toolbar and the main floating button are never both shown. The toolbar appears only
     * for ButtonToolbar, and fab only for the two floating placements, which also put the floating
     * group on the right or the left. InBookmarkPanel hides both. Any other value leaves the views
     * as they are.
     */
    void applyToolbarMode() {
        switch (settings.getButtonPlacement()) {
            case ButtonToolbar:
                fab.hide();
                mView.findViewById(R.id.WebViewToolbar).setVisibility(View.VISIBLE);
                break;
            case FloatingButtonRight:
                fab.show();
                layoutFabs(true);
                mView.findViewById(R.id.WebViewToolbar).setVisibility(View.GONE);
                break;
            case FloatingButtonLeft:
                fab.show();
                layoutFabs(false);
                mView.findViewById(R.id.WebViewToolbar).setVisibility(View.GONE);
                break;
            case InBookmarkPanel:
                fab.hide();
                mView.findViewById(R.id.WebViewToolbar).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Slides the web screen out to the right and leaves the editor visible. A null WebViewScreen
     * makes the whole call a no-op.
     */
    void showInputScreen() {
        Logger2.logDebugWithTag("DWMainF", "showInputScreen()");
        final LinearLayout webViewScreen = (LinearLayout) mView.findViewById(R.id.WebViewScreen);
        if (webViewScreen != null) {
            if (!webViewShown) {
                // すでにメモモードなので、なにもしない
                return;
            }
            webViewShown = false;
            webView.onModeChange();

            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

            // With animations turned off the duration is 0, and the same end steps still run
            // through onAnimationEnd.
            int animationTime = settings.isAnimation() ? 500 : 0;

            webViewScreen.setVisibility(View.INVISIBLE);
            // fillAfter is false, so the view would jump back when the animation ends. That is why
            // onAnimationEnd pushes it aside with padding and then sets it GONE.
            TranslateAnimation inAnimation = new TranslateAnimation(0.0F, webViewScreen.getWidth(), 0.0F, 0.0F);
            inAnimation.setDuration(animationTime);
            inAnimation.setFillAfter(false);
            inAnimation.setFillBefore(true);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int screenWidth = webViewScreen.getWidth();
                    // A left padding of one full width and a matching negative right padding shift
                    // the content out of view. showWorkFlowyScreen resets the padding to zero
                    // before the screen slides back in.
                    webViewScreen.setPadding(screenWidth, 0, screenWidth * -1, 0);
                    webViewScreen.setVisibility(View.GONE);
                    // Focus, the keyboard, the tutorial check and unlocking the drawer all wait
                    // for the slide to end. unlockDrawer undoes the lockDrawerClosed that
                    // showWorkFlowyScreen applies.
                    editText.requestFocus();
                    hideFabMenu();
                    ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                    showNextTutorial();
                    ((WDLMainActivity) getHostActivity()).unlockDrawer();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            webViewScreen.startAnimation(inAnimation);
        }
    }

    /**
     * Copies the memo to the clipboard before the slide, with placeholders filled when location
     * use is on, so the user can paste it into the page. The editor is cleared only once the slide
     * has ended.
     */
    void showWorkFlowyScreen() {
        Logger2.logDebugWithTag("DWMainF", "showWorkFlowyScreen()");
        final LinearLayout webViewScreen = (LinearLayout) mView.findViewById(R.id.WebViewScreen);
        if (webViewScreen != null) {
            if (webViewShown) {
                // すでにWebViewモードなので、なにもしない
                return;
            }
            webViewShown = true;
            copyMemoToClipboard();
            // Keeps the keyboard hidden for the window while the web page is up. The next line
            // also closes a keyboard that is already open.
            getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // isDisplayItemAtSwitch moves the page to the Inbox URL through navigateDynalistUrl
            // while the slide starts.
            if (settings.isDisplayItemAtSwitch()) {
                // WebViewに切り替えるとき、Inboxを表示する
                openInbox();
            }

            int animationTime = settings.isAnimation() ? 500 : 0;

            webViewScreen.setVisibility(View.INVISIBLE);
            // Undoes the off-screen padding that showInputScreen left, so the content is back in
            // place while it slides in from one width to the right.
            webViewScreen.setPadding(0, 0, 0, 0);
            TranslateAnimation inAnimation = new TranslateAnimation(webViewScreen.getWidth(), 0.0F, 0.0F, 0.0F);
            inAnimation.setDuration(animationTime);
            inAnimation.setFillAfter(false);
            inAnimation.setFillBefore(true);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    webViewScreen.setVisibility(View.VISIBLE);
                    // clearMemoBody either empties the editor or refills it from the template,
                    // depending on settings. The memo text is already on the clipboard at this
                    // point.
                    clearMemoBody();
                    webViewScreen.requestFocus();
                    showNextTutorial();
                    ((WDLMainActivity) getHostActivity()).lockDrawerClosed();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            webViewScreen.startAnimation(inAnimation);
        }
    }

    /**
     * Only looks up the layout and turns its gesture off. No refresh listener is attached here, so
     * onRefresh depends on wiring made elsewhere.
     */
    private void initSwipeRefresh() {
        // スワイプでリロード
        swipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipelayout);
        swipeRefresh.setEnabled(false);
    }

    // 位置情報の配置
    private void refreshLocationService() {
        if (settings.getUseLocationInfo() && !AdBannerVisibility.isBannerEnabled(App.getAppContext())) {
            // 位置情報を使う設定になっている
            // 位置情報のサービスを起動
            startLocationService();
        } else {
            // 位置情報を使わない設定になっているので、位置情報のサービスを停止
            stopLocationService();
        }
    }

    /**
     * Without the location permission nothing is started here, but the views are still refreshed.
     * A service that is already running is left alone. When a banner is shown, the service is
     * stopped instead.
     */
    protected void startLocationService() {
        //　位置情報のサービスを起動する
        if (!AdBannerVisibility.isBannerEnabled(App.getAppContext())) {
            if (locationService.hasPermission()) {
                // 位置情報のパーミッションがある
                if (!locationService.isLocationRunning()) {
                    // 位置情報がまだ起動していないので開始する
                    showGpsStatusWait();  // 位置情報の取得中
                    Logger2.logDebug("位置情報のサービスを起動");
                    locationService.setLocationServiceEnabled(true);
                } else {
                    Logger2.logDebug("既に起動している");
                }
            }
        } else {
            // 無料版では位置情報の機能は使えないようにする
            Logger2.logDebug("Free版なので、位置情報のサービスを停止");
            stopLocationService();
        }
        updateGpsViews();
    }

    /**
     * Writes the waiting text and clears the icon's color filter only when showing location is on
     * and no banner is shown. Either way the status views are refreshed.
     */
    private void showGpsStatusWait() {
        if (settings.getShowLocationInfo() && !AdBannerVisibility.isBannerEnabled(App.getAppContext())) {
            Logger2.logDebug("GPS取得状況を表示する");
            gpsStatusText.setText(getString(R.string.GPS_Status_Wait));
            gpsStatusImage.clearColorFilter();
        } else {
            // 無料版または位置情報を表示しない設定
            Logger2.logDebug("GPS取得状況を 非表示");
        }
        updateGpsViews();
    }

    private void openSettings() {
        Logger2.logDebugWithTag("DWMainF", "doSetting()");
        WDLMainActivity mainActivity = (WDLMainActivity) getHostActivity();
        mainActivity.goSettings();
    }

    /**
     * Reads the five buttons and labels from mView. buttonIndexOf later compares clicked views
     * against exactly these references.
     */
    private void initButtons() {
        menuButton = (ImageButton) mView.findViewById(R.id.btn_Menu);
        toolBoxButton = (ImageButton) mView.findViewById(R.id.btn_ToolBox);
        gokuInputButton = (ImageButton) mView.findViewById(R.id.btn_GokuInput);
        dynalistButton = (ImageButton) mView.findViewById(R.id.btn_Dynalist);
        sendButton = (ImageButton) mView.findViewById(R.id.btn_send);

        menuText = (TextView) mView.findViewById(R.id.btn_MenuText);
        toolBoxText = (TextView) mView.findViewById(R.id.btn_ToolBoxText);
        gokuInputText = (TextView) mView.findViewById(R.id.btn_GokuInputText);
        dynalistText = (TextView) mView.findViewById(R.id.btn_DynalistText);
        sendText = (TextView) mView.findViewById(R.id.btn_sendText);
    }

    /**
     * Wires two kinds of buttons. The five configurable buttons and their labels go through
     * onButtonClick and onButtonLongClick, while Setting2, Input, Paste, Bookmark and History2 get
     * fixed listeners. On the configurable buttons, a left swipe opens the web screen and an up
     * swipe sends, whatever the button setting is.
     */
    @Override
    protected void init_Button(View view) {
        // 短押しの処理を一覧で記述

        initButtons();
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onButtonLongClick(v);
                return true;
            }
        };
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        };

        setClickListener(menuButton, clickListener, longClickListener);
        setClickListener(toolBoxButton, clickListener, longClickListener);
        setClickListener(gokuInputButton, clickListener, longClickListener);
        setClickListener(dynalistButton, clickListener, longClickListener);
        setClickListener(sendButton, clickListener, longClickListener);

        setClickListener(menuText, clickListener, longClickListener);
        setClickListener(toolBoxText, clickListener, longClickListener);
        setClickListener(gokuInputText, clickListener, longClickListener);
        setClickListener(dynalistText, clickListener, longClickListener);
        setClickListener(sendText, clickListener, longClickListener);

        attachSwipeNavigation(view.findViewById(R.id.btn_Menu));
        attachSwipeNavigation(view.findViewById(R.id.btn_MenuText));
        attachSwipeNavigation(view.findViewById(R.id.btn_send));
        attachSwipeNavigation(view.findViewById(R.id.btn_sendText));
        attachSwipeNavigation(view.findViewById(R.id.btn_ToolBox));
        attachSwipeNavigation(view.findViewById(R.id.btn_ToolBoxText));
        attachSwipeNavigation(view.findViewById(R.id.btn_GokuInput));
        attachSwipeNavigation(view.findViewById(R.id.btn_GokuInputText));
        attachSwipeNavigation(view.findViewById(R.id.btn_Dynalist));
        attachSwipeNavigation(view.findViewById(R.id.btn_DynalistText));

        // Setting2 and its label open the left drawer on a tap and offer to clear the memo on a
        // long press.
        View.OnLongClickListener menuLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectMemoClear(); // メモのリセット
                return true;
            }
        };
        View.OnClickListener menuClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuDrawer();
            }
        };
        setClickListener(view, R.id.btn_Setting2, menuClick, menuLongClick);
        setClickListener(view, R.id.btn_Setting2Text, menuClick, menuLongClick);

        View.OnClickListener onClickInput = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputClick();
            }
        };
        // The Input button and its label have no long-press action, so null is passed for that
        // listener.
        setClickListener(view, R.id.btn_Input, onClickInput, null);
        setClickListener(view, R.id.btn_InputText, onClickInput, null);

        View.OnLongClickListener pasteLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPastePositionDialog();
                return true;
            }
        };

        View.OnClickListener pasteClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasteClick();
            }
        };

        setClickListener(view, R.id.btn_Paste, pasteClick, pasteLongClick);
        setClickListener(view, R.id.btn_PasteText, pasteClick, pasteLongClick);

        // Kept so that updateBookmarkIcon can switch its image whenever the page or the bookmark
        // list changes.
        bookmarkButton = (ImageButton) view.findViewById(R.id.btn_Bookmark);

        View.OnLongClickListener bookmarkLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onBookmarkLongClick();
                return true;
            }
        };

        View.OnClickListener bookmarkClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookmarkDrawer();
            }
        };

        setClickListener(view, R.id.btn_Bookmark, bookmarkClick, bookmarkLongClick);
        setClickListener(view, R.id.btn_BookmarkText, bookmarkClick, bookmarkLongClick);


        View.OnLongClickListener historyLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearClipboard();
                return true;
            }
        };

        View.OnClickListener historyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHistoryClick();
            }
        };

        setClickListener(view, R.id.btn_History2, historyClick, historyLongClick);
        setClickListener(view, R.id.btn_History2Text, historyClick, historyLongClick);

        // Bookmark gets the listener that also has an up handler, which only logs. The others
        // react to right swipes only. In both cases a right swipe clicks btn_Input, which shows
        // the editor.
        attachButtonSwipe(view.findViewById(R.id.btn_Bookmark));
        attachButtonSwipe(view.findViewById(R.id.btn_BookmarkText));
        attachSwipeRightOnly(view.findViewById(R.id.btn_Setting2));
        attachSwipeRightOnly(view.findViewById(R.id.btn_Setting2Text));
        attachSwipeRightOnly(view.findViewById(R.id.btn_History2));
        attachSwipeRightOnly(view.findViewById(R.id.btn_History2Text));
        attachSwipeRightOnly(view.findViewById(R.id.btn_Paste));
        attachSwipeRightOnly(view.findViewById(R.id.btn_PasteText));
        attachSwipeRightOnly(view.findViewById(R.id.btn_Input));
        attachSwipeRightOnly(view.findViewById(R.id.btn_InputText));
    }

    /**
     * The order matters. The web view comes before initFabs, which hands fabBack and fabNext to
     * it. The edit text comes before initInputText and applyInputColors, which style it.
     * initGpsViews comes before updateGpsViews, which reads gpsStatusView.
     */
    @Override
    protected void init_view(View view) {
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initWebView(view);
        initEditText(view);
        initFabs(view);
        initGpsViews(view);
        initInputText(true);
        applyInputColors();
        showInputScreen();
        updateGpsViews();
        initSwipeRefresh();
    }

    /**
     * Both label rows are shown or hidden together. setViewVisibility skips a missing root view or
     * a missing id without an error.
     */
    @Override
    protected void setButtonUnderText(boolean enabled) {
        if (enabled) {
            setViewVisibility(R.id.WebViewButtonText, View.VISIBLE);
            setViewVisibility(R.id.InputButtonText, View.VISIBLE);
        } else {
            setViewVisibility(R.id.WebViewButtonText, View.GONE);
            setViewVisibility(R.id.InputButtonText, View.GONE);
        }
    }

    private void setViewVisibility(int resId, int visibility) {
        View rootView = this.mView;
        if (rootView != null) {
            View target = rootView.findViewById(resId);
            if (target != null) {
                target.setVisibility(visibility);
            }
        }
    }

    /**
     * One base color drives everything here. getTintColor derives the foreground color from it, so
     * callers pass only the background: the toolbar gets the color, and the buttons, labels,
     * status texts and floating icons get the tint.
     */
    @Override
    public void changeBaseColor(int baseColor) {
        mView.findViewById(R.id.WebViewToolbar).setBackgroundColor(baseColor);
        changeTintColor(baseColor);
        applyStatusTextColor(baseColor);
        applyFabTint(baseColor);
    }

    /**
     * Only direct children of the two bars are tinted, ImageButtons through a color filter and
     * TextViews through their text color. Views nested deeper are not reached.
     */
    @Override
    protected void changeTintColor(int baseColor) {
        int tint = SettingLibBase.getTintColor(baseColor);

        int[] barIds = new int[]{R.id.InputToolbar, R.id.WebViewToolbarBtns};
        for (int barId : barIds) {
            LinearLayout toolbar = (LinearLayout) mView.findViewById(barId);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    ImageButton imageButton = (ImageButton) toolbar.getChildAt(i);
                    imageButton.setColorFilter(tint);
                }
            }
        }
        int[] textBarIds = new int[]{R.id.WebViewButtonText, R.id.InputButtonText};
        for (int barId : textBarIds) {
            LinearLayout toolbar = (LinearLayout) mView.findViewById(barId);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView) {
                    TextView textView = (TextView) toolbar.getChildAt(i);
                    textView.setTextColor(tint);
                }
            }
        }

        // Before Lollipop the toolbar title is tinted as well. From Lollipop on, this branch only
        // writes a log line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger2.logDebugWithTag("DWMainF", "Android 5.0 API21 LOLLIPOP 以上");
        } else {
            Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitleTextColor(tint);
            }
        }
    }

    /**
     * The status text and the character counter sit on the colored bar, so they take the tint of
     * the base color.
     */
    private void applyStatusTextColor(int baseColor) {
        int tint = SettingLibBase.getTintColor(baseColor);
        gpsStatusText.setTextColor(tint);
        characterCounter.setTextColor(tint);
    }

    @Override
    public void selectBasecolor() {
        ((WDLMainActivity) getHostActivity()).selectBasecolor();
    }

    /**
     * Refreshes positions 1 to 5 from the settings. onCreateView calls this right after the views
     * exist, and applySettings calls it again.
     */
    private void setButtonImages() {
        setButtonIcon(1);
        setButtonIcon(2);
        setButtonIcon(3);
        setButtonIcon(4);
        setButtonIcon(5);
    }

    /**
     * A placement outside 1 to 5 leaves button at 0 and returns before the settings are read.
     * Otherwise the setting supplies both the icon resource and the label resource.
     */
    private void setButtonIcon(int placement) {
        int button = 0, text = 0;
        switch (placement) {
            case 1:
                button = R.id.btn_Menu;
                text = R.id.btn_MenuText;
                break;
            case 2:
                button = R.id.btn_ToolBox;
                text = R.id.btn_ToolBoxText;
                break;
            case 3:
                button = R.id.btn_GokuInput;
                text = R.id.btn_GokuInputText;
                break;
            case 4:
                button = R.id.btn_Dynalist;
                text = R.id.btn_DynalistText;
                break;
            case 5:
                button = R.id.btn_send;
                text = R.id.btn_sendText;
                break;
            default:
                break;
        }
        if (button == 0) {
            return;
        }
        ToolbarButtons.ToolbarButton toolbarButton = settings.getButtonSetting(placement);
        ((ImageButton) mView.findViewById(button)).setImageResource(toolbarButton.getIconRes());
        ((TextView) mView.findViewById(text)).setText(toolbarButton.getLabelRes());
    }

    /**
     * The memo text color is the tint of its background, the same rule saveBaseColor uses when the
     * user picks a new color.
     */
    private void applyInputColors() {
        int backColor = settings.getMemoBackgroundColor();
        editText.setBackgroundColor(backColor);
        editText.setTextColor(SettingLibBase.getTintColor(backColor));
    }

    /**
     * Runs on every page update reported by the web listener and after each bookmark change. The
     * icon reflects whether BookList holds the current URL.
     */
    private void updateBookmarkIcon() {
        String url = webView.getUrl();
        Logger2.logDebug("URL:" + url);
        if (BookList.hasBookmark(App.getAppContext(), url)) {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_on);
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_off);
        }
    }

    /**
     * Hands a hidden progress bar to the web view and installs the listener before the first load.
     * The Inbox URL is then loaded through gotoUrl.
     */
    private void initWebView(View view) {
        webView = (WDLWebView) view.findViewById(R.id.webview);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        webView.setProgressBar(progressBar);
        // onPageUpdated keeps the bookmark icon in step with the page. onWebViewAttached runs
        // three steps in order: saved memos are sent, the tutorial resumes at page 2, and the
        // account is read. The other callbacks do nothing here.
        webView.setListener(new WebEventListener() {
            @Override
            public void onPageUpdated(WebView view, String url) {
                updateBookmarkIcon();
            }

            @Override
            public void onWebViewAttached(WDLWebView webView) {
                Logger2.logDebug("初期読込終了");
                sendSavedMemos();
                resumeTutorialWebView();
                loadDynalistAccount();
            }

            @Override
            public void onApiSecretTokenReceived(String token) {

            }

            @Override
            public void onCursorPositionChanged(WDLWebView webView, WebEventListener.CursorPosition position) {

            }

            @Override
            public void onLoadingStateChanged(WDLWebView webView, boolean bLoading) {
            }

            @Override
            public void onPageStarted(WebView webView, String url) {

            }
        });

        // The scroll callbacks only write log lines.
        webView.setOnScrollCallback(new WDLWebView.ScrollCallback() {
            @Override
            public void onScrolled(int x, int y) {
                Logger2.logDebugWithTag("SCROLL:", "(X:" + String.valueOf(x) + " , Y:" + String.valueOf(y) + ")");
            }

            @Override
            public void onScrolledToBottom() {
                Logger2.logDebugWithTag("SCROLL:", "最後尾");
            }

            @Override
            public void onScrolledToTop() {
                Logger2.logDebugWithTag("SCROLL:", "先頭!!");
            }
        });

        gotoUrl(BookList.getInboxUrl(App.getAppContext()));

    }

    /**
     * The check and the load run inside a Runnable on the UI thread, so callers on any thread can
     * use this method. The URL is compared with the page loaded at that moment, and an equal URL
     * is not loaded again. url must not be null, since equals is called on it.
     */
    void gotoUrl(final String url) {
        // 指定されたURLに飛ぶ
        Logger2.logDebugWithTag("KOKO", "gotoURL");

        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url.equals(webView.getUrl())) {
                    Logger2.logDebug("urlが同じなので、何もしない");
                } else {
                    webView.gotoUrl(url);
                }
            }
        });

    }

    /**
     * clearCache(true) also removes the disk cache. Together with the cookie removal, the root
     * page then loads without stored state.
     */
    public void resetWebView() {
        webView.clearCache(true);
        clearCookies();
        webView.loadUrl("https://dynalist.io/");
    }

    /**
     * isPastePosition true pastes at the top through pasteAbove, and false at the bottom through
     * pasteBelow. Both pass null, so the text comes from the clipboard.
     */
    private void pasteFromSettings() {
        if (settings.isPastePosition()) {
            pasteAbove();
        } else {
            pasteBelow();
        }
    }

    private void pasteBelow() {
        pasteOnly(null);
    }

    /**
     * pasteAndSend differs from pasteOnly only in the toTop argument it passes to runPasteScript.
     */
    private void pasteAbove() {
        pasteAndSend(null);
    }

    /**
     * The counter and its divider use GONE, while the location line uses INVISIBLE and keeps its
     * space. The whole bar is GONE only when both are off. For example, counter on and location
     * off gives a visible bar with an empty location line.
     */
    private void updateGpsViews() {
        Boolean charCounter = settings.isShowCountCharacters();
        if (charCounter) {
            mView.findViewById(R.id.CharacterCounter).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.kugiri).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.CharacterCounter).setVisibility(View.GONE);
            mView.findViewById(R.id.kugiri).setVisibility(View.GONE);
        }
        Boolean gps = (settings.getShowLocationInfo() && settings.getUseLocationInfo());
        if (gps) {
            mView.findViewById(R.id.GPSLine).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.GPSLine).setVisibility(View.INVISIBLE);
        }
        if (!charCounter && !gps) {
            gpsStatusView.setVisibility(View.GONE);
        } else {
            gpsStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only logs and refreshes the views. Whether the location line shows is left to updateGpsViews
     * and the settings.
     */
    private void hideGpsStatus() {
        Logger2.logDebug("GPS取得状況を 非表示");
        updateGpsViews();
    }

    /**
     * locationService is created before the thread starts because the thread reads it. init_view
     * goes on without waiting for the status view to be wired.
     */
    private void initGpsViews(View view) {
        gpsStatusView = (LinearLayout) view.findViewById(R.id.GPSStatusView);
        gpsStatusText = (TextView) view.findViewById(R.id.GPSStatusText);
        gpsStatusImage = (ImageView) view.findViewById(R.id.GPSStatusimage);

        locationService = new LocationService(getHostActivity());

        Thread locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                initGpsStatusView();
            }
        });
        locationThread.start();
    }

    /**
     * Passes the three views together with the icon and two color resources to LocationService,
     * which uses them to show its status.
     */
    private void initGpsStatusView() {
        Logger2.logDebug("mGPSStatusView:" + gpsStatusView);
        Logger2.logDebug("mGpsStatusText:" + gpsStatusText);
        Logger2.logDebug("mGpsStatusImage:" + gpsStatusImage);
        locationService.setStatusView(gpsStatusView, gpsStatusImage, gpsStatusText, R.drawable.ic_gps, R.color.gps_ok_color, R.color.gps_good_color);
        Logger2.logDebug("GPSステータス表示部の初期化終了");
    }

    /**
     * Handles a null service and one that is not running. In every case the views are refreshed to
     * match the settings.
     */
    protected void stopLocationService() {
        if (locationService != null && locationService.isLocationRunning()) {
            //位置情報のサービスが起動中なので停止する
            Logger2.logDebug("位置情報のサービスを停止");
            locationService.setLocationServiceEnabled(false);
        } else {
            Logger2.logDebug("停止中");
        }
        hideGpsStatus();
        updateGpsViews();
    }

    /**
     * The listener is not stored here. A right swipe clicks btn_Input, so it goes through the same
     * handler as a tap and shows the editor.
     */
    private void attachButtonSwipe(View button) {
        new SwipeListener(button, swipeDistanceThreshold, swipeVelocityThreshold) {
            @Override
            public boolean onSwipeLeft(View v) {
                Logger2.logDebug("Swipe LEFT!");
                return true;
            }

            @Override
            public boolean onSwipeRight(View v) {
                Logger2.logDebug("Swipe RIGHT!");
                mView.findViewById(R.id.btn_Input).performClick();
                return true;
            }

            @Override
            public boolean onSwipeUp(View v) {
                Logger2.logDebug("Swipe UP!");
                return true;
            }
        };
    }

    /**
     * Like attachButtonSwipe but without an up handler. A right swipe shows the editor and a left
     * swipe only logs.
     */
    private void attachSwipeRightOnly(View button) {
        new SwipeListener(button, swipeDistanceThreshold, swipeVelocityThreshold) {
            @Override
            public boolean onSwipeLeft(View v) {
                Logger2.logDebug("Swipe LEFT!");
                return true;
            }

            @Override
            public boolean onSwipeRight(View v) {
                Logger2.logDebug("Swipe RIGHT!");
                mView.findViewById(R.id.btn_Input).performClick();
                return true;
            }
        };
    }

    /**
     * A left swipe opens the web screen, and an up swipe sends the memo to the Inbox through
     * onSendClick. A right swipe only logs.
     */
    private void attachSwipeNavigation(View button) {
        new SwipeListener(button, swipeDistanceThreshold, swipeVelocityThreshold) {
            @Override
            public boolean onSwipeLeft(View v) {
                Logger2.logDebug("Swipe LEFT!");
                onDynalistClick();
                return true;
            }

            @Override
            public boolean onSwipeRight(View v) {
                Logger2.logDebug("Swipe RIGHT!");
                return true;
            }

            @Override
            public boolean onSwipeUp(View v) {
                Logger2.logDebug("Swipe UP!");
                onSendClick();
                return true;
            }
        };
    }

    private void initEditText(View view) {
        editText = (WDLEditText) view.findViewById(R.id.extractEditText);
    }

    /**
     * hideFabMenu and showFabMenu act only when panelState changes. That is why initFabs sets the
     * state to opne before its first call to hideFabMenu.
     */
    void hideFabMenu() {
        if (isFabMenuOpen()) {
            fabMemo.hide();
            fabMenu.hide();
            fabLayout.setVisibility(View.GONE);
            panelState = ScreenState.close;
        }
    }

    boolean isFabMenuOpen() {
        return (panelState == ScreenState.opne);
    }

    void showFabMenu() {
        if (!isFabMenuOpen()) {
            fabMemo.show();
            fabMenu.show();
            fabLayout.setVisibility(View.VISIBLE);
            panelState = ScreenState.opne;
        }
    }

    /**
     * A view that is not one of the five positions gives 0 and is ignored. The action comes from
     * the current setting for that position, so the same button behaves differently after the user
     * changes the layout.
     */
    private void onButtonClick(View button) {
        int buttonNo = buttonIndexOf(button);
        if (buttonNo == 0) {
            return;
        }
        ToolbarButtons.ToolbarButton buttonSetting = settings.getButtonSetting(buttonNo);
        switch (buttonSetting.getKind()) {
            case Menu:
                // メニュー画面を開く
                openMenuDrawer();
                break;
            case Bookmark:
                // ブックマーク画面を開く
                openBookmarkDrawer();
                break;
            case Toolbox:
                // Tool Boxメニューを開く
                onToolBoxClick();
                break;
            case Phrase:
                // 定型文一覧
                onPhraseClick(button);
                break;
            case Dynalist:
                // ダイナリスト
                onDynalistClick();
                break;
            case CliboardHistory:
                // クリップボード
                openClipboardHistory();
                break;
            case Location:
                // 位置情報を挿入
                showLocationDialog();
                break;
            case Note:
                //ノート
                insertNoteMark();
                break;
            case CharacterDecoration:
                // 文字装飾メニュー
                editText.showFormatMenu((AppCompatActivity) getHostActivity());
                break;
            case Checkbox:
                // チェックボックス
                insertCheckbox();
                break;
            // Hands a fixed pattern to DateTimeFormat.pickDateAndInsert and inserts the string it
            // returns at the cursor.
            case Date: {
                // 日付を挿入
                DateTimeFormat.pickDateAndInsert(getHostActivity(), "!('y-MM-dd{cal}')", new DateTimeFormat.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        editText.insertText(date);
                    }
                });
                break;
            }
            case Undo:
                // 元に戻す
                undoAction();
                break;
            case Redo:
                // やり直し
                redoAction();
                break;
            case Send:
                // メモ送信
                onSendClick();
                break;
            case ClearMemo:
                // メモクリア
                selectMemoClear();
                break;
            case Settings:
                // 設定画面
                openSettings();
                break;
            case ApiSendInbox:
                // 直接送信
                sendToInbox();
                break;
            default:
                break;
        }
    }

    /**
     * Matches by reference against the fields that initButtons filled. A label and its button
     * share a position, and any other view gives 0.
     */
    private int buttonIndexOf(View button) {
        int no = 0;
        if (button == menuButton || button == menuText) {
            no = 1;
        } else if (button == toolBoxButton || button == toolBoxText) {
            no = 2;
        } else if (button == gokuInputButton || button == gokuInputText) {
            no = 3;
        } else if (button == dynalistButton || button == dynalistText) {
            no = 4;
        } else if (button == sendButton || button == sendText) {
            no = 5;
        }
        return no;
    }

    /**
     * Only some kinds have a long-press action. The rest fall to default and do nothing, while the
     * listener still consumes the press.
     */
    private void onButtonLongClick(View button) {
        int buttonNo = buttonIndexOf(button);
        if (buttonNo == 0) {
            return;
        }
        ToolbarButtons.ToolbarButton buttonSetting = settings.getButtonSetting(buttonNo);
        switch (buttonSetting.getKind()) {
            case Phrase:
                // 定型文一覧
                onPhraseLongClick();
                break;
            case CliboardHistory:
                // クリップボード
                clearClipboard();
                break;
            case Undo:
                redoAction();
                break;
            case Redo:
                undoAction();
                break;
            // sendFromLongPress is set before the send so that onSendFinished can choose the
            // long-press behavior. The flag is cleared again when the send ends.
            case Send:
                sendFromLongPress = true;
                onSendClick();
                break;
            case ClearMemo:
                // メモクリア
                selectMemoClear();
                break;
            case ApiSendInbox:
                Logger2.logDebug("KOKO ApiSendInbox");
                sendFromLongPress = true;
                sendToInbox();
                break;
            default:
                break;
        }
    }

    /**
     * In the editor this uses the undo history of WDLEditText. On the web screen it runs the
     * page's redo through DynalistScripts. undoAction follows the same split.
     */
    public void redoAction() {
        // やり直し
        if (isInputMode()) {
            editText.redo();
        } else {
            DynalistScripts.runRedo(webView);
        }
    }

    public void undoAction() {
        // 元に戻す
        if (isInputMode()) {
            editText.undo();
        } else {
            DynalistScripts.runUndo(webView);
        }
    }

    /**
     * Mirrors the floating group. On the right, fab hugs the right edge and the sub-buttons and
     * fabMemo sit LEFT_OF it. On the left, the rules are swapped. The opposite rule is removed
     * first so that RelativeLayout does not keep both, and setting the params again applies the
     * change.
     */
    private void layoutFabs(boolean toRight) {
        RelativeLayout.LayoutParams paramFAB = (RelativeLayout.LayoutParams) fab.getLayoutParams();

        LinearLayout subButtons = (LinearLayout) mView.findViewById(R.id.FAB_LinearLayout);
        RelativeLayout.LayoutParams paramLayout = (RelativeLayout.LayoutParams) subButtons.getLayoutParams();

        RelativeLayout.LayoutParams paramLeft = (RelativeLayout.LayoutParams) fabMemo.getLayoutParams();

        if (toRight) {
            paramFAB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            paramFAB.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

            paramLayout.removeRule(RelativeLayout.RIGHT_OF);
            paramLayout.addRule(RelativeLayout.LEFT_OF, R.id.FAB);

            paramLeft.removeRule(RelativeLayout.RIGHT_OF);
            paramLeft.addRule(RelativeLayout.LEFT_OF, R.id.FAB);
        } else {
            paramFAB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            paramFAB.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

            paramLayout.removeRule(RelativeLayout.LEFT_OF);
            paramLayout.addRule(RelativeLayout.RIGHT_OF, R.id.FAB);

            paramLeft.removeRule(RelativeLayout.LEFT_OF);
            paramLeft.addRule(RelativeLayout.RIGHT_OF, R.id.FAB);
        }
        fab.setLayoutParams(paramFAB);
        subButtons.setLayoutParams(paramLayout);
        fabMemo.setLayoutParams(paramLeft);
    }


    /**
     * Finds the floating buttons, wires their taps, long presses and swipes, and ends with
     * applyToolbarMode. That call needs fab and fabMemo to be assigned.
     */
    void initFabs(View view) {
        fab = (FloatingActionButton) view.findViewById(R.id.FAB);
        fabMemo = (FloatingActionButton) view.findViewById(R.id.FAB_memo);
        fabMenu = (FloatingActionButton) view.findViewById(R.id.FAB_menu);
        fabPaste = (FloatingActionButton) view.findViewById(R.id.FAB_paste);
        fabBack = (FloatingActionButton) view.findViewById(R.id.FAB_back);
        fabNext = (FloatingActionButton) view.findViewById(R.id.FAB_next);
        fabLayout = view.findViewById(R.id.FAB_LinearLayout);

        // ボタンの用意
        webView.backButtonView = fabBack;
        webView.forwardButtonView = fabNext;
        fabBack.hide();
        fabNext.hide();

        // Forcing the state to opne lets hideFabMenu pass its guard and really hide the menu, so
        // the views and panelState agree from the start.
        panelState = ScreenState.opne;
        hideFabMenu();


        setClickListener(fab, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFabMenuOpen()) {
                    hideFabMenu();
                } else {
                    showFabMenu();
                }
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideFabMenu();
                return true;
            }
        });

        // Left and right swipes on fab both return to the editor and close the menu. An up swipe
        // opens the popup built for fab, which includes the memo-screen entry.
        new SwipeListener(fab, swipeDistanceThreshold, swipeVelocityThreshold) {
            @Override
            public boolean onSwipeLeft(View v) {
                Logger2.logDebug("Swipe LEFT!");
                showInputScreen();
                hideFabMenu();
                return true;
            }

            @Override
            public boolean onSwipeRight(View v) {
                Logger2.logDebug("Swipe RIGHT!");
                showInputScreen();
                hideFabMenu();
                return true;
            }

            @Override
            public boolean onSwipeUp(View v) {
                Logger2.logDebug("Swipe UP!");
                showFabPopupMenu(fab);
                hideFabMenu();
                return true;
            }
        };

        // Both actions close the floating menu first. A tap pastes according to the settings, and
        // a long press asks whether to paste at the top or the bottom.
        setClickListener(fabPaste, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFabMenu();
                onPasteClick();
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // ペースト位置メニュー
                hideFabMenu();
                showPastePositionDialog();
                return true;
            }
        });

        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goBack();
            }
        });
        fabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goForward();
            }
        });
        fabMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputScreen();
                hideFabMenu();
            }
        });
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFabPopupMenu(view);
                hideFabMenu();
            }
        });
        applyToolbarMode();
    }

    /**
     * The background goes through a tint list and the icon through a color filter, so the button
     * shape and its icon can take different colors.
     */
    void styleFab(FloatingActionButton fab, int backColor, int tintColor) {
        fab.setBackgroundTintList(ColorStateList.valueOf(backColor));
        fab.setColorFilter(tintColor);
    }

    void applyFabTint(int backColor) {
        int tintColor = SettingLibBase.getTintColor(backColor);
        styleFab(fab, backColor, tintColor);
        styleFab(fabMemo, backColor, tintColor);
        styleFab(fabMenu, backColor, tintColor);
        styleFab(fabPaste, backColor, tintColor);
        styleFab(fabNext, backColor, tintColor);
        styleFab(fabBack, backColor, tintColor);
    }

    /**
     * Reads the URL from the key.StringData extra and shows it in the page through
     * navigateDynalistUrl. A null Intent is ignored.
     */
    protected void loadIntentUrl(Intent data) {
        if (data != null) {
            String url = data.getExtras().getString("key.StringData");
            Logger2.logDebugWithTag("DWMainF", "Return DATA:" + url);
            navigateDynalistUrl(url);
        }
    }

    protected void insertText(String text) {
        editText.insertText(text);
    }

    /**
     * The text is the given string, or the clipboard when that string is null or blank. With
     * neither, the method returns. When pasting is limited in the settings, the add-on dialog is
     * shown and the text is dropped. Otherwise it is turned into OPML and pasted with toTop false.
     */
    private void pasteOnly(String defaultText) {
        String text = textOrClipboard(defaultText);
        if (text == null) {
            // テキストがない場合は、何もしない
            return;
        }
        if (settings.isPasteLimited()) {
            showAddonPasteDialog();
        } else {
            // dynarite で拡張したJavaScriptに引き渡す
            runPasteScript(DynalistScripts.toOpml(text), false, true);
        }
    }

    private void pasteAndSend(String defaultText) {
        String text = textOrClipboard(defaultText);
        if (text == null) {
            // テキストがない場合は、何もしない
            return;
        }
        if (settings.isPasteLimited()) {
            showAddonPasteDialog();
        } else {
            // dynarite で拡張したJavaScriptに引き渡す
            runPasteScript(DynalistScripts.toOpml(text), true, true);
        }
    }

    /**
     * A null or blank OPML string is dropped. The script is built and run inside a Runnable on the
     * UI thread, because the web view must be used from that thread.
     */
    private void runPasteScript(final String opml, final boolean toTop, final boolean option) {
        if (opml != null && !opml.trim().isEmpty()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String script = DynalistScripts.pasteOpmlScript(opml, toTop, option);
                    webView.runJavascript(script);
                }
            });
        }
    }

    /**
     * Prefers the given text and falls back to the clipboard. For example, "  " is blank after
     * trimming, so the clipboard is read. If the clipboard is blank too, null is returned.
     */
    private String textOrClipboard(String text) {
        DeployGate.logDebug("Text Or Clipboard:" + text);
        if (text != null && !text.trim().isEmpty()) {
            return text;
        }
        String clipText = readClipboardText();
        DeployGate.logDebug("get TEXT from Clipboard:" + clipText);
        if (clipText != null && !clipText.trim().isEmpty()) {
            return clipText;
        }
        return null;
    }

    /**
     * Reads only the first clip item. An item without text, or an empty clipboard, gives null.
     */
    private String readClipboardText() {
        ClipData primaryClip = ((ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            CharSequence clipText = primaryClip.getItemAt(0).getText();
            return clipText != null ? clipText.toString() : null;
        }
        return null;
    }

    /**
     * The bare root URL is ignored. Any other URL goes to a JavaScript call in the page instead of
     * being loaded, and the call runs on the UI thread.
     */
    private void navigateDynalistUrl(String url) {
        if ("https://dynalist.io/".equals(url)) {
            // URL指定が無いときは何もしない
            Logger2.logDebugWithTag("DWMainF", "https://dynalist.io/の場合は何もしない");
        } else {
            // URLはJavaScriptの文字列として埋め込むのでエスケープする
            final String script = "DYNALIST.app.userspace.view.get_url_manager().parse_url_and_apply_state(" + JSONObject.quote(url) + ")";
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.runJavascript(script);
                }
            });
        }
    }

    /**
     * On the web screen, focus is cleared and the keyboard is hidden against the web view's
     * window. In the editor, only the focus is cleared.
     */
    protected void hideKeyboard() {
        // キーボードを隠す
        if (webViewShown) {
            webView.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        } else {
            editText.clearFocus();
        }
    }

    /**
     * The mirror of hideKeyboard. The web view only gets focus, while the editor also gets the
     * keyboard.
     */
    protected void requestInputFocus() {
        // フォーカスを当てる
        if (webViewShown) {
            webView.requestFocus();
        } else {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    protected void reloadWebView() {
        // WebViewをリロードする
        webView.reload();
    }

    /**
     * Returns "" for a blank memo and leaves the clipboard untouched, and callers treat "" as
     * nothing to send. Otherwise the returned text is exactly what goes on the clipboard, so a
     * send carries the same text as the clipboard. The history store receives it only when
     * getClipboardMonitoring is 0.
     */
    private String copyMemoToClipboard() {
        Logger2.logDebugWithTag("DWMainF", "memoToClipboard()");
        String memoText = editText.getTextString();
        if (memoText.trim().isEmpty()) {
            return "";
        }
        if (settings.getUseLocationInfo()) {
            memoText = replacePlaceholders(memoText);
        }
        // クリップボードに保存
        ClipData clip = ClipData.newPlainText("Copied Text", memoText);
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        if (settings.getClipboardMonitoring() == 0) {
            ClipboardHistoryStore.addEntry(App.getAppContext(), memoText);
        }
        return memoText;
    }

    /**
     * Each placeholder has a Japanese and an English spelling, and both are replaced. Coordinates
     * get four decimals: 35.681236 becomes "35.6812". String.format uses the default locale, so
     * the decimal separator follows it, except in the map URL, which always takes a dot.
     */
    private String replacePlaceholders(String memoText) {
        Logger2.logDebug("[緯度経度]");
        double[] latLon = locationService.getLocation();
        // If no location is available, every placeholder stays in the text unchanged.
        if (latLon != null) {
            Logger2.logDebug("緯度 " + String.valueOf(latLon[0]));
            Logger2.logDebug("経度 " + String.valueOf(latLon[1]));
            String latString = String.format("%.4f", latLon[0]);
            String lonString = String.format("%.4f", latLon[1]);

            String address;
            if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
                Logger2.logDebug("[住所]");
                // The address is whatever the status line currently shows, so it depends on what
                // LocationService has written there. Offline, it is empty.
                address = gpsStatusText.getText().toString();
            } else {
                address = "";
            }
            if (address.isEmpty()) {
                // 住所が無い場合は緯度経度
                Logger2.logDebug("[緯度経度]");
                // For example, offline with latitude 12.3456 and longitude 98.7654, the address
                // becomes the two localized labels joined as label:12.3456,label:98.7654.
                address = getString(R.string.Latitude) + ":" + latString + "," + getString(R.string.Longitude) + ":" + lonString;
            }
            String mapUrl = "http://maps.google.com/maps?q=" + String.format(Locale.US, "%.4f,%.4f", latLon[0], latLon[1]);

            memoText = memoText.replace("{@緯度}", latString);
            memoText = memoText.replace("{@Latitude}", latString);
            memoText = memoText.replace("{@経度}", lonString);
            memoText = memoText.replace("{@Longitude}", lonString);
            memoText = memoText.replace("{@住所}", address);
            memoText = memoText.replace("{@Address}", address);
            memoText = memoText.replace("{@地図}", mapUrl);
            memoText = memoText.replace("{@Map}", mapUrl);
        }

        return memoText;
    }

    /**
     * Always sends to the Inbox URL that BookList returns.
     */
    public void onSendClick() {
        Logger2.logDebugWithTag("DWMainF", "onClick(onClick_btn_Send)");
        sendToBookmark(BookList.getInboxUrl(App.getAppContext()));
    }

    /**
     * After the blank check there are three routes. Offline, the memo is saved as a file. With the
     * API ready, it goes to the API. Otherwise it is pasted into the loaded page, or saved when
     * the page is still loading. Every route clears the editor and then runs onSendFinished
     * without waiting for any API result.
     */
    public void sendToBookmark(String url) {
        Logger2.logDebugWithTag("DWMainF", "send2Bookmark():" + url);

        String memoText = copyMemoToClipboard();

        // A blank memo comes back as "", so nothing is stored, sent or cleared, and no toast is
        // shown; the one-shot flags are cleared as onSendFinished would.
        if (memoText.isEmpty()) {
            Logger2.logDebugWithTag("DWMainF", "何も書かれてないよ〜");
            sendFromLongPress = false;
            silentSend = false;
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            // ネットワークが使えないので保存しておく。
            Logger2.logDebugWithTag("DWMainF", "オフラインなので保存します");
            boolean sendTop = settings.isPastePosition();
            // The file keeps the target URL and the current top or bottom setting, and
            // sendSavedMemo replays the memo with both once the web view attaches.
            MemoData.saveMemo(App.getAppContext(), url, "", sendTop, memoText);
            clearMemoBody();
        } else if (isApiReady()) {
            // APIが使えるようなら送信する
            Logger2.logDebug("API 送信");
            sendToApiDefaults(url, memoText);
            clearMemoBody();
        } else {
            // APIが使えない場合には通常のペースト送信
            Logger2.logDebug("ペースト送信");
            if (webView.isLoaded()) {
                Logger2.logDebugWithTag("DWMainF", "送信可能！！");
                // The page moves to the target first, and then pasteFromSettings pastes from the
                // clipboard, which copyMemoToClipboard has just filled. Clearing the editor in
                // between does not touch the clipboard.
                navigateDynalistUrl(url);
                clearMemoBody();
                pasteFromSettings();
                AppsLogger.logAppEvent(App.getAppContext(), AppsLogger.AppEvent.Send);
            } else {
                Logger2.logDebugWithTag("DWMainF", "まだ、送信できないよ〜");
                // まだ読み込み中なので保存しておく
                boolean sendTop = settings.isPastePosition();
                MemoData.saveMemo(App.getAppContext(), url, "", sendTop, memoText);
                clearMemoBody();
            }
        }
        onSendFinished();
    }


    // 送信したあとの処理
    private void onSendFinished() {

        Logger2.logDebug("送信後の処理");
        if (!silentSend) {
            if (sendFromLongPress) {
                if (settings.isContinuousTransmission()) {
                    AppUtils.makeTopToast(App.getAppContext(), R.string.Send, Toast.LENGTH_SHORT).show();
                } else {
                    //アプリ終了
                    AppUtils.makeTopToast(App.getAppContext(), R.string.Send, Toast.LENGTH_SHORT).show();
                    ((WDLMainActivity) getHostActivity()).appFinish();
                }
            } else if (settings.isContinuousTransmission()) {
                //アプリ終了
                AppUtils.makeTopToast(App.getAppContext(), R.string.Send, Toast.LENGTH_SHORT).show();
                ((WDLMainActivity) getHostActivity()).appFinish();
            } else {
                AppUtils.makeTopToast(App.getAppContext(), R.string.Send, Toast.LENGTH_SHORT).show();
            }
        }
        sendFromLongPress = false;
        silentSend = false;
    }

    private void setkeyboardOpen(boolean keyboardShown) {
        if (!keyboardShown) {
            Logger2.logDebugWithTag("DWMainF", "キーボード無し");
        }
    }

    /**
     * Clearing the undo history stops undo from bringing back a memo that has just been sent or
     * cleared.
     */
    protected void clearInputText() {
        // 文字列を初期化
        editText.getText().clear();
        editText.clearUndoHistory();
    }

    protected void clearMemoBodyTemplate() {
        //「テキストをクリアするの場合」テンプレートに戻す
        Logger2.logDebug("clearMemoBodyTemplate()");
        String template = DateTimeFormat.formatDateTime(TemplateStorage.loadTemplate(App.getAppContext(), 0));

        //文字カーソル位置の復元
        if (template != null) {
            int current = template.indexOf("\ue801");
            if (current != -1) {
                String text = template.replaceAll("\ue801", ""); // カーソルマークを消す
                editText.setText(text);
                editText.setSelection(current);
            } else {
                editText.setText(template);
            }
        } else {
            editText.setText("");
        }
        editText.requestFocus();
        editText.clearUndoHistory();
    }

    /**
     * The setting decides whether the editor empties or restarts from the template. Sends and the
     * switch to the web screen both use this.
     */
    private void clearMemoBody() {
        // テンプレート設定に従って処理する
        Logger2.logDebugWithTag("DWMainF", "clearMemoBody()");
        if (settings.isTemplateUse()) {
            clearMemoBodyTemplate();
        } else {
            clearInputText();
        }
    }

    /**
     * The text is cleared only when the user presses Delete. Cancel just logs.
     */
    private void confirmClearText() {
        YesNoDialog.newInstance(getResources().getString(R.string.DeleteAllText), getResources().getString(R.string.DeleteAllTextMessage), 0
                , getResources().getString(R.string.Delete)
                , getResources().getString(R.string.CANCEL), 0, new YesNoDialog.YesNoListener() {
                    @Override
                    public void onNegative() {
                        Logger2.logDebugWithTag("DWMainF", "キャンセル");
                    }

                    @Override
                    public void onPositive() {
                        editText.getText().clear();
                    }
                }).show(getFragmentManager(), "hoge");
    }

    /**
     * Confirms first, then does what clearMemoBodyTemplate does: reload slot 0, place the cursor
     * at the marker and focus the editor.
     */
    private void confirmResetTemplate() {
        //テンプレートにリセット
        Logger2.logDebug("clearMemoBodyTemplateDialog()");
        YesNoDialog.newInstance(getResources().getString(R.string.DeleteMemoText), getResources().getString(R.string.InitializeAllTextMessage), 0
                , getResources().getString(R.string.Initialize)
                , getResources().getString(R.string.CANCEL), 0, new YesNoDialog.YesNoListener() {
                    @Override
                    public void onNegative() {
                        Logger2.logDebugWithTag("DWMainF", "キャンセル");
                    }

                    @Override
                    public void onPositive() {
                        //日付等の変換を行う
                        String template = DateTimeFormat.formatDateTime(TemplateStorage.loadTemplate(App.getAppContext(), 0));
                        int current = template.indexOf("\ue801");
                        if (current != -1) {
                            String text = template.replaceAll("\ue801", ""); // カーソルマークを消す
                            editText.setText(text);
                            editText.setSelection(current);
                        } else {
                            editText.setText(template);
                        }
                        editText.requestFocus();
                    }
                }).show(getFragmentManager(), "hoge");
    }

    /**
     * クリップボード履歴用Activityへ
     */
    private void openClipboardHistory() {
        // Request code 2 brings the chosen entry back to onActivityResult, which inserts it into
        // the editor.
        Intent intent = new Intent(App.getAppContext(), ClipboardHistoryActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 履歴から選択したものをクリップボードにコピーする場合
     */
    private void openClipboardHistoryForResult() {
        // Request code 3 makes onActivityResult put the chosen entry on the clipboard and show a
        // toast, instead of inserting it.
        Intent intent = new Intent(App.getAppContext(), ClipboardHistoryActivity.class);
        startActivityForResult(intent, 3);
    }

    private void clearClipboard() {
        ClipboardHistoryStore.confirmClear((AppCompatActivity) getHostActivity());
    }

    protected void onBookmarkLongClick() {
        Logger2.logDebug("onLongClick_BookmarkLong()");
        toggleBookmark();
    }

    /**
     * Loads a fresh BookList on every call. A URL already in the list is removed only after
     * confirmation, while a new URL is added at once with the page title. Both paths save the
     * list, refresh the icon and refresh the right drawer.
     */
    private void toggleBookmark() {
        Logger2.logDebug("BookmarkLong()");
        final BookList bookList = new BookList();
        bookList.loadList(App.getAppContext());

        final String url = webView.getUrl();

        if (bookList.containsUrl(url)) {
            Logger2.logDebug("すでに登録済");
            // すでに登録済ので削除する
            YesNoDialog.newInstance(getResources().getString(R.string.DelBookmark), getResources().getString(R.string.Delete_message), 0
                    , getResources().getString(R.string.Delete)
                    , getResources().getString(R.string.CANCEL), 0, new YesNoDialog.YesNoListener() {
                        @Override
                        public void onNegative() {
                            Logger2.logDebugWithTag("DWMainF", "キャンセル");
                        }

                        @Override
                        public void onPositive() {
                            bookList.toggleBookmark("", url);// 削除
                            bookList.saveBookmarks(App.getAppContext());
                            String mes = getResources().getString(R.string.BookmarkDelete);
                            AppUtils.makeCenterToast(App.getAppContext(), mes, Toast.LENGTH_SHORT).show();
                            updateBookmarkIcon();
                            ((WDLMainActivity) getHostActivity()).refreshRightDrawer();
                        }
                    }).show(getFragmentManager(), "hoge");
        } else {
            Logger2.logDebug("未登録");
            bookList.toggleBookmark(webView.getTitle(), url);
            bookList.saveBookmarks(App.getAppContext());
            updateBookmarkIcon();

            String mes = getResources().getString(R.string.BookmarkAdd);
            AppUtils.makeCenterToast(App.getAppContext(), mes, Toast.LENGTH_SHORT).show();
            updateBookmarkIcon();
            ((WDLMainActivity) getHostActivity()).refreshRightDrawer();
        }
    }

    /**
     * ブックマーク画面を開く
     */
    private void openBookmarkDrawer() {
        Logger2.logDebug("onClick(onClick_Bookmark)");
        ((WDLMainActivity) getHostActivity()).openDrawerRight();
    }

    public void onHistoryClick() {
        // 履歴を開く
        Logger2.logDebugWithTag("DWMainF", "onClick(onClick_btn_History2)");
        showHistoryMenu();
    }

    private void openMenuDrawer() {
        Logger2.logDebugWithTag("DWMainF", "onClick(btn_Menu)");
        ((WDLMainActivity) getHostActivity()).openDrawerLeft();
    }

    private void onInputClick() {
        // 入力モード
        Logger2.logDebugWithTag("DWMainF", "onClick(btn_Input)");
        showInputScreen();
    }

    private void onPasteClick() {
        // メモのペースト
        Logger2.logDebugWithTag("DWMainF", "onClick(btn_Paste)");
        pasteFromSettings();
    }

    public void onToolBoxClick() {
        Logger2.logDebugWithTag("DWMainF", "onClick(btn_History)");
        showToolBoxMenu();
    }

    /**
     * Item 0 pastes at the top and item 1 at the bottom. This overrides the stored paste position
     * for one paste only.
     */
    private void showPastePositionDialog() {
        String title = getString(R.string.SelectPastePosition);
        String[] items = {getString(R.string.PasteAtTop), getString(R.string.PasteAtBottom)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    pasteAbove();
                } else {
                    pasteBelow();
                }
            }
        });
        builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * OK opens the billing screen. The dialog has no cancel button.
     */
    private void showAddonPasteDialog() {
        String title = getString(R.string.RequiresAddonTitle);
        String message = getString(R.string.RequiresAddon4PasteMessage);
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBillingActivity(); // 課金画面を出す
            }
        });
        builder.show();
    }

    /**
     * Labels and action codes are built in two parallel lists, so a chosen position maps back to
     * its code even when entries are left out. For example, with back history but no forward
     * history, position 4 is back, code 4.
     */
    private void showHistoryMenu() {
        Logger2.logDebugWithTag("DWMainF", "toolBoxMenu()");
        List<String> item = new ArrayList<String>();
        final List<Integer> list = new ArrayList<Integer>();

        item.add(getString(R.string.Title_ClipboardHistory));
        list.add(0);
        item.add(getString(R.string.Reload));
        list.add(5);
        item.add("Redo");
        list.add(1);
        item.add("Undo");
        list.add(2);
        Logger2.logDebugWithTag("KOKO", String.valueOf(webView.canGoForward()));
        if (webView.canGoForward()) {
            item.add(getString(R.string.NavNext));
            list.add(3);
        }
        Logger2.logDebugWithTag("KOKO", String.valueOf(webView.canGoBack()));
        if (webView.canGoBack()) {
            item.add(getString(R.string.NavPrev));
            list.add(4);
        }

        ItemListDialogFragment.newInstance(1, "", AppUtils.toStringArray(item), new ItemListDialogFragment.ItemSelectedListener() {
            @Override
            public void onItemResult(Intent data) {
                // A missing "which" extra falls back to 0, the first entry.
                int index = data.getIntExtra("which", 0);
                switch (list.get(index)) {
                    case 0:
                        Logger2.logDebug("選択：クリップボード履歴");
                        openClipboardHistory();
                        break;
                    case 1:
                        Logger2.logDebug("選択：Redo");
                        DynalistScripts.runRedo(webView);
                        break;
                    case 2:
                        Logger2.logDebug("選択：Undo");
                        DynalistScripts.runUndo(webView);
                        break;
                    case 3:
                        Logger2.logDebug("選択：進む");
                        webView.goForward();
                        break;
                    case 4:
                        Logger2.logDebug("選択：戻る");
                        webView.goBack();
                        break;
                    case 5:
                        Logger2.logDebug("選択：リロード");
                        webView.reload();
                        break;
                    default:
                        break;
                }
            }
        }).show(getFragmentManager(), "Select Menu");
    }


    /**
     * The list is fixed, so the chosen position is the action itself, from clipboard history at 0
     * to date at 5.
     */
    private void showToolBoxMenu() {
        Logger2.logDebugWithTag("DWMainF", "toolBoxMenu()");

        ItemListDialogFragment.newInstance(1, "", new String[]{
                getString(R.string.Title_ClipboardHistory)
                , getString(R.string.insertLocation)
                , getString(R.string.CharacterDecoration)
                , getString(R.string.insertNoteMark)
                , getString(R.string.CheckBox)
                , getString(R.string.DATE)
        }, new ItemListDialogFragment.ItemSelectedListener() {
            @Override
            public void onItemResult(Intent data) {
                switch (data.getIntExtra("which", 0)) {
                    case 0:
                        Logger2.logDebug("選択：クリップボード履歴");
                        openClipboardHistory();
                        break;
                    case 1:
                        Logger2.logDebug("選択：位置情報の追加");
                        showLocationDialog();
                        break;
                    case 2:
                        Logger2.logDebug("選択：文字修飾");
                        editText.showFormatMenu(getMainActivity());
                        break;
                    case 3:
                        Logger2.logDebug("選択：ノートの追加");
                        insertNoteMark();
                        break;
                    case 4:
                        Logger2.logDebug("選択：チェックボックスの追加");
                        insertCheckbox();
                        break;
                    case 5:
                        Logger2.logDebug("選択：日付");
                        DateTimeFormat.pickDateAndInsert(getHostActivity(), "!('y-MM-dd{cal}')", new DateTimeFormat.DateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                editText.insertText(date);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }).show(getFragmentManager(), "Select Menu");
    }

    private void insertCheckbox() {
        editText.toggleCheckbox();
    }

    private void onDynalistClick() {
        Logger2.logDebugWithTag("DWMainF", "onClick(btn_Dynalist)");
        openDynalistScreen();
    }

    private void openDynalistScreen() {
        showWorkFlowyScreen();
    }

    void openInbox() {
        navigateDynalistUrl(BookList.getInboxUrl(App.getAppContext()));
    }

    private void onPhraseClick(View view) {
        Logger2.logDebugWithTag("DWMainF", "onClick(btn_GokuInput)");
        showPhraseDialog();
    }

    /**
     * Three listeners go to DialogHelper.showChoiceDialog. The first handles a chosen phrase, the
     * second opens PhraseListActivity in list mode, and the third inserts a note mark. The chosen
     * phrase first passes through pickDateAndInsert.
     */
    private void showPhraseDialog() {
        Logger2.logDebugWithTag("DWMainF", "insertGoku()");
        final PhraseList phrases = new PhraseList();
        phrases.load(App.getAppContext());
        String[] names = phrases.getNames();
        DialogHelper.showChoiceDialog(getHostActivity(), R.string.Title_PhraseList, names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                DateTimeFormat.pickDateAndInsert(getHostActivity(), phrases.getPhrase(which), new DateTimeFormat.DateSelectListener() {
                    @Override
                    public void onDateSelected(String content) {
                        // The selection start can be past its end after a backwards selection, so
                        // min and max put the range in order. With no selection both values are
                        // the cursor, and the phrase is simply inserted.
                        int start = editText.getSelectionStart();
                        int end = editText.getSelectionEnd();
                        editText.getText().replace(Math.min(start, end), Math.max(start, end), content);
                        restoreCursorPosition();
                    }
                });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(App.getAppContext(), PhraseListActivity.class);
                intent.putExtra("SearchPhrase", false);
                startActivity(intent);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Logger2.logDebug("Add Note Mark");
                insertNoteMark();
            }
        });
    }

    /**
     * A long press opens PhraseListActivity with NewPhrase set, while the second dialog listener
     * opens it without that extra.
     */
    private void onPhraseLongClick() {
        Logger2.logDebug("onLongClick_BookmarkLong()");
        openNewPhrase();
    }

    private void openNewPhrase() {
        Logger2.logDebugWithTag("DWMainF", "newGokuInput()");
        Intent intent = new Intent(App.getAppContext(), PhraseListActivity.class);
        intent.putExtra("SearchPhrase", false);
        intent.putExtra("NewPhrase", true);
        startActivity(intent);
    }

    private void restoreCursorPosition() {
        Logger2.logDebug("modifCursr()");
        String text = editText.getTextString();
        int current = text.indexOf("\ue801");
        if (current != -1) {
            String plainText = text.replaceAll("\ue801", ""); // カーソルマークを消す
            editText.setText(plainText);
            editText.setSelection(current);
        }

        editText.requestFocus();
    }

    private void insertNoteMark() {
        Logger2.logDebugWithTag("DWMainF", "insertNoteMark()");
        editText.insertNoteTemplate();
    }

    /**
     * There are three cases. With a banner shown, the user is sent toward billing. With location
     * use off, confirming turns it on, refreshes the service and then opens the menu. Otherwise
     * the location menu opens directly.
     */
    private void showLocationDialog() {
        if (AdBannerVisibility.isBannerEnabled(App.getAppContext())) {
            // フリーパックなら課金を促す
            String title = getString(R.string.RequiresAddonTitle);
            String message = getString(R.string.RequiresAddon4LocationMessage);
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openBillingActivity(); // 課金画面を出す
                }
            });
            builder.show();
        } else if (!settings.getUseLocationInfo()) {
            // 位置情報を使う設定になっていないならば、位置情報を有効にすることを促す
            YesNoDialog.newInstance(
                    getResources().getString(R.string.RequiresLocationTitle),
                    getResources().getString(R.string.RequiresLocationMessage),
                    0,
                    getResources().getString(R.string.YES),
                    getResources().getString(R.string.NO),
                    0,
                    new YesNoDialog.YesNoListener() {
                        @Override
                        public void onNegative() {
                            Logger2.logDebugWithTag("DWMainF", "キャンセル");
                        }

                        @Override
                        public void onPositive() {
                            // 位置情報を使う設定にする
                            settings.setUseLocationInfo(true);
                            refreshLocationService(); // 位置情報サービスの起動・停止
                            editText.showLocationMenu((AppCompatActivity) getHostActivity()); // メニューを表示させる
                        }
                    })
                    .show(getFragmentManager(), "hoge");
        } else {
            editText.showLocationMenu((AppCompatActivity) getHostActivity());
        }
    }


    /**
     * A font size of 0 in the settings means unset, so the editor's current size is stored
     * instead. A line spacing of -1 means the same. A stored spacing is added to the size with
     * multiplier 0, so the line height equals that sum. For example, size 40 and spacing 10 give
     * 50 px lines. reload true resets the memo.
     */
    private void initInputText(Boolean reload) {
        Logger2.logDebugWithTag("DWMainF", "init_InputText()");
        characterCounter = (TextView) mView.findViewById(R.id.CharacterCounter);

        int size = settings.getFontSize();
        if (size != 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            size = (int) editText.getTextSize();
            settings.setFontSize(size);
        }
        int line = settings.getLineSpacing();
        if (line != -1) {
            editText.setLineSpacing(line + size, 0.0F);
        } else {
            line = (int) editText.getLineSpacingExtra();
            settings.setLineSpacing(line);
        }
        applyShowSpace();
        if (reload) {
            clearMemoBody();
        }
        applyCharCounter();
    }

    private void applyShowSpace() {
        editText.setShowSpace(settings.isShowSpace());
    }

    /**
     * The listener is added or removed to follow the setting, and the counter is filled at once so
     * it does not wait for the next edit.
     */
    private void applyCharCounter() {
        if (settings.isShowCountCharacters()) {
            editText.addTextChangedListener(textWatcher);
            updateCharCount(editText.getTextString());
        } else {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Shows the length of the text after stripFormatting, not the raw length of the editor text.
     */
    private void updateCharCount(CharSequence s) {
        int length = stripFormatting(s.toString()).length();
        characterCounter.setText(Integer.toString(length));
    }

    // 装飾タグとブロック区切り行を除いた文字列を返す（文字数カウント用）
    private String stripFormatting(String text) {
        // Counts only what the reader sees. Decoration tags such as {#B} and {#/U} are removed on
        // every line, and lines equal in lower case to NoteMarkers.noteStartMarker or
        // NoteMarkers.noteEndMarker are
        // dropped. Outside a block, leading spaces and marker characters are stripped; inside a
        // block, each marker character becomes a space. Example: "{#B}ab{#/B}\ncd" gives "ab\ncd",
        // so the count is 5 because the newline counts.
        String[] lines = text.split("\n");
        // split drops trailing empty strings, so text made only of newlines, such as "\n\n", gives
        // an empty array and a count of 0. In the same way, "ab\n" counts 2.
        if (lines.length == 0) {
            return "";
        }
        boolean outsideBlock = true;
        for (int i = 0; i < lines.length; i++) {
            // The start marker is tested before the line is stripped, and the end marker after.
            // Both marker lines are therefore processed with the in-block rules.
            if (lines[i].toLowerCase().equals(NoteMarkers.noteStartMarker)) {
                outsideBlock = false;
            }
            if (outsideBlock) {
                lines[i] = lines[i].replaceAll("\\{#/?[BIU]\\}", "").replaceAll("^[ \ue800]*", "");
            } else {
                lines[i] = lines[i].replaceAll("\\{#/?[BIU]\\}", "").replaceAll("\ue800", " ");
            }
            if (lines[i].toLowerCase().equals(NoteMarkers.noteEndMarker)) {
                outsideBlock = true;
            }
        }
        // The join starts from the first line as it is, and the marker filter applies from the
        // second line on.
        String result = lines[0];
        for (int i = 1; i < lines.length; i++) {
            String lower = lines[i].toLowerCase();
            if (!lower.equals(NoteMarkers.noteStartMarker) && !lower.equals(NoteMarkers.noteEndMarker)) {
                result = result + "\n" + lines[i];
            }
        }
        return result;
    }

    void openBillingActivity() {
        Logger2.logDebugWithTag("DWMainF", "doBilling()");
        Intent iab = new Intent(App.getAppContext(), BillingActivity.class);
        iab.putExtra("PRODUCT_ID", "jp.dranelix.app.dynawrite.removeads");
        startActivityForResult(iab, 6);
    }

    /**
     * Returns the title at index 0 and the URL at index 1, both read from the web view at the time
     * of the call.
     */
    String[] getTitleAndUrl() {
        return new String[]{webView.getTitle(), webView.getUrl()};
    }

    /**
     * Acts only when the saved tutorial page is 2 and the page has loaded. It switches to the web
     * screen if needed and then starts the tutorial, all on the UI thread.
     */
    void resumeTutorialWebView() {
        if (TutorialActivity.getSavedPage(getHostActivity()) == 2 && webView.isLoaded()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isWebViewMode()) {
                        showWorkFlowyScreen();
                    }
                    startTutorial();
                }
            });
        }
    }

    /**
     * Like resumeTutorialWebView for page 4, and it also opens the right drawer before starting
     * the tutorial.
     */
    void resumeTutorialBookmark() {
        if (TutorialActivity.getSavedPage(getHostActivity()) == 4 && webView.isLoaded()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isWebViewMode()) {
                        showWorkFlowyScreen();
                    }
                    ((WDLMainActivity) getHostActivity()).openDrawerRight();
                    startTutorial();
                }
            });
        }
    }

    /**
     * For page 5, the drawer is closed before the web screen is ensured and the tutorial starts.
     */
    void resumeTutorialClose() {
        if (TutorialActivity.getSavedPage(getHostActivity()) == 5 && webView.isLoaded()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WDLMainActivity activity = (WDLMainActivity) getHostActivity();
                    activity.closeDrawer();
                    if (!isWebViewMode()) {
                        showWorkFlowyScreen();
                    }
                    startTutorial();
                }
            });
        }
    }

    /**
     * The guard lets only one tutorial activity be launched until request 102 returns. At page 0
     * the web screen is shown first.
     */
    void startTutorial() {
        if (tutorialStarted) {
            // すでにチュートリアルに移行済み
            return;
        }
        tutorialStarted = true;
        if (TutorialActivity.getSavedPage(getHostActivity()) == 0) {
            //ユーザーに準備をうながす
            showWorkFlowyScreen();
        }
        Intent intent = new Intent(App.getAppContext(), TutorialActivity.class);
        startActivityForResult(intent, 102);
    }

    boolean isBookmarked() {
        String url = webView.getUrl();
        return BookList.hasBookmark(getHostActivity(), url);
    }

    boolean isInputMode() {
        return !webViewShown;
    }

    boolean isWebViewMode() {
        return webViewShown;
    }

    boolean canUndo() {
        return editText.canUndo();
    }

    boolean canRedo() {
        return editText.canRedo();
    }

    /**
     * Runs the session script on the UI thread and parses its result as JSON with id, email and
     * username fields. A missing field or an unparsable result throws JSONException, which is
     * printed, and nothing is saved. The double-brace map is an anonymous HashMap subclass.
     */
    void loadDynalistAccount() {
        final String initScript = DynalistScripts.sessionInfoScript;

        if (getHostActivity() != null) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(initScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String userInfo) {
                            Logger2.logDebug(userInfo);
                            if (userInfo != null) {
                                try {
                                    JSONObject userInfoJson = new JSONObject(userInfo);
                                    final String accountId = userInfoJson.getString("id");
                                    final String email = userInfoJson.getString("email");
                                    final String name = userInfoJson.getString("username");
                                    // アカウント情報が取れたら解析ログに送信
                                    AppsLogger.saveParams(App.getAppContext(), new HashMap<String, Object>() {
                                        {
                                            put("dynalist_name", name);
                                            put("dynalist_id", accountId);
                                            put("dynalist_mail", email);
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * スワイプでリロードを起動
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        YesNoDialog.newInstance(getResources().getString(R.string.Reload_title), null, 0
                , getResources().getString(R.string.Reload)
                , getResources().getString(R.string.CANCEL), 0, new YesNoDialog.YesNoListener() {
                    @Override
                    public void onPositive() {
                        //リロードボタンがクリックされた時に呼ばれる
                        webView.reload();
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show(getFragmentManager(), "hoge");

    }

    /**
     * The two states of the floating menu. opne is the one that showFabMenu sets.
     */
    private enum ScreenState {
        opne,
        close
    }

    private boolean hasPendingTutorial() {
        return false;
    }

    /**
     * All three callbacks save whatever color they receive, so picking, changing and cancelling
     * are handled the same way.
     */
    private class ColorPickerListener implements ColorPickerDialog.ColorPickerListener {
        @Override
        public void onCancel(int color) {
            saveBaseColor(color);
        }

        @Override
        public void onChengeSelectColor(int color) {
            saveBaseColor(color);
        }

        @Override
        public void onSelectOK(int color) {
            saveBaseColor(color);
        }
    }

    /**
     * Stores the color as the memo background and applies it to the editor with the matching text
     * tint, as applyInputColors does at startup.
     */
    private void saveBaseColor(int color) {
        settings.setMemoBackgroundColor(color);
        editText.setBackgroundColor(color);
        editText.setTextColor(SettingLibBase.getTintColor(color));
    }

    /**
     * Each case matches a request code used in this class: 2 and 3 from the clipboard history
     * screens, 102 from the tutorial and 3001. Other codes only pass through to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logDebugWithTag("FILE:F", "onActivityResult:S");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                Logger2.logDebugWithTag("DWMainF", " Return クリップボード履歴(メモ入力画面)");
                if (resultCode == Activity.RESULT_OK) {
                    Logger2.logDebugWithTag("DWMainF", "resultCode == RESULT_OK");
                    if (data != null) {
                        String text = data.getExtras().getString("key.StringData");
                        Logger2.logDebugWithTag("DWMainF", "Return DATA:" + text);
                        editText.insertText(text);
                    }
                } else {
                    Logger2.logDebugWithTag("DWMainF", "resultCode != RESULT_OK");
                }
                break;
            case 3:
                Logger2.logDebugWithTag("DWMainF", " Return クリップボード履歴(WebView)");
                if (resultCode == Activity.RESULT_OK) {
                    Logger2.logDebugWithTag("DWMainF", "resultCode == RESULT_OK");
                    if (data != null) {
                        String text = data.getExtras().getString("key.StringData");
                        Logger2.logDebugWithTag("DWMainF", "Return DATA:" + text);
                        ClipData clip = ClipData.newPlainText("Copied Text", text);
                        ((ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
                        Toast.makeText(getHostActivity().getApplicationContext(), R.string.CopyToClipMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Logger2.logDebugWithTag("DWMainF", "resultCode != RESULT_OK");
                }
                break;
            case 102: {
                Logger2.logDebugWithTag("DWMainF", "チュートリアルから戻った");
                // tutorialStarted is cleared before onTutorialReturn, so a resumed step can launch
                // the tutorial again.
                tutorialStarted = false;
                onTutorialReturn();
            }
            break;
            case 3001:
                Logger2.logDebug("What's Nwe ダイアログからonActivityResult()に帰ってきたよ〜");
                startTutorial();
                break;
            default:
                break;
        }
        Logger2.logDebugWithTag("FILE:F", "onActivityResult:E");
    }

    /**
     * Indexes 0 to 3 each trigger one silent send to the Inbox, and any other index does nothing.
     */
    protected void handleMultiSend(int index) {
        Logger2.logDebug("multiSend():" + index);
        if (index >= 0 && 3 >= index) {
            sendSilently();
        }
    }

    /**
     * A saved tutorial page below 11 is reset to 0 on every creation, so an unfinished tutorial
     * starts over. A page of 11 or more is kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logDebugWithTag("FILE:F", "onCreate()S");
        super.onCreate(savedInstanceState);
        if (TutorialActivity.getSavedPage(getHostActivity()) < 11) {
            TutorialActivity.savePage(getHostActivity(), 0);
        }
        Logger2.logDebugWithTag("FILE:F", "onCreate()E");
    }

    /**
     * settings is created before super.onCreateView, and mView is set from its result. On a new
     * instance webViewShown is false, so the editor branch runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logDebugWithTag("FILE:F", "onCreateView()S");

        settings = new AppSettings(App.getAppContext());
        mView = super.onCreateView(inflater, container, savedInstanceState);
        setButtonImages();

        if (isInputMode()) {
            showInputScreen();
        } else {
            showWorkFlowyScreen();
        }

        updateFabSizes();
        return mView;
    }

    @Override
    public void onPause() {
        Logger2.logDebugWithTag("FILE:F", "onPause()S");
        super.onPause();
        webView.onModeChange();
        Logger2.logDebugWithTag("FILE:F", "onPause()E");
    }

    /**
     * Focus goes to whichever screen is visible, and then the location service is started or
     * stopped. At tutorial page 0, the main looper shows the web screen and starts the tutorial
     * after 1000 ms.
     */
    @Override
    public void onResume() {
        Logger2.logDebugWithTag("FILE:F", "onResume()S");
        super.onResume();
        setkeyboardOpen(false);
        if (webViewShown) {
            webView.requestFocus();
        } else {
            editText.requestFocus();
        }

        refreshLocationService();

        // チュートリアルステップが"0"なら起動する
        if (!hasPendingTutorial() && TutorialActivity.getSavedPage(getHostActivity()) == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWorkFlowyScreen();
                    startTutorial();
                }
            }, 1000L);
        }
        Logger2.logDebugWithTag("FILE:F", "onResume()E");
    }

    /**
     * Pages of 11 or more do nothing. At page 0 with the editor showing, showWorkFlowyScreen runs,
     * and its onAnimationEnd calls this method again, which now starts the tutorial. Pages 2, 4
     * and 5 resume their own steps, and any other page starts the tutorial directly.
     */
    void showNextTutorial() {
        int step = TutorialActivity.getSavedPage(getHostActivity());
        if (step >= 11) {
            return;
        }

        switch (step) {
            case 0: {
                if (webViewShown) {
                    startTutorial();
                } else {
                    showWorkFlowyScreen();
                }
            }
            break;
            case 2: {
                resumeTutorialWebView();
            }
            break;
            case 4: {
                resumeTutorialBookmark();
            }
            break;
            case 5: {
                resumeTutorialClose();
            }
            break;
            default: {
                startTutorial();
            }
            break;
        }
    }

    /**
     * Below page 11, only pages 2, 4 and 5 resume a step. From 11 on, the settings the tutorial
     * may have changed are applied to the screen.
     */
    void onTutorialReturn() {
        int step = TutorialActivity.getSavedPage(getHostActivity());
        if (step < 11) {
            if (step == 2) {
                resumeTutorialWebView();
            } else if (step == 4) {
                resumeTutorialBookmark();
            } else if (step == 5) {
                resumeTutorialClose();
            }
        } else {
            applySettings();
        }
    }

    /**
     * The entries depend on which button opened the menu. From fabMenu the list is Menu, Bookmark,
     * the two pastes, clipboard history, reload, undo and redo. From another view, the memo screen
     * replaces Bookmark and forward and back are added when available. The codes in list keep each
     * action fixed.
     */
    void showFabPopupMenu(View fab) {
        final List<Integer> list = new ArrayList<Integer>();
        List<String> words = new ArrayList<String>();
        if (fab != this.fabMenu) {
            words.add(getString(R.string.pref_Category_MemoScreen));
            list.add(0);
        }
        words.add(getString(R.string.Menu));
        list.add(1);
        if (fab == this.fabMenu) {
            words.add(getString(R.string.Title_Bookmark));
            list.add(2);
        }
        words.add(getString(R.string.PasteAtTop));
        list.add(3);
        words.add(getString(R.string.PasteAtBottom));
        list.add(4);
        words.add(getString(R.string.ClipboardHistory));
        list.add(5);
        words.add(getString(R.string.Reload));
        list.add(10);
        words.add(getString(R.string.Undo));
        list.add(6);
        words.add(getString(R.string.Redo));
        list.add(7);
        if (fab != this.fabMenu) {
            if (webView.canGoForward()) {
                words.add(getString(R.string.NavNext));
                list.add(8);
            }
            if (webView.canGoBack()) {
                words.add(getString(R.string.NavPrev));
                list.add(9);
            }
        }
        ItemListDialogFragment.newInstance(1, "", AppUtils.toStringArray(words), new ItemListDialogFragment.ItemSelectedListener() {
            @Override
            public void onItemResult(Intent data) {
                int index = data.getIntExtra("which", 0);
                switch (list.get(index)) {
                    case 0:
                        Logger2.logDebug("選択：メモ入力画面");
                        showInputScreen();
                        break;
                    case 1:
                        Logger2.logDebug("選択：メニュー");
                        openMenuDrawer();
                        break;
                    case 2:
                        Logger2.logDebug("選択：ブックマーク");
                        openBookmarkDrawer();
                        break;
                    case 3:
                        Logger2.logDebug("選択：上にペースト");
                        pasteAbove();
                        break;
                    case 4:
                        Logger2.logDebug("選択：下にペースト");
                        pasteBelow();
                        break;
                    case 5:
                        Logger2.logDebug("選択：クリップボード履歴");
                        // This path uses request code 3, so the chosen history entry goes to the
                        // clipboard rather than into the editor.
                        openClipboardHistoryForResult();
                        break;
                    case 6:
                        Logger2.logDebug("選択：Undo");
                        DynalistScripts.runUndo(webView);
                        break;
                    case 7:
                        Logger2.logDebug("選択：Redo");
                        DynalistScripts.runRedo(webView);
                        break;
                    case 8:
                        Logger2.logDebug("選択：進む");
                        webView.goForward();
                        break;
                    case 9:
                        Logger2.logDebug("選択：戻る");
                        webView.goBack();
                        break;
                    case 10:
                        Logger2.logDebug("選択：リロード");
                        webView.reload();
                        break;
                    default:
                        break;
                }
            }
        }).show(getFragmentManager(), "Select Menu");
    }

    /**
     * The checks run in order: network, memo text, then token. The memo is copied to the clipboard
     * before the token check, so a missing token still leaves it there. Success clears the editor
     * and runs onSendFinished, while an error only shows a toast.
     */
    private void sendToInbox() {
        Logger2.logDebug("KOKO apiSendInbox");
        if (!NetworkUtils.isNetworkConnected(getHostActivity())) {
            Logger2.logDebug("offlineなので送信できません！");
            Toast.makeText(getHostActivity(), R.string.NetworkUnusable, Toast.LENGTH_LONG).show();
            sendFromLongPress = false;
            return;
        }
        String memoText = copyMemoToClipboard();
        if (memoText.isEmpty()) {
            Logger2.logDebug("何も書かれてないよ〜");
            sendFromLongPress = false;
            return;
        }
        if (settings.getApiSecretToken().isEmpty()) {
            Logger2.logDebug("Secret token 未登録");
            Toast.makeText(getHostActivity(), R.string.NoSecretToken, Toast.LENGTH_LONG).show();
            sendFromLongPress = false;
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("token", settings.getApiSecretToken());
            // Index 0 puts the new item first in the Inbox and -1 puts it last, depending on
            // isApiInboxAtTop.
            if (settings.isApiInboxAtTop()) {
                body.put("index", 0);
            } else {
                body.put("index", -1);
            }
            // AllTextTitle sends the whole memo as content. FirstTitleOtherNote splits off the
            // first line as the title, with the rest as the note. Any other mode adds no content.
            switch (settings.getApiWritingMode()) {
                case AllTextTitle: {
                    body.put("content", memoText);
                    break;
                }
                case FirstTitleOtherNote: {
                    String[] parts = splitTitleAndNote(memoText);
                    body.put("content", parts[0]);
                    body.put("note", parts[1]);
                    break;
                }
                default:
                    break;
            }
            body.put("checked", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is posted to the Inbox add endpoint of the public Dynalist API, and both
        // callbacks return to the UI thread only while the fragment is attached.
        new JsonPostTask("https://dynalist.io/api/v1/inbox/add", body.toString(), new JsonPostTask.JsonResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getHostActivity() != null) {
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearMemoBody();
                            AppUtils.makeCenterToastRes(getHostActivity().getApplicationContext(), R.string.SendComplete, Toast.LENGTH_SHORT).show();
                            // onSendFinished runs only on success, so the toast and app finish
                            // follow the server reply; a failure only clears the long-press flag.
                            onSendFinished();
                        }
                    });
                }
            }

            @Override
            public void onError(JSONObject result) {
                if (getHostActivity() != null) {
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendFromLongPress = false;
                            AppUtils.makeCenterToastRes(getHostActivity().getApplicationContext(), R.string.SendingFailed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).execute(new String[0]);
    }

    /**
     * The API route needs both conditions: no banner shown and a stored secret token.
     */
    private boolean isApiReady() {
        Logger2.logDebug("mSettingLib.isProVersion():" + !AdBannerVisibility.isBannerEnabled(App.getAppContext()));
        Logger2.logDebug("mSettingLib.getApiSecretToken() is set:" + !settings.getApiSecretToken().isEmpty());
        return !AdBannerVisibility.isBannerEnabled(App.getAppContext()) && !settings.getApiSecretToken().isEmpty();
    }

    // 保存されている未送信メモを送信する
    private void sendSavedMemos() {
        // Sends only the first stored memo. sendSavedMemo calls back here after deleting that
        // file, so the list is worked off one memo at a time. The chain stops at a memo that
        // cannot be loaded or that the API fails to store, or when offline, and any remaining
        // files wait for the next attach.
        List<String> list = MemoData.listMemoFiles(App.getAppContext());
        if (list.size() > 0) {
            sendSavedMemo(list.get(0));
        }
    }

    /**
     * A missing or unreadable file stops the chain. When offline nothing is sent, and the file
     * stays for a later attach.
     */
    private void sendSavedMemo(final String fileName) {
        if (FileStorage.fileExists(App.getAppContext(), fileName)) {
            final MemoData memo = MemoData.loadMemo(App.getAppContext(), fileName);
            if (memo == null) {
                return;
            }
            Activity activity = getHostActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkConnected(getContext())) {
                            if (isApiReady()) {
                                Logger2.logDebug("API 送信");
                                // The file is deleted, and the next memo sent, only once the API
                                // has stored this one; a failed send keeps it for a later attempt.
                                sendToApi(memo.url, memo.atTop, memo.memo, new DynalistInserter.ResultCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        App.getAppContext().deleteFile(fileName);
                                        sendSavedMemos();
                                    }

                                    @Override
                                    public void onFailure(JSONObject errorResponse) {
                                    }
                                });
                            } else {
                                // Without the API, the page moves to the memo's URL and the text
                                // is pasted at the saved position. The paste script handles the
                                // text directly, without the clipboard.
                                Logger2.logDebug("ペースト送信");
                                webView.gotoUrl(memo.url);
                                pasteAt(memo.atTop, memo.memo);
                                AppsLogger.logAppEvent(App.getAppContext(), AppsLogger.AppEvent.Send);
                            }
                            // After either route the page goes to the Inbox.
                            openInbox();
                            // A pasted memo's file is deleted right after the paste is started. No
                            // result is waited for.
                            if (!isApiReady()) {
                                App.getAppContext().deleteFile(fileName);
                                sendSavedMemos();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * true pastes through pasteAndSend at the top, and false through pasteOnly at the bottom.
     */
    private void pasteAt(boolean toTop, String text) {
        if (toTop) {
            pasteAndSend(text);
        } else {
            pasteOnly(text);
        }
    }

    /**
     * Uses the current paste position for top or bottom, and passes no callback, so the result is
     * not reported.
     */
    private void sendToApiDefaults(String url, String text) {
        sendToApi(url, settings.isPastePosition(), text, null);
    }

    /**
     * Returns at once without the API. Otherwise it logs the send, moves the page to url, and
     * inserts the parsed outline under the location DynalistInserter reads from url, with index 0
     * first and -1 last. On the early returns and on a null outline the callback is not called.
     */
    private void sendToApi(String url, final boolean toTop, String text, final DynalistInserter.ResultCallback callback) {
        Logger2.logDebug("apiSendTo()");
        if (!isApiReady()) {
            return;
        }
        InboxSender.logSend(getContext(), InboxSender.SendTarget.SendByApi);
        navigateDynalistUrl(url);
        final String token = settings.getApiSecretToken();
        if (token != null && !token.isEmpty()) {
            final DynalistInserter.ItemLocation location = DynalistInserter.parseLocation(url);
            // A URL that DynalistInserter cannot parse ends the send here without a message.
            if (location == null) {
                return;
            }
            final List<DynalistInserter.OutlineItem> items = DynalistInserter.OutlineItem.parseOutline(text);
            Logger2.logDebug("itemDatas:" + items);
            // A null outline is reported to CrashReporter, and nothing is sent.
            if (items == null) {
                Logger2.logDebug("Error !! ItemData.itemDataFromTextAll is nil");
                CrashReporter.recordException("Error !! ItemData.itemDataFromTextAll is nil");
            } else if (getHostActivity() != null) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = toTop ? 0 : -1;
                        DynalistInserter.insertItemDatas(token, location.documentId, location.itemId, index, items, callback);
                    }
                });
            }
        }
    }

    // 1行目をタイトル、残りをノートに分ける
    private String[] splitTitleAndNote(String text) {
        String note = "";
        if (text == null) {
            text = "";
        }
        String[] lines = text.split("\n");
        String title;
        if (lines.length == 1) {
            title = text.trim();
        } else {
            title = lines[0].trim();
            // substring keeps everything after the first line, starting with its newline, and
            // replaceFirst removes only that one leading newline.
            note = text.substring(lines[0].length()).replaceFirst("^\n", "");
        }
        return new String[]{title, note};
    }
}
