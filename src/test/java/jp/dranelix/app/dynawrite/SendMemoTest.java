/*
 * Robolectric tests for sending a memo: pasting it into the loaded page as OPML, queuing it as a
 * file while offline, posting it to the inbox through the API, and inserting it as an outline
 * under a bookmark. WebView scripts never run here, so ScriptLog records what the activity hands
 * to evaluateJavascript, and pageReportsLoaded plays the page's load callback. API tests send
 * AsyncTasks through an inline executor so requests and callbacks finish inside the click.
 * StubServer answers them, checking the token it was given.
 */
package jp.dranelix.app.dynawrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.JsonPostTask;

/** Issue 5: sending a memo (paste into the page, offline queue, inbox API, API into a bookmark). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendMemoTest.ScriptLog.class)
public class SendMemoTest {

	/** Keeps every script handed to a WebView, in order (the page's JavaScript doesn't run here). */
	@Implements(WebView.class)
	public static class ScriptLog extends ShadowWebView {
		/**
		 * Static so tests can read it without reaching the shadow instance; entries pile up, so
		 * tests read the last entry or clear the list first.
		 */
		static final List<String> scripts = new ArrayList<>();

		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			scripts.add(script);
			// The super call keeps the normal shadow behaviour, including any callback handling.
			super.evaluateJavascript(script, callback);
		}
	}

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** What the page's script does once the outliner is up: AndroidInterface.LoadingScreenOFF(). */
	private static void pageReportsLoaded(WDLMainActivity activity) throws Exception {
		// The interface object is reached by reflection, so the test needs no compile-time
		// reference to its class.
		Object js = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("AndroidInterface");
		js.getClass().getMethod("LoadingScreenOFF").invoke(js);
		// Idling 1500 ms also runs delayed work posted by the load callback, such as sending
		// queued memos.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
	}

	private static WDLEditText type(WDLMainActivity activity, String memo) {
		WDLEditText editText = activity.findViewById(R.id.extractEditText);
		editText.setText(memo);
		return editText;
	}

	@Test
	public void sendPastesMemoIntoLoadedPage() throws Exception {
		// ContinuousTransmission is set only for this test; the send is still expected to finish
		// the activity.
		prefs.edit().putBoolean("ContinuousTransmission", true).commit();
		WDLMainActivity activity = MainScreen.start();
		pageReportsLoaded(activity);
		WDLEditText editText = type(activity, "Buy milk");
		activity.findViewById(R.id.btn_send).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Buy milk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Buy milk", ClipboardHistoryStore.loadHistory(activity).get(0));
		// Only the newest script is checked, since page setup may have logged others before it.
		assertTrue(ScriptLog.scripts.get(ScriptLog.scripts.size() - 1).contains("pastOPML(\"<?xml"));
		assertFalse(editText.getTextString().contains("Buy milk"));
		assertEquals(activity.getString(R.string.Send), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineMemoIsSavedAndSentWhenPageLoads() throws Exception {
		WDLMainActivity activity = MainScreen.start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is the offline case, so the memo goes to a file instead of the
		// page.
		shadowOf(cm).setActiveNetworkInfo(null);
		WDLEditText editText = type(activity, "Offline memo");
		activity.findViewById(R.id.btn_send).performClick();
		assertFalse(editText.getTextString().contains("Offline memo"));
		assertEquals(1, MemoData.listMemoFiles(activity).size());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Clearing the log makes index 0 the first script sent after the reload, which must be the
		// queued memo; its file is then gone.
		ScriptLog.scripts.clear();
		pageReportsLoaded(activity);
		assertTrue(ScriptLog.scripts.get(0).contains("pastOPML(\"<?xml"));
		assertTrue(MemoData.listMemoFiles(activity).isEmpty());
	}

	@Test
	public void apiInboxSlotSendsTwoMemos() throws Exception {
		// Putting ApiSendInbox in button slot 5 makes the send button post to the inbox API, with
		// "tok" matching the stub's token.
		prefs.edit().putString("ButtonSetting_5", "ApiSendInbox").putString("ApiSecretToken", "tok").commit();
		// Running AsyncTasks inline makes the request and its toast complete before performClick
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try (StubServer server = new StubServer("tok")) {
			WDLMainActivity activity = MainScreen.start();
			WDLEditText editText = type(activity, "First memo");
			activity.findViewById(R.id.btn_send).performClick();
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.SendComplete)));
			assertFalse(editText.getTextString().contains("First memo"));

			// With ApiHowToWrite "1", the first line becomes the content and the remaining lines
			// the note, as the second stored record shows.
			prefs.edit().putBoolean("isApiInboxAtTop", true).putString("ApiHowToWrite", "1").commit();
			type(activity, "Title\nNote line\nmore");
			activity.findViewById(R.id.btn_send).performClick();
			List<String> stored = server.stored(2);
			assertTrue(stored.get(0), stored.get(0).startsWith("stored inbox/root[0] {\"id\":\"n1\",\"content\":\"First memo\",\"note\":\"\""));
			assertTrue(stored.get(1), stored.get(1).startsWith("stored inbox/root[0] {\"id\":\"n2\",\"content\":\"Title\",\"note\":\"Note line\\nmore\""));
		}
	}

	@Test
	public void apiInboxStopsAndFailures() throws Exception {
		prefs.edit().putString("ButtonSetting_5", "ApiSendInbox").commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WDLMainActivity activity = MainScreen.start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, the check stops the send with NetworkUnusable before the empty editor is looked
		// at.
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals(activity.getString(R.string.NetworkUnusable), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		type(activity, "  \n ");
		activity.findViewById(R.id.btn_send).performClick();
		// Whitespace only is not sent and shows no toast, so the count stays at the earlier one.
		assertEquals(1, ShadowToast.shownToastCount());

		WDLEditText editText = type(activity, "Kept memo");
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals(activity.getString(R.string.NoSecretToken), ShadowToast.getTextOfLatestToast());

		// A token the stub rejects must end in SendingFailed and leave the memo in the editor for
		// a retry.
		prefs.edit().putString("ApiSecretToken", "wrong").commit();
		try (StubServer server = new StubServer("tok")) {
			activity.findViewById(R.id.btn_send).performClick();
		}
		assertEquals(activity.getString(R.string.SendingFailed), ShadowToast.getTextOfLatestToast());
		assertEquals("Kept memo", editText.getTextString());
	}

	@Test
	public void bookmarkSendByApiInsertsOutline() throws Exception {
		MainScreen.storePaid(RuntimeEnvironment.getApplication());
		prefs.edit().putString("ApiSecretToken", "tok").commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try (StubServer server = new StubServer("tok", "docA")) {
			WDLMainActivity activity = MainScreen.start();
			WDLEditText editText = type(activity, "Parent\n Child\nSecond");
			// The bookmark names docA with root as its target. The leading space puts Child under
			// Parent (n1), and Second goes to root index 1.
			activity.sendToBookmark("https://dynalist.io/d/docA#z=root");
			List<String> stored = server.stored(3);
			assertTrue(stored.get(0), stored.get(0).startsWith("stored docA/root[0] {\"id\":\"n1\",\"content\":\"Parent\""));
			assertTrue(stored.get(1), stored.get(1).startsWith("stored docA/n1[0] {\"id\":\"n2\",\"content\":\"Child\""));
			assertTrue(stored.get(2), stored.get(2).startsWith("stored docA/root[1] {\"id\":\"n3\",\"content\":\"Second\""));
			assertFalse(editText.getTextString().contains("Parent"));
		}
	}

	@Test
	public void bookmarkSendByApiSurvivesNoAnswer() throws Exception {
		// No server: JsonPostTask hands DynalistInserter a null error body.
		MainScreen.storePaid(RuntimeEnvironment.getApplication());
		prefs.edit().putString("ApiSecretToken", "tok").commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WDLMainActivity activity = MainScreen.start();
		type(activity, "Nobody answers");
		activity.sendToBookmark("https://dynalist.io/d/docA#z=root");
		assertEquals(activity.getString(R.string.Send), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAnswerEndsInError() throws Exception {
		// Port 0 lets the system choose a free loopback port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends 200 with no body, so the task has no JSON to parse.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		final List<JSONObject> errors = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
			new JsonPostTask(url, "{}", new JsonPostTask.JsonResultListener() {
				@Override
				public void onSuccess(JSONObject json) {
				}

				@Override
				public void onError(JSONObject json) {
					errors.add(json);
				}
			}).execute();
		} finally {
			server.stop(0);
		}
		// The empty answer must reach onError exactly once.
		assertEquals(1, errors.size());
	}

	@Test
	public void insertedOutlineReportsOneResult() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		List<String> results = new ArrayList<>();
		try (StubServer server = new StubServer("tok", "docA")) {
			// Three items go out but the callback must fire once, with success, for the whole
			// outline.
			DynalistInserter.insertItemDatas("tok", "docA", "root", -1,
					DynalistInserter.OutlineItem.parseOutline("Parent\n Child\nSecond"), new DynalistInserter.ResultCallback() {
				@Override
				public void onSuccess(JSONObject result) {
					results.add("stored");
				}

				@Override
				public void onFailure(JSONObject errorResponse) {
					results.add("failed");
				}
			});
		}
		assertEquals(Arrays.asList("stored"), results);
	}

	@Test
	public void savedMemoStaysWhenTheApiDoesNotStoreIt() throws Exception {
		MainScreen.storePaid(RuntimeEnvironment.getApplication());
		prefs.edit().putString("ApiSecretToken", "wrong").commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The memo is queued for a bookmark while the token is wrong, so the send on page load
		// fails and the file must stay.
		MemoData.saveMemo(RuntimeEnvironment.getApplication(), "https://dynalist.io/d/docA#z=root", "", false, "Saved memo");
		WDLMainActivity activity = MainScreen.start();
		pageReportsLoaded(activity);
		assertEquals(1, MemoData.listMemoFiles(activity).size());
	}

	@Test
	public void opmlTakesATextEndingInAnOpenTag() {
		// Text ending in "{#" must still yield an XML document rather than fail.
		assertTrue(DynalistScripts.toOpml("Buy milk {#").startsWith("<?xml"));
	}

	@Test
	public void outlineParsesIntoParentsChildrenAndNotes() {
		List<DynalistInserter.OutlineItem> items = DynalistInserter.OutlineItem.parseOutline(
				"Parent\n Child\n-- Note Start --\nnote line\n-- Note End --\nSecond");
		assertEquals(2, items.size());
		assertEquals("Parent", items.get(0).content);
		assertEquals(1, items.get(0).children.size());
		assertEquals("Child", items.get(0).children.get(0).content);
		assertEquals("note line", items.get(0).children.get(0).note);
		assertEquals("Second", items.get(1).content);
		assertTrue(items.get(1).children.isEmpty());
	}

	@Test
	public void savedMemoRoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		// An unrelated app file is written first, so listMemoFiles must return only memo files.
		ClipboardHistoryStore.addEntry(context, "another file of the app");
		MemoData.saveMemo(context, "https://dynalist.io/d/docA", "", false, "Saved\n memo");
		List<String> files = MemoData.listMemoFiles(context);
		assertEquals(1, files.size());
		MemoData memo = MemoData.loadMemo(context, files.get(0));
		assertEquals("https://dynalist.io/d/docA", memo.url);
		assertFalse(memo.atTop);
		assertEquals("Saved\n memo", memo.memo);
	}
}
