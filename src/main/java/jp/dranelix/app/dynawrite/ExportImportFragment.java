/*
 * Builds a settings screen from an XML resource in onCreate and wires six clickable entries, three
 * for phrases and three for bookmarks. Export and link entries turn stored data into a string
 * through PhraseList or BookList and place it on the clipboard with a toast. Import entries read
 * the clipboard text and hand it to the matching import call. The two onAttach overloads route to
 * onAttachContext once per attach, with the API level deciding which overload makes the call.
 */
package jp.dranelix.app.dynawrite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.phrase.PhraseList;
import app.ui.Logger2;

/** <P>フレーズ・ブックマークのエクスポート／インポート設定画面。</P>
 *  <P>エクスポート結果はクリップボードへコピーし、インポートはクリップボードの内容から行う。</P>
 */
public class ExportImportFragment extends PreferenceFragmentCompat {

	/**
	 * Reads the text of the first item in the current primary clip, or null when the clipboard is
	 * empty or holds no text. Both import handlers pass this text unchanged to their import call,
	 * so the clipboard must already hold the exported text; on null they import nothing.
	 */
	private String readClipboardText() {
		// getActivity() is non-null only while the fragment is attached; this runs from clicks on
		// the shown screen.
		ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		// Only the first clip item is read, so text held in later items is ignored.
		if (clip == null || clip.getItemAt(0).getText() == null) {
			return null;
		}
		return clip.getItemAt(0).getText().toString();
	}


	/**
	 * 各エクスポート／インポート項目のクリック時の処理を設定する。
	 */
	private void initOnClickEvent() {
		// findPreference looks keys up in the XML added in onCreate, so initOnClickEvent must run
		// after addPreferencesFromResource, and each key used here must exist there.
		findPreference("Phrases_Export").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String json = PhraseList.getJson(getActivity());
				copyToClipboard(json);

				// Returning true tells the preference framework the click is handled.
				return true;
			}
		});


		findPreference("Phrases_Import").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String json = readClipboardText();
				// An empty or non-text clipboard skips the import with no message to the user.
				if (json == null) {
					return true;
				}
				// The clipboard text is passed on unchanged; parsing it is left to PhraseList.
				PhraseList.importPhrases(getActivity(), json);
				return true;
			}
		});

		findPreference("Phrases_ExportUrlScheme").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The returned string is copied like the JSON export; a null result copies nothing
				// and shows no toast.
				String url = PhraseList.buildImportUrl(getActivity());
				copyToClipboard(url);
				return true;
			}
		});


		findPreference("Bookmark_Export").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference preference) {
				// Bookmarks follow the same export, import and link pattern as phrases, through
				// BookList's own methods.
				String json = BookList.toJson(getActivity());
				copyToClipboard(json);
				return true;
			}
		});


		findPreference("Bookmark_Import").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String json = readClipboardText();
				if (json == null) {
					return true;
				}
				// As with phrases, the text goes to BookList unchanged and parsing happens there.
				BookList.importFromJson(getActivity(), json);
				return true;
			}
		});

		findPreference("Bookmark_ExportUrlScheme").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String url = BookList.getImportLink(getActivity());
				copyToClipboard(url);
				return true;
			}
		});

	}

	/**
	 * @param context
	 */
	private void onAttachContext(Context context) { }

	/**
	 * API 22 以下のときのみ {@link #onAttachContext(Context)} を呼ぶ。
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// From API 23 the Context overload makes the call instead, so returning here keeps
		// onAttachContext to one call per attach.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return;
		}
		onAttachContext(activity);
	}

	/**
	 * Nothing is added here; the screen's preferences come from addPreferencesFromResource in
	 * onCreate.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Up to API 22 super.onAttach(Context) has already called onAttachContext through
		// onAttach(Activity).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			onAttachContext(context);
		}
	}

	/**
	 * 設定画面を読み込み、クリック時の処理を設定する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.logDebug("onCreate()");
		// super.onCreate sets up the PreferenceManager, which addPreferencesFromResource needs, so
		// it must come first.
		super.onCreate(savedInstanceState);

		// Must precede initOnClickEvent, whose findPreference lookups need these entries.
		addPreferencesFromResource(R.xml.wdl_preference_export);
		initOnClickEvent();

		Logger2.logDebug("onCreate()E");
	}

	/**
	 * ツールバーのタイトルを設定する。
	 */
	@Override
	public void onResume() {
		Logger2.logDebug("onResume()");
		super.onResume();

		// The title changes only under WDLSettingsActivity; any other host keeps its own title.
		if(getActivity() instanceof WDLSettingsActivity){
			((WDLSettingsActivity)getActivity()).setToolbarTitle(R.string.pref_ExportImport);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}



	private void copyToClipboard(String str) {
		// A null export result copies nothing and shows no toast.
		if(str == null){
			return;
		}
		// "Copied Text" is only the clip's label; the clip's text is the exported string.
		ClipData clip = ClipData.newPlainText("Copied Text", str);

		ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// set to clipboard.
		cm.setPrimaryClip(clip);
		// The same toast follows all three export and link entries.
		Toast.makeText(getActivity(), R.string.ExportToClipMessage, Toast.LENGTH_LONG).show();
	}

}
