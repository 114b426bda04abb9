/*
 * Reads and writes appearance settings in the default SharedPreferences: base color, button color
 * and the text-under-buttons flag. Each value is reachable through an instance bound to a Context,
 * a static Context overload, or a static SharedPreferences overload, and the first two both end in
 * the third. The tint color is not stored here; it is derived from the stored base color each
 * time.
 */
package jp.dranelix.app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import app.ui.App;
import app.ui.ColorUtils;

public class SettingLibBase {
    private static final String LOG_TAG = "SettingLibBase";
    /**
     * 設定情報保存key
     */
    protected static String PREFERENCES_KEY_BASE_COLOR      = "m0DQqcmJ";
    /**
     * These keys are non-final statics, so they can be reassigned, and every accessor reads them
     * at call time.
     */
    protected static String PREFERENCES_KEY_BUTTON_COLOR    = "huTGGQ2e";
    protected static String PREFERENCES_KEY_BUTTON_TEXT     = "Button_Text";

    protected static final int DEFALT_BASE_COLOR    = Color.BLUE;

    /**
     * Resolves the resource through the application context, independent of any stored button
     * color.
     */
    public static int getDefaltButtonColor() {
        return ContextCompat.getColor(App.getInstance(), R.color.DEFALT_BUTTON_COLOR);
    }
    /**
     * Context保持
     */
    protected Context context;

    protected SharedPreferences mSharedPreferences;


    /**
     * コンストラクタ
     *
     * @param context Context
     */
    protected SettingLibBase(Context context) {
        this.context = context;

        // Preferences are looked up once, and the instance getters and setters reuse this handle.
        mSharedPreferences = getDefaultSharedPreferences(context);
    }


    /**
     * SharedPreferencesを取得します。
     * <p>
     * <pre>
     *     ディレクトリを掘っていって最終的な保存場所は下記になります。
     *      /data/data/パッケージ/shared_prefs/
     * </pre>
     *
     * @param context コンテキスト
     * @return SharedPreferences
     */
    protected static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    static int getFontBrightFromBackColor(int backColor) {

        return ColorUtils.isDarkColor(backColor);
    }

    public static int getTintColor(int baseColor){
        return ColorUtils.getContrastColor(baseColor);
    }

    public int getTintColor(){
        return getTintColor(mSharedPreferences);
    }

    public static int getTintColor(Context c){
        return getTintColor(getDefaultSharedPreferences(c));
    }
    public static int getTintColor(SharedPreferences sharedPreferences ){
        // Example: with no saved base color, R.color.BaseColor is read, and ColorUtils' contrast
        // color of it is returned.
        return getTintColor(getBaseColor(sharedPreferences));
    }


    public int getBaseColor(){
        return getBaseColor(mSharedPreferences);
    }

    public int getButtonColor(){
        return getButtonColor(mSharedPreferences);
    }

    boolean getButton_Text(){
        return getButton_Text(mSharedPreferences);
    }

    public void setBaseColor(int c){
         setBaseColor(mSharedPreferences, c);
    }

    public void setButtonColor(int c){
        setButtonColor(mSharedPreferences, c);
    }

    public static int getBaseColor(Context c){
        return getBaseColor(getDefaultSharedPreferences(c));
    }
    public static int getButtonColor(Context c){
        return getButtonColor(getDefaultSharedPreferences(c));
    }
    public static boolean getButton_Text(Context c){
        return getButton_Text(getDefaultSharedPreferences(c));
    }
    static void setBaseColor(Context c, int color){
        setBaseColor(getDefaultSharedPreferences(c), color);
    }
    public static void setButtonColor(Context c, int color){
        setButtonColor(getDefaultSharedPreferences(c), color);
    }

    public static int getBaseColor(SharedPreferences sharedPreferences){
        // A missing key falls back to R.color.BaseColor, resolved through the application context.
        return sharedPreferences.getInt(PREFERENCES_KEY_BASE_COLOR, ContextCompat.getColor(App.getInstance(), R.color.BaseColor));
    }
    public static int getButtonColor(SharedPreferences sharedPreferences){
        return sharedPreferences.getInt(PREFERENCES_KEY_BUTTON_COLOR, ContextCompat.getColor(App.getInstance(), R.color.DEFALT_BUTTON_COLOR));
    }
    private static boolean getButton_Text(SharedPreferences sharedPreferences){
        // Defaults to true, so the ButtonsText row is shown while the key was never written.
        return sharedPreferences.getBoolean(PREFERENCES_KEY_BUTTON_TEXT, true);
    }
    static void setBaseColor(SharedPreferences sharedPreferences, int color){
         // apply updates the in-memory values at once and writes to disk in the background, so a
         // getBaseColor right after sees the new color.
         sharedPreferences.edit().putInt(PREFERENCES_KEY_BASE_COLOR, color).apply();
    }

    public static void setButtonColor(SharedPreferences sharedPreferences, int color){
         sharedPreferences.edit().putInt(PREFERENCES_KEY_BUTTON_COLOR, color).apply();
    }
}
