/*
 * Loads the location settings from XML in onCreate and, while the screen is resumed, listens for
 * shared preference changes. Each changed key goes to setSummary, which only logs it. The listener
 * is registered in onResume and removed in onPause, so changes are seen only while the screen is
 * visible.
 */
package jp.dranelix.app.dynawrite;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.ui.Logger2;

/** <P>位置情報の設定画面。</P>
 */
public class LocationSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {



	/**
	 * Both helpers are empty; onCreate calls them after loading the XML.
	 */
	private void initSummary() {}

	private void initOnClickEvent() 	{}


	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}


	/**
	 * <P>設定が変更されたときに {@link #setSummary(String)} を呼ぶ。</P>
	 * @param pref
	 * @param key
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		// Called with the key of each changed entry, only between onResume and onPause.
		setSummary(key);
	}

	/**
	 * 設定画面を読み込む。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.logDebug("onCreate()");
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.wdl_preference_location);
		initSummary();
		initOnClickEvent();

		Logger2.logDebug("onCreate()E");
	}



	/**
	 * <P>変更された設定のキーをログに出力する。</P>
	 * @param pref_key 変更された{@link androidx.preference.Preference}名
	 */
	public void setSummary(String pref_key)
	{
		Logger2.logDebug("setSummary() : " + pref_key);
	}

	/**
	 * リスナーの追加、ツールバーのタイトル設定を行う。
	 */
	@Override
	public void onResume() {
		Logger2.logDebug("onResume()");
		super.onResume();
		// Registers this fragment on the PreferenceManager's SharedPreferences; the matching
		// removal is in onPause.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		if(getActivity() instanceof WDLSettingsActivity){
			((WDLSettingsActivity)getActivity()).setToolbarTitle(R.string.pref_LocationInfo_Title);
		}
	}

	/**
	 * リスナーを削除する。
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Without this removal the listener would keep running after the screen leaves view.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

}
