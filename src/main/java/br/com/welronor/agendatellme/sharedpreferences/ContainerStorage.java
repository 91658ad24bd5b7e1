package br.com.welronor.agendatellme.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores school display settings in the "Container" preferences file.
 */
public class ContainerStorage extends SharedPreferencesManager {

    private static final String CONTAINER_PREFERENCES = "Container";

    public static final String SCHOOL_NAME_KEY = "SchoolName";
    public static final String SCHOOL_COLOR_KEY = "SchoolColor";
    public static final String SCHOOL_LOGO_URL_KEY = "SchoolUrl";
    public static final String SCHOOL_LOGO_LOADED_KEY = "SchoolUrlLoaded";

    public ContainerStorage(Context context) {
        super(context);
    }

    /**
     * Clears every key in this file, not just the school keys.
     */
    @Override
    public void clear() {
        getPreferences().edit().clear().apply();
    }

    public void put(String key, String value) {
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void put(String key, boolean value) {
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void put(String key, int value) {
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as the empty string, so callers cannot tell it apart from a stored empty
     * value.
     */
    public String get(String key) {
        return this.get(key, "");
    }

    public String get(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return this.getPreferences().getBoolean(key, false);
    }

    private int getSchoolColorKey() {
        return this.getPreferences().getInt(SCHOOL_COLOR_KEY, 0);
    }

    /**
     * Maps the stored color code to a name: 1 to 5 give Red, Blue, Green, Yellow and Purple; a
     * missing key, 0 or any other value gives Orange.
     */
    public String getSchoolColorName() {
        String color = "Orange";
        switch (this.getSchoolColorKey()) {
            case 1:
                color = "Red";
                break;
            case 2:
                color = "Blue";
                break;
            case 3:
                color = "Green";
                break;
            case 4:
                color = "Yellow";
                break;
            case 5:
                color = "Purple";
                break;
        }

        return color;
    }

    @Override
    protected String getPreferencesLabel() {
        return CONTAINER_PREFERENCES;
    }
}
