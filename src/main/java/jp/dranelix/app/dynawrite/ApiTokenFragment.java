/*
 * Shows the Dynalist developer page in an embedded web view, picks up the API secret token that
 * the page reveals, and lets the user store it. When the developer page has loaded, an injected
 * script reports each change in the token's visibility through the web event listener. The
 * listener records the token in apiToken, sets tokenFetched and relabels the single button. The
 * button and the back key then save the token to AppSettings and pop the fragment, asking first
 * when a different token is already saved. onCreateView must create tokenStore before init_view,
 * because the button colours and later saves read it.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.ui.App;
import app.ui.Logger2;
import app.ui.YesNoDialog;

import jp.dranelix.app.base.SettingLibBase;

public class ApiTokenFragment extends Fragment {
	/**
	 * Comes from the inflated layout; it is looked up in setupWebView and destroyed in onDetach.
	 */
	private WDLWebView webView;

	private View rootView;
	/**
	 * Last token the page reported; it is empty when the page hid the token or showed only the
	 * placeholder text.
	 */
	public String apiToken = "";
	/**
	 * Becomes true on the first report from the page, even an empty one, and nothing here resets
	 * it; it switches the button and back key from plain closing to saving.
	 */
	public boolean tokenFetched = false;
	/**
	 * Created in onCreateView; it supplies the base colour and the saved token.
	 */
	private AppSettings tokenStore;

	public ApiTokenFragment() {
		// Required empty public constructor
	}

	/**
	 * Chooses the label from the fetch state: no report yet gives Back, a report with an empty
	 * token gives deleteApiToken, and a non-empty token gives registrationApiToken. The text is
	 * set through runOnUiThread so the change happens on the UI thread whichever thread calls
	 * this.
	 */
	private void updateButtonText() {
		final Button button1 = (Button) rootView.findViewById(R.id.btn1);
		Logger2.logDebug("KOKO setButtonText");
		int resourceId;
		if (tokenFetched) {
			if (apiToken.isEmpty()) {
				resourceId = R.string.deleteApiToken;
			} else {
				resourceId = R.string.registrationApiToken;
			}
		} else {
			resourceId = R.string.Back;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				button1.setText(resourceId);
			}
		});
	}

	/**
	 * Before any token report the button only closes. After one, it stores apiToken, an empty
	 * value included, and closes without comparing it to the saved token, unlike handleBackPress.
	 */
	protected void init_Button(final View rootView) {
		//button1
		Button button1 = (Button) rootView.findViewById(R.id.btn1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ボタン1の処理
				if (tokenFetched) {
					tokenStore.setApiSecretToken(apiToken);
					closeFragment();
				} else {
					closeFragment();
				}
			}
		});
	}

	/**
	 * setupWebView runs last, so the page load starts only after the button and key listener are
	 * in place.
	 */
	protected void init_view(final View rootView) {
		setupButtonColors(rootView);
		init_Button(rootView);
		setupKeyListener(rootView);
		setupWebView(rootView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger2.logDebug("onActivityCreated()S");
		super.onActivityCreated(savedInstanceState);
		Logger2.logDebug("onActivityCreated()E");
	}

	@Override
	public void onAttach(Activity activity) {
		Logger2.logDebug("onAttach(Activity)S");
		super.onAttach(activity);
		// On SDK levels above LOLLIPOP_MR1 this returns before onAttachContext, leaving that call
		// to the Context overload.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return;
		}
		onAttachContext(activity);
		Logger2.logDebug("onAttach(Activity)E");
	}

	@Override
	public void onAttach(Context context) {
		Logger2.logDebug("onAttach(Context)S");
		super.onAttach(context);
		onAttachContext(context);
		Logger2.logDebug("onAttach(Context)E");
	}

	protected void onAttachContext(Context context) {
		Logger2.logDebug("onAttachContext()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.logDebug("onCreate()S");
		super.onCreate(savedInstanceState);
		Logger2.logDebug("onCreate()E");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Logger2.logDebug("onCreateView()S");
		tokenStore = new AppSettings(App.getAppContext());
		rootView = inflater.inflate(R.layout.fragment_get_api_secret_token, container, false);
		init_view(rootView);
		return rootView;
	}

	@Override
	public void onDetach() {
		Logger2.logDebug("onDetach()S");
		// The web view is destroyed on detach, and rootView is dropped so the detached fragment no
		// longer holds the view tree.
		webView.destroy();
		rootView = null;
		super.onDetach();
		Logger2.logDebug("onDetach()E");
	}

	@Override
	public void onPause() {
		Logger2.logDebug("onPause()S");
		super.onPause();
		webView.onModeChange();
		Logger2.logDebug("onPause()E");
	}

	@Override
	public void onResume() {
		Logger2.logDebug("onResume()S");
		super.onResume();
		Logger2.logDebug("onResume()E");
	}

	private void setupWebView(View rootView) {
		webView = rootView.findViewById(R.id.webview);

		ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
		// The bar starts hidden and is handed to the web view through setProgressBar.
		progressBar.setVisibility(View.GONE);
		webView.setProgressBar(progressBar);

		WebEventListener webEventListener = new WebEventListener() {
			@Override
			public void onPageUpdated(final WebView view, String url) {
				// Compares the view's current URL, not the url argument, so the script is injected
				// only while the developer page itself is shown.
				if ("https://dynalist.io/developer".equals(view.getUrl())) {

					// トークン表示の切り替えを監視し、トークンをアプリへ送る
					String javascript = "!function(){var isShow;setInterval(function(){var target=$(\"code.api-secret-string\"),token=target.text();isShow!=target.is(\":visible\")&&(target.is(\":visible\")&&\"api_secret_key_string\"!=token?webkit.messageHandlers.getApiSecretToken.postMessage(token):webkit.messageHandlers.getApiSecretToken.postMessage(\"\"),isShow=target.is(\":visible\"))},1e3)}();";
					// The script polls every second and posts only when the token element's
					// visibility flips. It posts the token text when the element becomes visible
					// and does not hold the placeholder api_secret_key_string, and an empty string
					// otherwise. The result callback only logs the script's return value.
					view.evaluateJavascript(javascript,
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String result) {
									Logger2.logDebug("KOKO result:" + result);
								}
							});
				}
			}

			@Override public void onPageStarted(WebView view, String url) {}
			// Handles each value the page posts; any value, empty or not, marks the token as
			// fetched.
			@Override public void onApiSecretTokenReceived(String token) {
				// The log shows only whether the token is empty.
				Logger2.logDebug("KOKO getApiSecretToken:" + (TextUtils.isEmpty(token) ? "" : "***"));
				apiToken = token;
				tokenFetched = true;
				updateButtonText();
			}
			@Override
			public void onCursorPositionChanged(WDLWebView view, CursorPosition position) {
			}

			@Override
			public void onLoadingStateChanged(WDLWebView view, boolean loading) {}
			@Override
			public void onWebViewAttached(WDLWebView view) {
				Logger2.logDebug("初期読込終了");
			}
		};
		webView.setListener(webEventListener);
		WDLWebView.ScrollCallback scrollCallback = new WDLWebView.ScrollCallback() {

			@Override
			public void onScrolledToTop() {
				Logger2.logDebugWithTag("SCROLL:", "最後尾");
			}

			@Override
			public void onScrolledToBottom() {
				Logger2.logDebugWithTag("SCROLL:", "先頭!!");
			}

			@Override
			public void onScrolled(int l, int t) {
				Logger2.logDebugWithTag("SCROLL:", "(X:" + String.valueOf(l) + " , Y:" + String.valueOf(t) + ")");
			}
		};
		webView.setOnScrollCallback(scrollCallback);

		// Starts the first load; loadUrl skips it if the view is already at this address.
		loadUrl("https://dynalist.io/developer");
	}
	/**
	 * Paints the button with the base colour from settings and uses the tint SettingLibBase
	 * derives from that colour for the text.
	 */
	private void setupButtonColors(View rootView) {
		int backgroundColor = tokenStore.getBaseColor();
		int textColor = SettingLibBase.getTintColor(backgroundColor);

		Button button1 = (Button) rootView.findViewById(R.id.btn1);
		button1.setTextColor(textColor);
		button1.setBackgroundColor(backgroundColor);
	}

	/**
	 * Pops the top entry of the fragment manager's back stack.
	 */
	private void closeFragment() {
		getFragmentManager().popBackStack();
	}

	/**
	 * Runs on the UI thread and does nothing if the web view already shows url, so a repeated call
	 * does not reload the page.
	 */
	void loadUrl(final String url) {
		getActivity().runOnUiThread(new Runnable() {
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
	 * The root view is made focusable and takes focus so it receives key events. Only the release
	 * of the back key is handled, and only after a token report; in every other case, returning
	 * false lets the default handling proceed.
	 */
	private void setupKeyListener(View rootView) {
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
					return false;
				}
				if (!tokenFetched) {
					return false;
				}
				handleBackPress();
				return true;
			}
		});
		rootView.requestFocus();
	}


	/**
	 * Without a token report it just closes. Otherwise it compares the saved token with apiToken:
	 * an empty or equal saved value closes without saving, and a different non-empty saved value
	 * opens a yes/no dialog. Example: saved "A" with reported "B" opens the dialog, while saved ""
	 * with reported "B" closes and leaves "" saved.
	 */
	public void handleBackPress() {
		if (!tokenFetched) {
			closeFragment();
			return;
		}
		String savedToken = tokenStore.getApiSecretToken();
		// The logs show only whether each token is empty, never its value.
		Logger2.logDebug("KOKO:token1:" + (TextUtils.isEmpty(savedToken) ? "" : "***"));
		Logger2.logDebug("KOKO:token2:" + (TextUtils.isEmpty(apiToken) ? "" : "***"));


		if (savedToken.isEmpty() || savedToken.equals(apiToken)) {
			closeFragment();
		} else {
			YesNoDialog dialog = YesNoDialog.newInstance(
					getResources().getString(R.string.SecretTokenDifferentTitle),
					getString(R.string.SecretTokenDifferentMessage),
					0,
					getResources().getString(R.string.register),
					getResources().getString(R.string.NO),
					0,
					new YesNoDialog.YesNoListener() {
						@Override
						public void onPositive() {
							// The register choice saves through the static AppSettings setter with
							// the activity as context; either choice then closes the fragment.
							AppSettings.setApiSecretToken(getActivity(), apiToken);
							closeFragment();
						}

						@Override
						public void onNegative() {
							Logger2.logDebug("キャンセル");
							closeFragment();
						}
					});
			dialog.show(getFragmentManager(), "hoge");
		}
	}
}
