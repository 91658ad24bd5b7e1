/*
 * Reads the installed versionCode of the app's own package. Failing to find that package is
 * treated as an impossible state and rethrown as an unchecked IllegalStateException.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package name: " + e);
        }
    }
}
