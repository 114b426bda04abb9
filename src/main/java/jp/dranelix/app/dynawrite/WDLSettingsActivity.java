/*
 * Builds the settings screen as a stack of pages in one container. createFragments puts
 * SettingsFragment there, each show method puts another page on top, and Back pops the pages. On
 * the API token page, Back is handed to that page instead.
 */
package jp.dranelix.app.dynawrite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.dranelix.app.base.SettingsActivityBase;

/**
 * The settings screen: SettingsFragment first, the other pages pushed on the back stack over it.
 * Each page sets its own toolbar title when it resumes.
 */
public class WDLSettingsActivity extends SettingsActivityBase {

	@Override
	protected void createFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Tag_Settings is the tag the tests use to find the first page.
		transaction.replace(R.id.settings_container, new SettingsFragment(), "Tag_Settings");
		transaction.commit();
	}

	void showButtonSettingsPage() {
		setfragmenSetting(new ButtonSettingsFragment());
	}

	void showExportImportPage() {
		setfragmenSetting(new ExportImportFragment());
	}

	void showLicenseEtcPage() {
		setfragmenSetting(new LicenseEtcPreferenceFragment());
	}

	void showLocationSettingsPage() {
		setfragmenSetting(new LocationSettingsFragment());
	}

	void showApiSendInboxPage() {
		setfragmenSetting(new ApiSendInboxFragment());
	}

	/**
	 * ApiTokenFragment is a plain Fragment, so it is put on the back stack here rather than
	 * through setfragmenSetting.
	 */
	void showApiSecretTokenPage() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Recorded with a null name, so Back removes this page and brings the previous one back.
		transaction.addToBackStack(null);
		transaction.replace(R.id.settings_container, new ApiTokenFragment());
		transaction.commit();
	}

	/**
	 * On the API token page Back goes to the page, which may ask before leaving.
	 */
	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settings_container);
		// For ApiTokenFragment, super.onBackPressed is skipped, so the page itself decides whether
		// to leave or stay.
		if (fragment instanceof ApiTokenFragment) {
			((ApiTokenFragment) fragment).handleBackPress();
		} else {
			super.onBackPressed();
		}
	}
}
