/*
 * Keeps DynaWrite's settings in SharedPreferences and reads them back as typed values such as
 * enums, ints and flags. Each setting has a static helper that takes a SharedPreferences, and the
 * instance methods pass mSharedPreferences to those helpers. The Context overloads pass the
 * default SharedPreferences instead. A fallback is applied when a stored value is missing, so
 * callers never see an unset value for the button placement, button slots, font size or line
 * spacing. Button settings can also be copied to a separate "ButtonSettingData" file and restored
 * from it later.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import java.util.Objects;

import jp.dranelix.app.base.SettingLibBase;
import jp.dranelix.app.billinglibrary.AdBannerManager;
import app.ui.App;
import app.ui.Logger2;

/**
 * DynaWriteで使用する設定
 */
public class AppSettings extends SettingLibBase {

    /**
     * The Pro flag is read from the same key that AdBannerVisibility uses, so the Pro checks and
     * the banner visibility share one stored boolean.
     */
    private static final String proVersionKey = AdBannerVisibility.visibilityKey;

    /**
     * Maps the stored list index to a placement. For example, "2" gives FloatingButtonLeft, and
     * any number outside 0 to 3, such as "7", falls back to ButtonToolbar. The value must be a
     * numeric string, because Integer.valueOf throws on text such as "abc".
     */
    @NonNull
    static ButtonPlacement getButtonPlacement(@NonNull SharedPreferences sharedPreferences) {
        int setIndex = Integer.valueOf(sharedPreferences.getString("MethodSelectFunction", "0"));
        switch (setIndex) {
            case 0:
                return ButtonPlacement.ButtonToolbar;
            case 1:
                return ButtonPlacement.FloatingButtonRight;
            case 2:
                return ButtonPlacement.FloatingButtonLeft;
            case 3:
                return ButtonPlacement.InBookmarkPanel;
            default:
                return ButtonPlacement.ButtonToolbar;
        }
    }

    /**
     * Reads the button name stored for slot position. When nothing is stored, each slot from 1 to
     * 5 gets its own default. For example, slot 3 with no value gives "Phrase", and any other
     * slot, such as 6, gives "Menu".
     */
    @NonNull
    static ToolbarButtons.ToolbarButton getButtonSetting(@NonNull SharedPreferences sharedPreferences, int position) {
        String result = sharedPreferences.getString("ButtonSetting_" + String.valueOf(position), "");

        if (Objects.equals(result, "")) {
            switch (position) {
                case 1:
                    result = "Menu";
                    break;
                case 2:
                    result = "Toolbox";
                    break;
                case 3:
                    result = "Phrase";
                    break;
                case 4:
                    result = "Dynalist";
                    break;
                case 5:
                    result = "Send";
                    break;
                default:
                    result = "Menu";
                    break;
            }
        }

        // Enum.valueOf throws IllegalArgumentException if the stored text doesn't exactly match a
        // ToolbarButton constant name.
        return ToolbarButtons.ToolbarButton.valueOf(result);
    }

    /**
     * Also parsed with Integer.valueOf, so the stored value must be numeric.
     * isClipboardMonitoringMode treats the value 2 as the monitoring mode.
     */
    private static int getClipboardMonitoring(@NonNull SharedPreferences sharedPreferences) {
        return Integer.valueOf(sharedPreferences.getString("ClipboardMonitoring", "0"));
    }

    private static ApiWritingMode getApiWritingMode(@NonNull SharedPreferences sharedPreferences) {
        // Only index 1 selects FirstTitleOtherNote. Index 0 and any other number give
        // AllTextTitle.
        int setIndex = Integer.valueOf(sharedPreferences.getString("ApiHowToWrite", "0"));
        switch (setIndex) {
            case 0:
                return ApiWritingMode.AllTextTitle;
            case 1:
                return ApiWritingMode.FirstTitleOtherNote;
            default:
                return ApiWritingMode.AllTextTitle;
        }
    }

    private static String getApiSecretToken(@NonNull SharedPreferences sharedPreferences) {
        return sharedPreferences.getString("ApiSecretToken", "");
    }

    private static boolean isApiInboxAtTop(@NonNull SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean("isApiInboxAtTop", false);
    }

    private static void setPastePosition(@NonNull SharedPreferences sharedPreferences, boolean value) {
        sharedPreferences.edit().putBoolean("PastePosition", value).apply();
    }

