package jp.dranelix.app.dynawrite;

import android.content.Context;

import app.ui.Logger2;
import app.ui.DateTimeFormat;
import app.ui.FileStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A memo as loaded from its file. The title is written on save, but the constructor drops it,
 * along with the context.
 */
public class MemoData {
	String url;
	boolean atTop = true;
	String memo;

	MemoData(Context context, String url, String title, boolean atTop, String memo){
		setFields(context, url, title, atTop, memo);
	}


	private void setFields(Context context, String url, String title, boolean atTop, String memo){
		this.url = url;
		this.atTop = atTop;
		this.memo = memo;
	}


	/**
	 * Each call writes a new file named after the current millisecond, so two saves within the
	 * same second get names of their own.
	 */
	static void saveMemo(Context context, String url, String title, boolean atTop, String memo){
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("url", url);
			jobj.put("title", title);
			jobj.put("atTop", atTop);
			jobj.put("memo", memo);

			String jsonstr = jobj.toString();

			FileStorage.writeFile(context, MemoData.generateFileName(), jsonstr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String generateFileName(){
		// The pattern gives 17 digits, from year down to millisecond, so names sort in time order.
		// The format must stay in step with the pattern in listMemoFiles.
		String datetimestr = DateTimeFormat.formatNow("yyyyMMddHHmmssSSS");
		String namebody = "MemoData_" + datetimestr;
		return namebody + ".txt";
	}


	public static List<String> listMemoFiles(Context context){
		String[] lst = context.fileList();

		// java.util.Arraysは継続性がないので、ArrayListに変換
		List<String> names = new ArrayList<String>(Arrays.asList(lst));

		for(int i=0; i<names.size(); i++){
			String str = names.get(i);

			// Keeps only names that generateFileName can produce for years 2000 to 2099, with or
			// without the milliseconds that older versions left out. Other files of the app are
			// dropped from the list.
			if(!Pattern.matches("^MemoData_20[0-9][0-9][01][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-5][0-9]([0-9]{3})?.txt$", str))
			{
				names.remove(str);
				// Steps back because removing an entry shifts the later ones down one place.
				// Without this step, the name after each removed one would be skipped.
				i--;
				Logger2.logDebug("** remove(str):" + str);
			}
		}

		for(String ff : names)
			Logger2.logDebug("ff:" + ff);

		return names;
	}

	/**
	 * Returns null when the text cannot be parsed as a JSON object. A missing atTop becomes true,
	 * and missing strings become null.
	 */
	static MemoData loadMemo(Context context, String filename){
		String jsonStr = FileStorage.readFile(context, filename);

		try {
			JSONObject jobj = new JSONObject(jsonStr);

			String url = MemoData.getStringOrNull(jobj, "url");
			String title = getStringOrNull(jobj, "title");
			boolean atTop = getBooleanOrDefault(jobj, "atTop", true);
			String memo = getStringOrNull(jobj, "memo");
			return new MemoData(context, url, title, atTop, memo);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null both for a missing or JSON-null key and when reading the key fails.
	 */
	private static String getStringOrNull(JSONObject jsonObject, String key){
		if(jsonObject.isNull(key)) return null;
		try {
			return jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	private static boolean getBooleanOrDefault(JSONObject jsonObject, String key, boolean defaultValue){
		if(jsonObject.isNull(key)) return defaultValue;
		try {
			return jsonObject.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
