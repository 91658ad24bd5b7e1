/*
 * Resolves the app's color theme by name. A color name saved in private preferences wins;
 * otherwise the default comes from container storage when the config marks a container login, then
 * from the config's school color, then Orange. The chosen name is appended to resource-name
 * prefixes to look up a primary color and the regular and fullscreen styles.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.sharedpreferences.ContainerStorage;

public class ThemeHelper {
    public static final String Yellow = "Yellow";
    public static final String Purple = "Purple";
    public static final String Orange = "Orange";
    public static final String Green = "Green";
    public static final String Blue = "Blue";
    public static final String Red = "Red";

    private static final String THEME_PREFERENCE = "THEME_PREFERENCE";
    private static final String THEME_COLOR = "THEME_COLOR";

    private static String getThemePrefs(Context context) {
        String defaultColorName = getSchoolColorName(context);
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_PRIVATE);
        // The default is computed on every call, even when a saved value exists, so the config
        // properties are read each time.
        return prefs.getString(THEME_COLOR, defaultColorName);
    }

    private static String getSchoolColorName(Context context) {
        ConfigHelper configHelper = new ConfigHelper(context);
        if(configHelper.isLoginContainer) {
            ContainerStorage containerStorage = new ContainerStorage(context);
            String defContainerColor = containerStorage.getSchoolColorName();
            // A null or empty container color falls through to the config color, and an empty
            // config color falls through to Orange.
            if (defContainerColor != null && !defContainerColor.equals("")){
                return defContainerColor;
            }
        }

        String defSchoolColor = configHelper.schoolColor;
        if (defSchoolColor != null && !defSchoolColor.equals("")) {
            return defSchoolColor;
        }

        return Orange;
    }

    public static int getSchoolPrimaryColor(Context context) {
        String colorName = getThemePrefs(context);

        // A name such as Blue looks up colorPrimaryBlue; there is no fallback here, so a name with
        // no matching color resource gives id 0 and getColor throws.
        int colorId = context.getResources().getIdentifier("colorPrimary" + colorName, "color", context.getPackageName());
        return context.getResources().getColor(colorId);
    }

    public static int getAppTheme(Context context) {
        String colorName = getThemePrefs(context);

        int themeId = context.getResources()
                .getIdentifier("AppTheme." + colorName, "style", context.getPackageName());

        // getIdentifier returns 0 for a missing style, so a name with no AppTheme variant falls
        // back to the base AppTheme.
        return (themeId != 0) ? themeId : R.style.AppTheme;
    }

    public static int getFullscreenTheme(Context context) {
        String colorName = getThemePrefs(context);

        int themeId = context.getResources()
                .getIdentifier("FullscreenTheme." + colorName, "style", context.getPackageName());

        // Same fallback: FullscreenTheme.Blue when that style exists, otherwise the base
        // FullscreenTheme.
        return (themeId != 0) ? themeId : R.style.FullscreenTheme;
    }
}