    private static boolean isPastePosition(@NonNull SharedPreferences preferences) {
        // Defaults to true, so the first togglePastePosition call on an unset key stores false.
        return preferences.getBoolean("PastePosition", true);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private static boolean isFreeVersion(@NonNull SharedPreferences preferences) {
        return !isProVersion(preferences);
    }

    static boolean isAnimation(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean("Animation", true);
    }

    @SuppressWarnings("SameReturnValue")
    private static boolean isFabButtonSize(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean("FAB_ButtonSize", true);
    }

    static boolean isShowSpace(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean("ShowSpace", true);
    }

    private static boolean isContinuousTransmission(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean("ContinuousTransmission", false);
    }

    private static int getPasteCounter(@NonNull SharedPreferences preferences) {
        return preferences.getInt("PasteCounter", 0);
    }

    private static boolean isProVersion(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean(proVersionKey, true);
    }

    static boolean isDisplayItemAtSwitch(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean("DisplayItemAtSwitch", true);
    }

    /**
     * With readAgain set to true, the defaults from both preference XML files are applied on every
     * construction. Keys that already have a value keep that value.
     */
    AppSettings(@NonNull Context context) {
        super(context);
        PreferenceManager.setDefaultValues(context, R.xml.wdl_preference, true);
        PreferenceManager.setDefaultValues(context, R.xml.wdl_preference_multisend, true);
    }

    //region プロパティ
    boolean isFreeVersion() {
        return isFreeVersion(mSharedPreferences);
    }

    @NonNull
    String getApiSecretToken() {
        return getApiSecretToken(mSharedPreferences);
    }

    @NonNull
    ApiWritingMode getApiWritingMode() {
        return getApiWritingMode(mSharedPreferences);
    }

    ToolbarButtons.ToolbarButton getButtonSetting(int position) {
        return getButtonSetting(mSharedPreferences, position);
    }

    void setButtonSetting(int position, String value) {
        setButtonSetting(mSharedPreferences, position, value);
    }

    boolean isApiInboxAtTop() {
        return isApiInboxAtTop(mSharedPreferences);
    }

    boolean isPastePosition() {
        return isPastePosition(mSharedPreferences);
    }

    @NonNull
    ButtonPlacement getButtonPlacement() {
        return getButtonPlacement(mSharedPreferences);
    }

    boolean isAnimation() {
        return isAnimation(mSharedPreferences);
    }

    int getFontSize() {
        return getFontSize(mSharedPreferences);
    }

    void setFontSize(int fontSize) {
        setFontSize(mSharedPreferences, fontSize);
    }

    int getLineSpacing() {
        return getLineSpacing(mSharedPreferences);
    }

    void setLineSpacing(int lineSpacing) {
        setLineSpacing(mSharedPreferences, lineSpacing);
    }

    boolean isShowSpace() {
        return isShowSpace(mSharedPreferences);
    }

    boolean isDisplayItemAtSwitch() {
        return isDisplayItemAtSwitch(mSharedPreferences);
    }

    boolean isContinuousTransmission() {
        return isContinuousTransmission(mSharedPreferences);
    }

    boolean isPasteLimited() {
        return isPasteLimited(mSharedPreferences);
    }

    int getClipboardMonitoring() {
        return getClipboardMonitoring(mSharedPreferences);
    }

    void setApiSecretToken(String token) {
        setApiSecretToken(mSharedPreferences, token);
    }

    void setMemoBackgroundColor(int color) {
        mSharedPreferences.edit().putInt("MemoBackgroundColor", color).apply();
    }

    int getMemoBackgroundColor() {
        return mSharedPreferences.getInt("MemoBackgroundColor", -11);
    }

    boolean isTemplateUse() {
        return isTemplateUse(mSharedPreferences);
    }

    Boolean getShowLocationInfo() {
        return getShowLocationInfo(mSharedPreferences);
    }

    /**
     * When isProVersion() is true, false is written whatever argument is passed. Otherwise the
     * argument is stored.
     */
    void setUseLocationInfo(Boolean useApture) {
        if (isProVersion())
            mSharedPreferences.edit().putBoolean("UseLocationInfo", false).apply();
        else
            mSharedPreferences.edit().putBoolean("UseLocationInfo", useApture).apply();
    }

    Boolean getUseLocationInfo() {
        return getUseLocationInfo(mSharedPreferences);
    }

    Boolean isShowCountCharacters() {
        return isShowCountCharacters(mSharedPreferences);
    }

    private boolean isProVersion() {
        return isProVersion(mSharedPreferences);
    }
    //endregion

    //region static prop
    static boolean isTemplateUse(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean("Template_Use", true);
    }

    static boolean isFreeVersion(@NonNull Context context) {
        return isFreeVersion(getDefaultSharedPreferences(context));
    }

    static boolean isFabButtonSize(@NonNull Context context) {
        return isFabButtonSize(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Font size is stored as a string. Text that isn't a number yields 0 instead of throwing.
     */
    static int getFontSize(@NonNull SharedPreferences preferences) {
        String fontSize = preferences.getString("FontSize", "0");
        try {
            return Integer.valueOf(fontSize);
        } catch (NumberFormatException e) {
            return 0;
        }

    }

    static int getClipboardMonitoring(@NonNull Context context) {
        return getClipboardMonitoring(PreferenceManager.getDefaultSharedPreferences(context));
    }

    static ButtonPlacement getButtonPlacement(@NonNull Context context) {
        return getButtonPlacement(PreferenceManager.getDefaultSharedPreferences(context));
    }

    private static boolean isClipboardMonitoringMode(@NonNull SharedPreferences preferences) {
        return getClipboardMonitoring(preferences) == 2;
    }

    static boolean isClipboardMonitoringMode(@NonNull Context context) {
        return isClipboardMonitoringMode(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Updates banner and ad state first, then compares the result against the requested flag to
     * choose which event to track.
     */
    static void setProVersion(@NonNull Context context, boolean proVersion) {
        Logger2.logDebug("setProVersion:" + proVersion);
        //↓↓↓↓↓↓↓↓↓↓↓ Proバージョンを設定 ↓↓↓↓↓↓↓↓↓↓↓
        AdBannerVisibility.setBannerEnabled(context, !proVersion);
        AdBannerManager.setAdsEnabled(context, !proVersion);

        // This check runs after the two setters, so it reads whatever is stored under the shared
        // key at that moment. For example, proVersion true and isFreeVersion false gives differing
        // values, so "Free → Pro" is tracked. If the two values are equal, only a debug line is
        // logged.
        if (isFreeVersion(context) != proVersion) {
            if (proVersion)
                App.getInstance().components.trackEvent("purchase", "Free → Pro");
            else
                App.getInstance().components.trackEvent("purchase", "Pro → Free", "異常");
        } else
            Logger2.logDebug("変更なし");
    }

    @NonNull
    static String getApiSecretToken(@NonNull Context context) {
        return getApiSecretToken(PreferenceManager.getDefaultSharedPreferences(context));
    }

    static boolean isPastePosition(@NonNull Context context) {
        return isPastePosition(PreferenceManager.getDefaultSharedPreferences(context));
    }

    static void setApiSecretToken(@NonNull Context context, @SuppressWarnings("SameParameterValue") String token) {
        setApiSecretToken(PreferenceManager.getDefaultSharedPreferences(context), token);
    }

    static void setFontSize(@NonNull SharedPreferences preferences, int fontsize) {
        preferences.edit().putString("FontSize", String.valueOf(fontsize)).apply();
    }

    static void setLineSpacing(@NonNull SharedPreferences preferences, int lineSpacing) {
        preferences.edit().putString("LineSpacing", String.valueOf(lineSpacing)).apply();
    }

    /**
     * The fallback " " can't be parsed, so a missing key gives -1, the same result as stored text
     * that isn't a number.
     */
    static int getLineSpacing(@NonNull SharedPreferences preferences) {
        int result = -1;
        try {
            result = Integer.valueOf(preferences.getString("LineSpacing", " "));
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    private static void setApiSecretToken(@NonNull SharedPreferences preferences, String value) {
        preferences.edit().putString("ApiSecretToken", value).apply();
    }

    static void setButtonSetting(@NonNull SharedPreferences preferences, int position, String value) {
        preferences.edit().putString("ButtonSetting_" + String.valueOf(position), value).apply();
    }

    /**
     * Reads and writes the same preferences object, so each call flips the stored value.
     */
    static void togglePastePosition(@NonNull Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        setPastePosition(sharedPreferences, !isPastePosition(sharedPreferences));
    }

    /**
     * Copies the placement key and the five slot keys into the private "ButtonSettingData" file,
     * then writes the default layout into the main preferences. Call restoreButtonSettings
     * afterwards to bring the copied values back.
     */
    static void backupAndResetButtons(@NonNull Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences savePreferences = context.getSharedPreferences("ButtonSettingData", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = savePreferences.edit();
        // Unset slots are backed up as "", and getButtonSetting maps "" back to that slot's
        // default after a restore.
        spEditor.putString("MethodSelectFunction", preferences.getString("MethodSelectFunction", "0"));
        spEditor.putString("ButtonSetting_1", preferences.getString("ButtonSetting_1", ""));
        spEditor.putString("ButtonSetting_2", preferences.getString("ButtonSetting_2", ""));
        spEditor.putString("ButtonSetting_3", preferences.getString("ButtonSetting_3", ""));
        spEditor.putString("ButtonSetting_4", preferences.getString("ButtonSetting_4", ""));
        spEditor.putString("ButtonSetting_5", preferences.getString("ButtonSetting_5", ""));
        // apply() commits asynchronously, so the backup write and the reset below don't block the
        // caller.
        spEditor.apply();

        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString("MethodSelectFunction", "0");
        prefEditor.putString("ButtonSetting_1", "Menu");
        prefEditor.putString("ButtonSetting_2", "Toolbox");
        prefEditor.putString("ButtonSetting_3", "Phrase");
        prefEditor.putString("ButtonSetting_4", "Dynalist");
        prefEditor.putString("ButtonSetting_5", "Send");
        prefEditor.apply();
    }

    /**
     * Copies the six keys back from "ButtonSettingData". If no backup was ever made, the same
     * defaults that backupAndResetButtons writes are used.
     */
    static void restoreButtonSettings(@NonNull Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences savePreferences = context.getSharedPreferences("ButtonSettingData", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString("MethodSelectFunction", savePreferences.getString("MethodSelectFunction", "0"));
        prefEditor.putString("ButtonSetting_1", savePreferences.getString("ButtonSetting_1", "Menu"));
        prefEditor.putString("ButtonSetting_2", savePreferences.getString("ButtonSetting_2", "Toolbox"));
        prefEditor.putString("ButtonSetting_3", savePreferences.getString("ButtonSetting_3", "Phrase"));
        prefEditor.putString("ButtonSetting_4", savePreferences.getString("ButtonSetting_4", "Dynalist"));
        prefEditor.putString("ButtonSetting_5", savePreferences.getString("ButtonSetting_5", "Send"));
        prefEditor.apply();
    }

    /**
     * Returns false whenever the Pro key is true. Otherwise it returns the stored value, which
     * defaults to true.
     */
    static Boolean getShowLocationInfo(@NonNull SharedPreferences preferences) {
        if (isProVersion(preferences))
            return false;

        return preferences.getBoolean("ShowLocationInfo", true);
    }

    static Boolean getUseLocationInfo(@NonNull SharedPreferences preferences) {
        if (isProVersion(preferences))
            return false;

        return preferences.getBoolean("UseLocationInfo", false);
    }

    /**
     * Only when the Pro key is true, each call raises and saves PasteCounter until the counter
     * passes 25. Then the method reports the limit without counting further. For example, a stored
     * 25 is not above 25, so it becomes 26 and false is returned. The next call sees 26 and
     * returns true.
     */
    static boolean isPasteLimited(@NonNull SharedPreferences preferences) {
        if (isProVersion(preferences)) {
            int counter = getPasteCounter(preferences);
            if (counter > 25) {
                return true;
            }

            counter++;
            Logger2.logDebugWithTag("SettingLib", "Paste Counter:" + String.valueOf(counter));
            preferences.edit().putInt("PasteCounter", counter).apply();
        }
        return false;
    }

    static Boolean isShowCountCharacters(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean("ShowCountCharacters", false);
    }
    //endregion


    enum ApiWritingMode {
        AllTextTitle(0),
        FirstTitleOtherNote(1),;

        ApiWritingMode(int value) {
        }
    }

    enum ButtonPlacement {
        ButtonToolbar(0),
        FloatingButtonRight(1),
        FloatingButtonLeft(2),
        InBookmarkPanel(3),
        ;

        ButtonPlacement(int value) {
        }
    }
}
