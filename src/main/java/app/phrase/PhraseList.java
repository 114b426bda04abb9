/*
 * Keeps an ordered list of name-and-phrase pairs and saves it as a Java-serialized ArrayList in an
 * app-private file. It also converts the list to and from JSON for sharing through an import URL.
 * Callers construct a list, call load to replace its entries with the file contents, edit it, then
 * call save. readFile falls back to two default entries when the file is missing, unreadable or
 * holds an empty list. The static helpers getJson, buildImportUrl and importPhrases each work on a
 * fresh list bound to "Phrases.dat".
 */
package app.phrase;

import android.content.Context;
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

public class PhraseList implements Serializable {


    /**
     * Each element is a two-string array, with the name at index 0 and the phrase at index 1, as
     * getName, getPhrase, getNames and toJson read them.
     */
    protected ArrayList<String[]> entries;

    private String fileName="Phrases.dat";

    /**
     * リスト作成
     *
     */
    public PhraseList() {
        // Uses the same file name the static helpers work with.
        initialize("Phrases.dat");
    }



    /**
     * エントリを追加する
     *
     * @param name エントリ名
     * @param phrase エントリの本体
     */
    public void addPhrase(String name, String phrase) {
        // Appends at the end; duplicate names are kept.
        String[] a={name,phrase};
        entries.add(a);

    }

    /**
     * エントリを取得する
     * @param position 取得位置
     * @return エントリの本体
     */
    public String getPhrase(int position) {

            // An out-of-range position throws IndexOutOfBoundsException from ArrayList.
            return entries.get(position)[1];
    }


    /**
     * エントリを配列形式で取得する
     * @param position 取得位置
     * @return 名前と本体の２つの文字列からなる配列
     */
    public String[] getEntry(int position) {

        // Returns the stored array itself, so writing into it changes the list.
        return entries.get(position);
    }


    /**
     * 配列リストの初期化
     *
     * @param fileName 保存ファイル名
     */
    public void initialize(String fileName) {
        entries = new ArrayList<String[]>();
        setFileName(fileName);
    }

    /**
     * ファイル名をセットする
     * @param fileName　設定ファイル名
     */
    public void setFileName(String fileName){
        this.fileName=fileName;
    }

    /**
     * 名前のみのリストを作って返す
     * @return 文字列の配列
     */
    public String[] getNames(){
        List<String> list=new ArrayList<String>();

        for(String[] a:entries){
            list.add(a[0]);
        }
        // Names come out in list order; an empty list gives an empty array.
        return list.toArray(new String[]{});
    }


    /**
     * Jsonを返す
     * @param context コンテキスト
     * @return Jsonデータ
     */
    public static String getJson(Context context){
        PhraseList phraseList=new PhraseList();
        phraseList.load(context);
        return phraseList.toJson();

    }


    public String[] setEntry(int item, String[] strings) {
       // ArrayList.set returns the entry that was replaced.
       return entries.set(item,strings);
    }

    public int getSize() {
        return entries.size();
    }

    public void removeEntry(int item) {
        // Indexes at or past the size are ignored; a negative index still reaches remove, which
        // throws.
        if(item<getSize())
        entries.remove(item);
    }

    public String[] updateEntry(int updateItem, String name, String phrase) {
        final String[] a={name,phrase};
        return(entries.set(updateItem,a));
    }

    /**
     * ファイルに保存
     * @param context コンテキスト
     */
    public boolean save(Context context){
        Logger2.logDebugWithTag("PhraseList", "save()");
        // Writes the whole list, replacing what the file held.
        return writeFile(context,fileName,entries);
    }

    public String getName(int index) {
        return entries.get(index)[0];
    }

    public String[] fetchEntry(int item) {
        return getEntry(item);
    }

    public PhraseList(String fileName) {
        initialize(fileName);
    }


