/*
 * Keeps one banner at a time in the "Banner" preferences file. setBanner overwrites the track id,
 * image URL and time, and stamps the save time, all in one edit. setLinkUrl adds the link
 * afterwards. Getters return 0 or null for anything not stored, so a getLastTime() of 0 means
 * nothing has been saved since the file was cleared.
 */
package br.com.welronor.agendatellme.sharedpreferences;

import android.content.Context;

/**
 * The last banner shown, when it was saved, and its link once asked for.
 */
public class BannerStorage extends SharedPreferencesManager {

    private static final String BANNER_PREFERENCES = "Banner";
    private static final String TRACK_ID = "TrackId";
    private static final String IMAGE_URL = "ImageUrl";
    private static final String BANNER_TIME = "BannerTime";
    private static final String LAST_TIME = "LastTime";
    private static final String LINK_URL = "LinkUrl";

    public BannerStorage(Context context) {
        super(context);
    }

    /**
     * A new banner forgets the link of the previous one.
     */
    public void setBanner(long trackId, String imageUrl, long time) {
        // All five changes go through one editor. apply() writes to disk in the background, but
        // the getters see the new values at once.
        getPreferences().edit()
                .putLong(TRACK_ID, trackId)
                .putString(IMAGE_URL, imageUrl)
                .putLong(BANNER_TIME, time)
                .putLong(LAST_TIME, System.currentTimeMillis())
                .remove(LINK_URL)
                .apply();
    }

    public long getTrackId() {
        return getPreferences().getLong(TRACK_ID, 0);
    }

    public String getImageUrl() {
        return getPreferences().getString(IMAGE_URL, null);
    }

    public long getBannerTime() {
        return getPreferences().getLong(BANNER_TIME, 0);
    }

    /**
     * LAST_TIME holds the wall-clock moment setBanner ran, unlike BANNER_TIME, which is whatever
     * time the caller passed.
     */
    public long getLastTime() {
        return getPreferences().getLong(LAST_TIME, 0);
    }

    public String getLinkUrl() {
        return getPreferences().getString(LINK_URL, null);
    }

    public void setLinkUrl(String linkUrl) {
        getPreferences().edit().putString(LINK_URL, linkUrl).apply();
    }

    @Override
    protected String getPreferencesLabel() {
        return BANNER_PREFERENCES;
    }
}
