/*
 * Settings screen for five configurable toolbar buttons. Each of the preferences Setting_Button1
 * to Setting_Button5 opens a picker that lists every ToolbarButtons entry. The choice is stored
 * through AppSettings under that slot number, and the slot's summary is redrawn with the chosen
 * button's name. onCreate loads the preference XML and creates settings before initSummary and
 * initOnClickEvent, which both need them. A shared-preference listener, active between onResume
 * and onPause, only logs the keys that change.
 */
package jp.dranelix.app.dynawrite;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.ui.ItemDialogUtility;
import app.ui.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ButtonSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
	private AppSettings settings;

	/**
	 * 【機能】            リスナー等初期化
	 *
	 */
	private void initOnClickEvent(){

		// Slot numbers 1 to 5 match the digit in each key, which updateSummary rebuilds from the
		// number.
		Preference button1 = findPreference("Setting_Button1");
		button1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				showActionPicker(1);
				return true;
			}
		});

		Preference button2 = findPreference("Setting_Button2");
		button2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				showActionPicker(2);
				return true;
			}
		});

		Preference button3 = findPreference("Setting_Button3");
		button3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				showActionPicker(3);
				return true;
			}
		});

		Preference button4 = findPreference("Setting_Button4");
		button4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				showActionPicker(4);
				return true;
			}
		});

		Preference button5 = findPreference("Setting_Button5");
		button5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				showActionPicker(5);
				return true;
			}
		});
	}

	/**
	 * 【機能】            サマリー更新(起動時）
	 *
	 */
	private void initSummary(){
		//設定見える部分の更新
		updateSummary(1);
		updateSummary(2);
		updateSummary(3);
		updateSummary(4);
		updateSummary(5);
	}

	/**
	 * 【機能】            オンクリエイト
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//ログ
		Logger2.logDebug("onCreate()");
		//スーパークラス呼び出し
		super.onCreate(savedInstanceState);

		//XMLから設定に読み込む。
		addPreferencesFromResource(R.xml.wdl_preference_buttons);

		// Must be set before initSummary, which reads each slot's current button from it.
		settings = new AppSettings(getActivity());

		//サマリー更新呼び出し
		initSummary();
		//リスナー
		initOnClickEvent();
		Logger2.logDebug("onCreate()E");
	}

	/**
	 * 【機能】            ポーズ時処理
	 *
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so no changes are delivered while the fragment
		// is paused.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Left empty because the preferences are added in onCreate.
	 */
	@Override
	public void onCreatePreferences(Bundle bundle, String s) {

	}

	/**
	 * 【機能】            再開時処理
	 *
	 */
	@Override
	public void onResume() {
		Logger2.logDebug("onResume()");
		super.onResume();
		//値の変更を受け取るようにする。
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// The toolbar title is set only when the host is WDLSettingsActivity.
		if (getActivity() instanceof WDLSettingsActivity) {
			((WDLSettingsActivity) getActivity()).setToolbarTitle(R.string.pref_ButtonSetting_Title);
		}
	}

	/**
	 * 【機能】    変更されたキーをログに出す
	 *
	 * @param key    設定キー
	 */
	public void setSummary(String key) {
		Logger2.logDebug("setSummary() : " + key);
	}

	private void showActionPicker(final int index) {
		List<ItemDialogUtility.ItemEntry> buttonTitleIconArray = new ArrayList<>();
		// Picker entries follow the order of ToolbarButtons.buttons, so resultIndex can index that
		// array directly below.
		for (ToolbarButtons.ToolbarButton button : ToolbarButtons.buttons) {
			buttonTitleIconArray.add(new ItemDialogUtility.ItemEntry(getString(button.getNameRes()), button.getIconRes()));
		}
		ItemDialogUtility.ItemEntry[] buttonArray = buttonTitleIconArray.toArray(new ItemDialogUtility.ItemEntry[0]);
		String title = getString(R.string.SelectButton);

		ItemDialogUtility.showItemDialog(getActivity(), title, buttonArray, new ItemDialogUtility.ItemClickListener() {
			@Override
			public void onItemClick(int resultIndex) {
				Logger2.logDebugWithTag("ButtonSettingsFrag", resultIndex + "番目が選択されました");
				ToolbarButtons.ToolbarButton selectedButton = ToolbarButtons.buttons[resultIndex];
				Logger2.logDebugWithTag("ButtonSettingsFrag", selectedButton.name() + "が選択されました");
				Logger2.logDebugWithTag("ButtonSettingsFrag", getString(selectedButton.getNameRes()) + "が選択されました");

				// Stores the enum constant's name for this slot; updateSummary then shows the
				// label of the setting now stored for the slot.
				settings.setButtonSetting(index, selectedButton.name());
				updateSummary(index);
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		setSummary(key);
	}

	@Override
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragment, PreferenceScreen preferenceScreen) {
		// Shows a nested screen inside this same fragment instead of opening a new one.
		preferenceFragment.setPreferenceScreen(preferenceScreen);
		return true;
	}

	private void updateSummary(int index) {
		// Builds the keys Setting_Button1 to Setting_Button5 from the slot number; the matching
		// preference must exist in the XML.
		String key = "Setting_Button" + String.valueOf(index);
		ToolbarButtons.ToolbarButton buttonAction = settings.getButtonSetting(index);

		Preference preference = findPreference(key);
		preference.setSummary(buttonAction.getNameRes());
	}

	@Override
	public Fragment getCallbackFragment() {
		// Returning this makes this fragment handle its own nested-screen requests through
		// onPreferenceStartScreen.
		return this;
	}
}
