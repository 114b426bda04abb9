/*
 * Reads this app's own package metadata through PackageManager and exposes the version code,
 * version name and display label as static helpers. Each public version getter calls
 * getPackageInfo first and hands the result to readVersionCode or readVersionName, which turn a
 * failed lookup (null) into 0 or an empty string, so callers get defaults instead of an exception.
 * getVersionInfo makes one lookup for both values, while calling getVersionCode and getVersionName
 * separately makes two.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class AppInfo {

  public static int getVersionCode(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    return readVersionCode(packageInfo);
  }

  public static VersionInfo getVersionInfo(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    int versionCode = readVersionCode(packageInfo);
    String versionName = readVersionName(packageInfo);
    return new VersionInfo(versionCode, versionName);
  }

  public static String getVersionName(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    return readVersionName(packageInfo);
  }

  public static String getAppName(Context context) {
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      int stringId = applicationInfo.labelRes;
      PackageManager packageManager = context.getPackageManager();
      String applicationName =
              (String) applicationInfo.loadLabel(packageManager);
      // A nonzero labelRes wins and is resolved through context.getString, so it follows the
      // current locale; with labelRes 0 the plain nonLocalizedLabel is used, and loadLabel only
      // when that is null too.
      return  stringId == 0 ? applicationInfo.nonLocalizedLabel != null ? applicationInfo.nonLocalizedLabel.toString() : (String) applicationInfo.loadLabel(packageManager) : context.getString(stringId);
  }

  public static PackageInfo getPackageInfo(final Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      return packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  private static int readVersionCode(PackageInfo packageInfo) {
    if(packageInfo == null) {
      return 0;
    } else {
      // The long version code is cast to int, which keeps only its low 32 bits.
      return (int) PackageInfoCompat.getLongVersionCode(packageInfo);
    }
  }

  private static String readVersionName(PackageInfo packageInfo){
    if(packageInfo == null) {
      return "";
    } else {
      return packageInfo.versionName;
    }
  }

  public static class VersionInfo {

    public int versionCode;
    public String versionName;

    public VersionInfo(int versionCode,String versionName){
      this.versionCode = versionCode;
      this.versionName = versionName;
    }
  }
}
