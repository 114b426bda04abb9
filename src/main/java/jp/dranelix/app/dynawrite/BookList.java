/*
 * Keeps bookmarks as name and URL pairs in a private file, and keeps the inbox entry in default
 * shared preferences. Instance methods edit an in-memory list that loadList fills from the file
 * and saveBookmarks writes back whole, while the static helpers read the file again on every call.
 * URLs act as keys, so lookup, toggling and import all match on the URL. Bookmarks can be exported
 * as a JSON array inside an app link and imported from such an array, which keeps only dynalist.io
 * URLs not already present.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.ui.AppUtils;
import app.ui.Logger2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【機能】      ブックマーク関連の機能と保持データを集めたクラス
 *
 */

class BookList implements Serializable {
	/**
	 * Each element is a two-entry array with the name at 0 and the URL at 1; the getters index
	 * into it directly.
	 */
	private ArrayList<String[]> bookmarks = new ArrayList<>();

	String getName(int index) {
		return bookmarks.get(index)[0];
	}

	String getUrl(int index) {
		return bookmarks.get(index)[1];
	}

	/**
	 * Scans the whole list without stopping, so with duplicates it returns the last match: for
	 * URLs [a, b, a] and item a it gives 2. An empty list or no match gives -1.
	 */
	private static int indexOfUrl(ArrayList<String[]> target, String item) {
		int ret = -1;
		for (int i = 0; i < target.size(); i++)	{
			if (target.get(i)[1].equals(item)) {
				ret = i;
			}
		}
		return ret;
	}

	private int indexOfUrl(String item) {
		return indexOfUrl(bookmarks, item);
	}

	private static boolean containsUrl(ArrayList<String[]> target, String item) {
		return indexOfUrl(target, item) >= 0;
	}

	boolean containsUrl(String item) {
		return containsUrl(bookmarks, item);
	}

	static boolean hasBookmark(Context context, String item) {
		return containsUrl(BookList.loadBookmarks(context),item);
	}

	/**
	 * Removes every occurrence of the suffix, not only a trailing one: "Plan - Dynalist" becomes
	 * "Plan".
	 */
	static String stripTitleSuffix(String oldTitle) {
		String suffix = " - Dynalist";
		String newTitle = oldTitle;
		if (oldTitle.contains(suffix)) {
			newTitle = oldTitle.replace(suffix, "");
		}
		return newTitle;
	}

	static String getInboxUrl(SharedPreferences pref) {
		Logger2.logDebugWithTag("BookList", "getInbox()");
		// With no stored value the inbox defaults to the site root.
		return pref.getString("InboxUrl", "https://dynalist.io/");
	}

	static String getInboxUrl(Context context) {
		Logger2.logDebugWithTag("BookList", "getInbox()");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return getInboxUrl(pref);
	}

	static String getInboxName(SharedPreferences pref) {
		Logger2.logDebugWithTag("BookList", "getInboxName()");
		return pref.getString("InboxName", "Dynalist");
	}

	/**
	 * Strips the title suffix before storing and returns the entry it replaced; the index must
	 * already be within the list.
	 */
	String[] setEntry(int index, String name, String url) {
		String newName = stripTitleSuffix(name);
		String[] entry = {newName, url};
		return bookmarks.set(index, entry);
	}

	String[] getBookmark(int index) {
		return bookmarks.get(index);
	}

	/**
	 * Reads the file on each call; a failed read gives an empty list, so any index then throws.
	 */
	static String[] loadEntry(Context context, int index) {
		ArrayList<String[]> bookmarks = loadBookmarks(context);
		return bookmarks.get(index);
	}

	String[] setEntry(int index, String[] entry) {
		return bookmarks.set(index, entry);
	}

	int size() {
		return bookmarks.size();
	}

	static String[] getNames(ArrayList<String[]> bookmarks)	{
		List<String> names = new ArrayList<String>();
		for (String[] a: bookmarks) {
			names.add(a[0]);
		}
		return names.toArray(new String[0]);
	}

	/**
	 * Indexes at or past the end are ignored, but a negative index still reaches ArrayList.remove
	 * and throws.
	 */
	void removeAt(int index) {
		if (index < bookmarks.size()) {
			bookmarks.remove(index);
		}
	}

	private static ArrayList<String[]> castList(Object list) {
		@SuppressWarnings("unchecked")
		ArrayList<String[]> tmp = (ArrayList<String[]>) list;
		return tmp;
	}

	static void setInbox(Context context, String[] entry) {
		setInbox(context, entry[0], entry[1]);
	}

	static void setInbox(Context context, String name, String url) {
		Logger2.logDebugWithTag("BookList", "setInbox()");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edp = pref.edit();
		edp.putString("InboxName", stripTitleSuffix(name));
		edp.putString("InboxUrl", url);
		edp.apply();
	}

