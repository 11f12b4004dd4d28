/*
 * Static helpers for dp to pixel conversion, the orientation check, string storage in the private
 * "data" preferences file, process lookup for WebView data directories, and version name and app
 * label lookups. Several of them swallow exceptions and return a fallback such as false, an empty
 * string or null instead of throwing.
 */
package com.lanvolor.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.List;

public class AppUtils {
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 330 dp at density 2.75 is
        // 907.5, plus 0.5 gives 908.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        boolean isLandscape = false;
        try {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            }
        } catch (Exception e) {
        }
        // False for portrait or undefined orientation, and when reading the configuration throws.
        return isLandscape;
    }

    public static void saveString(Context context, String key, String value) {
        try {
            // A null or empty value is dropped without writing, so a key can't be cleared through
            // this method.
            if (TextUtils.isEmpty(value))
                return;
            String DATA_FILE = "data";
            SharedPreferences prefs = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously, so a following loadString sees the value.
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String loadString(Context context, String key) {
        try {

            String DATA_FILE = "data";
            SharedPreferences sdkGlobal = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            // A missing key or any exception gives an empty string.
            if (sdkGlobal.contains(key))
                return sdkGlobal.getString(key, "");
            else
                return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static void setWebViewDataDirectorySuffix(Context context) {
        try {
            // Only from API 28 on: in a process whose name differs from the package name, WebView
            // gets a data directory suffix named after that process, so its data stays apart from
            // the main process. Errors are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(context);
                String packageName = context.getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {

        }
    }

    public static String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        // Returns the name of the entry whose pid matches this process; null if none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty string when the package lookup fails.
        return "";
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any failure while reading the package or its label gives an empty string.
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
