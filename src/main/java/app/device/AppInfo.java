/*
 * Static helpers that read facts about the running app from its Context and from Build: the APK's
 * zip comment, OS release, locale language, version name and code, package name and the debuggable
 * flag. Version lookups go through getPackageInfo, which returns null when the app's own package
 * cannot be resolved.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class AppInfo {

    public static String getApkComment(Context context) {
        // getPackageCodePath gives the path of the installed APK, which is a zip archive whose
        // archive comment is read below.
        File apkFile = new File(context.getPackageCodePath());
        try {
            // ZipFile.getComment exists only from API 19, so older releases skip straight to the
            // fallback return.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Try-with-resources closes the archive once the comment is read; an IOException
                // while opening or reading is printed and also leads to the fallback.
                try (ZipFile zipFile = new ZipFile(apkFile)) {
                    return zipFile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getLanguage() { return Locale.getDefault().getLanguage(); }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionName;
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        // From API 28 the long version code is read; going through String and Integer.parseInt
        // throws NumberFormatException for a value above the int range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf((getPackageInfo(context).getLongVersionCode())));
        }
        return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    public static String getPackageName(Context context) {
        // Debuggable builds report a decoded constant in place of the real package name.
        if (isDebug(context)){
            return StringDecoder.decode(new byte[]{}, "");
        }
        return context.getPackageName();
    }

    /**
     * Flags 0 asks for no extra fields; a NameNotFoundException is printed and null is returned.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static boolean isDebug(Context context) {
        // Masks the single FLAG_DEBUGGABLE bit of the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
