/*
 * Builds a settings screen from an XML preference resource and wires click handlers for the
 * version, billing, base-color and document entries. onCreatePreferences fixes the order: inflate
 * the resource, let subclasses fill html_files through setHtmlFile, attach the fixed handlers and
 * the init_view hook, fill summaries, check the asset documents, then attach the dialog handlers
 * of initOnClickEvent. Because initOnClickEvent runs last, its listeners replace any that
 * init_html set for the same keys. While the fragment is resumed, it listens for shared preference
 * changes and passes each changed key to the setSummary hook.
 */
package jp.dranelix.app.base;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import app.ui.AppInfo;
import app.ui.Logger2;
import app.ui.VersionDialogHolder;
import app.dialog.html.HtmlDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SettingsFragmentBase extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
  private static final String LOG_TAG = "SetF_Base";

  @SuppressWarnings("Convert2Diamond")
  protected Map<String, String> html_files = new HashMap<String, String>();

  private void forKindle() {
    findPreference("Remove_Ads").setVisible(false);
    getPreferenceScreen().removePreference((PreferenceCategory) getPreferenceScreen().findPreference("category_addon"));
  }

  private void init_RemoveAds() {
    Preference removeAdsPrf = findPreference("Remove_Ads");
    if (removeAdsPrf != null) {
      removeAdsPrf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          goBilling();
          return true;
        }
      });
    }
  }

  /**
   * Shows the installed version name as the summary, e.g. "Version 1.2.0" when versionName is
   * "1.2.0", and opens the version dialog when the entry is tapped.
   */
  private void init_Vertion() {
    Logger2.logDebugWithTag(LOG_TAG, "setVertion()");
    Preference prf_Version = findPreference("Version");
    if (prf_Version != null) {
      String ver = "Version " + AppInfo.getVersionInfo(getActivity()).versionName;

      prf_Version.setSummary(ver);

      prf_Version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
          new VersionDialogHolder(getActivity(), getString(R.string.app_name), R.mipmap.ic_launcher, getString(R.string.app_copyyear), false, false).showDialog();

          return true;
        }
      });
    }
  }

  private void init_goAddOn() {
    Preference goAddOn = findPreference("goAddOn");
    if (goAddOn != null) {
      goAddOn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          goBilling();
          return true;
        }
      });
    }
  }

  /**
   * Keeps a document entry only when html_files names a URL for it. For an asset URL the file is
   * opened and closed at once just to prove it exists, and only then is a click listener attached.
   * A URL outside the asset folder, or an asset that fails to open, leaves the entry on screen
   * without a listener from this method.
   */
  private void init_html(String key) {
    Preference pfed = findPreference(key);
    if (pfed != null) {
      Logger2.logDebugWithTag(LOG_TAG, "key:" + key + ":有り");
      String url = html_files.get(key);
      if (url == null) {
        Logger2.logDebugWithTag(LOG_TAG, "file:" + url + ":指定無し");
        getPreferenceScreen().removePreference(pfed);
      } else {
        Logger2.logDebugWithTag(LOG_TAG, "file:" + url);
        if (url.startsWith("file:///android_asset/")) {
          Logger2.logDebugWithTag(LOG_TAG, "マッチ");
          String fn = url.replaceFirst("file:///android_asset/", "");
          try {
            InputStream ins = getActivity().getResources().getAssets().open(fn);
            ins.close();
            Logger2.logDebugWithTag(LOG_TAG, "file:オープンできた");
            Logger2.logDebugWithTag(LOG_TAG, "file:" + fn + ":有り：クリック設定");
            pfed.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
              public boolean onPreferenceClick(Preference preference) {
                HtmlDialog htmlDialog = new HtmlDialog();
                htmlDialog.setUrl(url);
                htmlDialog.show(SettingsFragmentBase.this.getFragmentManager(), HtmlDialog.class.getSimpleName());
                return true;
              }
            });
          } catch (IOException e) {
            e.printStackTrace();
            Logger2.logDebugWithTag(LOG_TAG, "file:例外発生");
          }
        } else {
          Logger2.logDebugWithTag(LOG_TAG, "だめ");
        }
      }
    } else {
      Logger2.logDebugWithTag(LOG_TAG, "key:" + key + ":無し");
    }
  }

  private void init_htmlFiles() {
    init_html("Acknowledgements");
    init_html("License");
    init_html("Trademarks");
  }

  /**
   * Ends the hosting activity with result code 1001, so the activity that started it learns the
   * user chose to pick a base color.
   */
  private void init_selectBaseColor() {
    Preference selectBaseColor = findPreference("BaseColor");
    if (selectBaseColor != null) {
      selectBaseColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          getActivity().setResult(1001);
          getActivity().finish();
          return true;
        }
      });
    }
  }

  private void private_init() {
    init_Vertion();
    init_RemoveAds();
    init_goAddOn();
    init_selectBaseColor();

    init_view();
  }

  protected int getLayoutId() {
    return R.xml.preference;
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // Must come first: every findPreference call below returns null until the resource is
    // inflated.
    setPreferencesFromResource(getLayoutId(), rootKey);

    // Runs before init_htmlFiles so the map is already filled when the document entries are
    // checked.
    setHtmlFile();

    private_init();

    initSummary();

    init_htmlFiles();

    initOnClickEvent();
  }

  protected void init_view() {
  }

  protected void setHtmlFile() {
  }

  /**
   * The host activity must be a SettingsActivityBase; any other host makes this cast throw
   * ClassCastException.
   */
  protected void goBilling() {
    Logger2.logDebugWithTag(LOG_TAG, "doBilling()");
    ((SettingsActivityBase) getActivity()).goBilling();
  }

  /**
   * Gives each of the four document entries, when present, a dialog built from a title string
   * resource and a URL string resource.
   */
  protected void initOnClickEvent() {
    Preference pfed;

    pfed = findPreference("License");
    if (pfed != null) {
      pfed.setOnPreferenceClickListener(preference -> {
        showHtmlDialog(R.string.LicenseDialog_Title, R.string.LicenseUrl);
        return true;
      });
    }

    pfed = findPreference("Trademarks");
    if (pfed != null) {
      pfed.setOnPreferenceClickListener(preference -> {
        showHtmlDialog(R.string.TrademarksDialog_Title, R.string.TrademarksUrl);
        return true;
      });
    }

    pfed = findPreference("Privacy");
    if (pfed != null) {
      pfed.setOnPreferenceClickListener(preference -> {
        showHtmlDialog(R.string.PrivacyDialog_Title, R.string.PrivacyPolicyUrl);
        return true;
      });
    }

    pfed = findPreference("Acknowledgements");
    if (pfed != null) {
      pfed.setOnPreferenceClickListener(preference -> {
        showHtmlDialog(R.string.Acknowledgements_Title, R.string.AcknowledgementsUrl);
        return true;
      });
    }
  }

  private void showHtmlDialog(int titleId, int urlId) {
    // Without a fragment manager the fragment is not attached, so the tap is ignored instead of
    // showing the dialog.
    if (getFragmentManager() != null) {
      HtmlDialog htmlDialog = HtmlDialog.newInstance(urlId, titleId);
      htmlDialog.show(getFragmentManager(), HtmlDialog.class.getSimpleName());
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Paired with onResume so change callbacks arrive only while the screen is in the foreground
    // and the listener is not left registered after a pause.
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    setSummary(key);
  }

  /**
   * Hook for subclasses to refresh the summary of the changed key; the base version only logs it.
   */
  protected void setSummary(String key) {
    Logger2.logDebugWithTag(LOG_TAG, "setSummary() : " + key);
  }

  protected void initSummary() {
  }
}