    /**
     * [基本]インポートURLを作る
     *
     * @return インポートURL
     */
    public static String buildImportUrl(Context context){
        String json=getJson(context);

        String url=null;
        try {
            // The scheme is the lowercased app name. URLEncoder turns a space into "+", leaves "*"
            // and "-" as they are, and turns a literal "+" into "%2B"; the replacements then
            // escape what remains. For example "a b-c*" encodes to "a+b-c*" and ends as
            // "a%20b%2dc%2a". If UTF-8 is unsupported, the method returns null.
            url=context.getString(StringRes.app_name).toLowerCase()+"://import?phrases=" + URLEncoder.encode(json,"UTF-8")
                    .replace("*","%2a")
                    .replace("-","%2d")
                    .replace("+","%20") ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    private static ArrayList<String[]> defaultEntries(Context context) {
        ArrayList<String[]> list = new ArrayList<String[]>();
        // A missing or empty saved list is replaced with these two rows.
        list.add(new String[]{context.getString(StringRes.YMD),"'yyyy'-'MM'-'dd'"});
        list.add(new String[]{context.getString(StringRes.Time),"'HH:mm'"});
        return list;
    }

    /**
     * ファイルに保存
     * @param context コンテキスト
     * @param file ファイル名
     * @param data 保存データ

     */
    public static boolean writeFile(Context context, String file, ArrayList<String[]> data) {
        Logger2.logDebugWithTag("PhraseList", "saveFile()");
        try (FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE)) {
            // MODE_PRIVATE replaces any earlier file. A failure is logged and returns false.
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The list is written as one object, and readFile reads it back as the same ArrayList
            // of String arrays.
            oos.writeObject(data);
            oos.close();
            return true;
        } catch (Exception e) {
            Logger2.logDebugWithTag("PhraseList", "Error");
            return false;
        }
    }

    /**
     * ファイルを読み込む
     * @param context コンテキスト
     * @param file ファイル名

     */
    public static ArrayList<String[]> readFile(Context context, String file) {
        Logger2.logDebugWithTag("PhraseList", "loadFile()");
        ArrayList<String[]> data = new ArrayList<String[]>();
        try (FileInputStream fis = context.openFileInput(file)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // A missing file throws FileNotFoundException, and that or any read or cast failure is
            // caught, leaving data empty.
            data = castList(ois.readObject());
            ois.close();
        } catch (Exception e) {
            Logger2.logDebugWithTag("PhraseList", "Error");
        }
        // A saved empty list also lands here, so after deleting every entry and saving, the next
        // load shows the two defaults again.
        if (data.isEmpty()) {
            return defaultEntries(context);
        }
        return data;
    }



    /**
     * Jsonを取り込む
     *
     * @param phrases　phrasesデータ
     */
    public boolean importJson(String phrases){
        try {
            // Zero-width spaces (U+200B) are removed before parsing. On a parse error nothing is
            // added and false is returned; a bad row later in the array stops the import, but rows
            // added before it stay.
            JSONArray jsonArray=new JSONArray(phrases.replace("\u200B",""));
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonRow=jsonArray.getJSONObject(i);
                // A row lacking name or phrase, or with either one null, is skipped and logged,
                // and the loop goes on.
                if(!jsonRow.isNull("name")&&!jsonRow.isNull("phrase")){
                    addPhrase(jsonRow.getString("name"),jsonRow.getString("phrase"));
                }
                else{
                    Logger2.logDebug("DATA Error");
                }
            }
            // Rows are appended after the existing entries without checking for duplicates.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * ファイルからロードする
     *
     * @param context コンテキスト
     */
    public void load(Context context){
        Logger2.logDebugWithTag("PhraseList", "loadList()");
        // Replaces the list, so entries added before load are dropped.
        entries = readFile(context, fileName);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String[]> castList(Object obj) {
        return (ArrayList<String[]>)obj;
    }

    /**
     * Jsonに変換する
     *
     * @return Json文字列
     */
    public String toJson(){
        List<String> jsonList=new ArrayList<String>();

        for(String[] dataRow:entries){
            // JSONObject.quote escapes the text and wraps it in double quotes, so names with
            // quotes or newlines stay valid JSON.
            jsonList.add("{\"name\":"
                    +JSONObject.quote(dataRow[0])
                    +","+"\"phrase\":"+JSONObject.quote(dataRow[1])
                    +"}");
        }

        // Arrays.toString joins the rows with ", " inside square brackets, which forms a JSON
        // array such as [{"name":"a","phrase":"b"}]; no entries gives "[]".
        return Arrays.toString(AppUtils.toStringArray(jsonList));
    }

    /**
     * 文字列データからインポートする
     * @param context コンテキスト
     * @param phrases　文字列データ
     */
    public static void importPhrases(Context context, String phrases) {
        // Imported rows are added to the saved ones. The list is saved even when parsing failed,
        // which writes back what was loaded.
        PhraseList phraseList = new PhraseList();
        phraseList.load(context);
        boolean imported = phraseList.importJson(phrases);
        // Shown only when the text parsed and the list was saved.
        if (phraseList.save(context) && imported) {
            Toast.makeText(context, StringRes.ImportSuccessMessage, Toast.LENGTH_LONG).show();
        }

    }
}
