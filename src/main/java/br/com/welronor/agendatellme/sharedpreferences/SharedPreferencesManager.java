package br.com.welronor.agendatellme.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's stores: each keeps its values in its own private preferences file.
 */
public abstract class SharedPreferencesManager {

    protected final Context mContext;

    public SharedPreferencesManager(Context context) {
        // The application context, so a store kept in a field does not hold an Activity alive.
        this.mContext = context.getApplicationContext();
    }

    protected SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(getPreferencesLabel(), Context.MODE_PRIVATE);
    }

    /**
     * Empties only this store's file.
     */
    public void clear() {
        getPreferences().edit().clear().apply();
    }

    protected abstract String getPreferencesLabel();
}
