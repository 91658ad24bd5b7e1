package br.com.welronor.agendatellme.sharedpreferences;

import android.content.Context;
import android.text.TextUtils;

/**
 * The school's own names for screens and labels; a missing or empty one gives the default.
 */
public class LabelResourceStorage extends SharedPreferencesManager {

    private static final String LABEL_RESOURCE_PREFERENCES = "LabelResource";

    public LabelResourceStorage(Context context) {
        super(context);
    }

    /**
     * A stored empty string counts as missing, as does no value at all. Either gives defaultValue.
     */
    public String get(String key, String defaultValue) {
        String value = getPreferences().getString(key, null);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    @Override
    protected String getPreferencesLabel() {
        return LABEL_RESOURCE_PREFERENCES;
    }
}
