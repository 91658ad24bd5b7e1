package br.com.welronor.agendatellme.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.welronor.agendatellme.util.AppInfo;

/**
 * Keeps the push registration id, notification ids and message counts, and whether the token has
 * been synced.
 */
public class TellmeNotificationStorage extends SharedPreferencesManager {

    private static final String FCM_PREFERENCES_LABEL = "NotificationStore";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String NOTIFICATION_COUNT = "notification_count";
    private static final String SYNCED = "synced";

    private static final String PROPERTY_APP_VERSION = "appVersion";

    private static final String TAG = "NotificationStore";

    public TellmeNotificationStorage(Context context) {
        super(context);
    }

    /**
     * Records the app version with the id so a later version can tell the id is stale.
     */
    public void storeRegistrationId(String regId) {
        final SharedPreferences prefs = getPreferences();
        int appVersion = AppInfo.getAppVersion(mContext);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    public String getRegistrationId() {
        final SharedPreferences prefs = getPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = AppInfo.getAppVersion(mContext);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Each call starts a new notification and resets its message count to 1; for example with
     * stored id 4 it returns 5. The counter is not guarded against concurrent callers.
     */
    public int getNewNotificationId() {
        // Get a new unique notification id based on a auto increment counter
        final SharedPreferences prefs = getPreferences();
        int notificationId = prefs.getInt(NOTIFICATION_ID, 0) + 1;
        prefs.edit().putInt(NOTIFICATION_ID, notificationId)
            .putInt(NOTIFICATION_COUNT, 1)
            .apply();
        Log.i(TAG, String.valueOf(notificationId));
        return notificationId;
    }

    /**
     * Counts messages for the current notification: after getNewNotificationId set it to 1, the
     * next call returns 2.
     */
    public int getAndIncrementMessageCount(){
        final SharedPreferences prefs = getPreferences();
        int newCount = prefs.getInt(NOTIFICATION_COUNT, 0) + 1;
        prefs.edit().putInt(NOTIFICATION_COUNT, newCount).apply();
        return newCount;
    }

    public void setGcmTokenSynced() {
        this.getPreferences().edit().putBoolean(SYNCED, true).apply();
    }

    public void setGcmTokenNotSynced() {
        this.getPreferences().edit().putBoolean(SYNCED, false).apply();
    }

    public boolean isGcmTokenSynced() {
        return this.getPreferences().getBoolean(SYNCED, false);
    }

    @Override
    protected String getPreferencesLabel() {
        return FCM_PREFERENCES_LABEL;
    }
}