	static String toJson(Context context) {
		ArrayList<String[]> bookmarks = loadBookmarks(context);

		ArrayList<String> jsonArray = new ArrayList<>();
		for (String[] bookmark : bookmarks) {
			String name = bookmark[0];
			// Backslashes are doubled before quotes are escaped, so a name like a"b becomes a\"b
			// and the new escapes are not doubled again.
			name = name.replace("\\", "\\\\").replace("\"", "\\\"");
			String url = bookmark[1];
			String json = "{\"name\":\"" + name + "\",\"url\":\"" + url + "\"}";
			jsonArray.add(json);
		}

		String[] jsonArray2 = AppUtils.toStringArray(jsonArray);
		// Arrays.toString joins the objects as [x, y] with a comma and space, which still parses
		// as a JSON array; an empty list gives [].
		return Arrays.toString(jsonArray2);
	}

	static String getImportLink(Context context) {
		String jsonString = toJson(context);

		String link = null;
		try {
			// The scheme is the lower-cased app name. URLEncoder turns spaces into +, so each +
			// becomes %20, and * and - are percent-encoded as well. On an encoding failure the
			// method returns null.
			link = context.getString(R.string.app_name).toLowerCase() + "://import?bookmark=" +
					URLEncoder.encode(jsonString, "UTF-8")
							.replace("*", "%2a")
							.replace("-", "%2d")
							.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return link;
	}

	static void importFromJson(Context context, String jsonArrayString) {
		BookList bookList = new BookList();
		bookList.loadList(context);
		boolean parsed = false;
		try {
			// Zero-width spaces are removed before parsing.
			jsonArrayString = jsonArrayString.replace("\u200B", "");
			JSONArray jsonArray = new JSONArray(jsonArrayString);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				if (jsonObject.isNull("name") || jsonObject.isNull("url")) {
					Logger2.logDebug("Data Erro");
				} else {
					String thisUrl = jsonObject.getString("url");

					if (thisUrl.startsWith("https://dynalist.io/")) {
						bookList.addBookmarkIfAbsent(jsonObject.getString("name"), jsonObject.getString("url"));
					}
				}
			}
			parsed = true;
		} catch (JSONException ex) {
			ex.printStackTrace();
		} finally {
			// Runs even after a parse error, so entries read before the error are still saved. The
			// success message needs both the parse and the save to have worked.
			if (bookList.saveBookmarks(context) && parsed) {
				Toast.makeText(context, R.string.ImportSuccessMessage, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Any failure, including a missing file on first run, is logged and yields an empty list, so
	 * callers never get null.
	 */
	static ArrayList<String[]> loadBookmarks(Context context) {
		Logger2.logDebugWithTag("BookList", "loadFile()");
		ArrayList<String[]> bookmarks = new ArrayList<String[]>();
		try (FileInputStream fin = context.openFileInput("Bookmark.dat")) {
			ObjectInputStream in = new ObjectInputStream(fin);
			bookmarks = castList(in.readObject());
			in.close();
		} catch (Exception e) {
			Logger2.logDebugWithTag("BookList", "Error ? " + e);
		}
		return bookmarks;
	}

	static boolean writeFile(Context context, ArrayList<String[]> bookmarks) {
		Logger2.logDebugWithTag("BookList", "saveFile()");
		try (FileOutputStream fou = context.openFileOutput("Bookmark.dat", Context.MODE_PRIVATE)) {
			// MODE_PRIVATE replaces the whole file. A write error is logged and returns false.
			ObjectOutputStream out = new ObjectOutputStream(fou);
			out.writeObject(bookmarks);
			out.close();
			return true;
		} catch (Exception e) {
			Logger2.logDebugWithTag("BookList", "Error save");
			return false;
		}
	}

	/**
	 * Adds the page when its URL is absent and otherwise removes the matching entry; the change
	 * stays in memory until saveBookmarks.
	 */
	void toggleBookmark(String name, String url) {
		Logger2.logDebugWithTag("BookList", "addBookmark()");
		Logger2.logDebugWithTag("BookList", "name:" + name);
		Logger2.logDebugWithTag("BookList", "url:" + url);

		int index = indexOfUrl(url);

		if (index == -1) {
			String[] entry = {stripTitleSuffix(name), url};
			bookmarks.add(entry);
		} else {
			removeAt(index);
		}
	}

	public void addBookmarkIfAbsent(String name, String url) {
		int index = this.indexOfUrl(url);
		if (index == -1) {
			String[] entry = {stripTitleSuffix(name), url};
			bookmarks.add(entry);
		}
	}

	boolean saveBookmarks(Context context) {
		Logger2.logDebugWithTag("BookList", "save()");
		return writeFile(context, this.bookmarks);
	}

	void loadList(Context context) {
		Logger2.logDebugWithTag("BookList", "loadList()");
		this.bookmarks = loadBookmarks(context);
	}

	String[] getEntry(int index) {
		return getBookmark(index);
	}

	static String getUrlAt(Context context, int index) {
		return loadEntry(context, index)[1];
	}

	/**
	 * Returns the name and URL in the same order as a bookmark entry, so the result fits
	 * setInbox(Context, String[]).
	 */
	static String[] getInboxEntry(Context context) {
		Logger2.logDebugWithTag("BookList", "getInbox()");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return new String[]{getInboxName(pref), getInboxUrl(pref)};
	}
}
