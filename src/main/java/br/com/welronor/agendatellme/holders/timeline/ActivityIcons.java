/*
 * Loads the six timeline drawables from the context's resources once, so every holder given the
 * same instance shares them instead of loading them per row. Each control has a plain and a
 * highlighted variant, and the holders pick one at bind time from the item's state.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import br.com.welronor.agendatellme.util.IconsHelper;

/**
 * The icons of the timeline rows, loaded once per list.
 */
public class ActivityIcons {
    public final Drawable iconCheck;
    public final Drawable iconCheckGreen;
    public final Drawable iconMessages;
    public final Drawable iconMessagesRed;
    public final Drawable iconFavorite;
    public final Drawable iconFavoriteYellow;

    /**
     * The fields are final, so the icons stay fixed for the life of this instance.
     */
    public ActivityIcons(Context context) {
        Resources resources = context.getResources();
        iconCheck = IconsHelper.getIconCheck(resources);
        iconCheckGreen = IconsHelper.getIconCheckGreen(resources);
        iconMessages = IconsHelper.getIconMessages(resources);
        iconMessagesRed = IconsHelper.getIconMessagesRed(resources);
        iconFavorite = IconsHelper.getIconFavorite(resources);
        iconFavoriteYellow = IconsHelper.getIconFavoriteYellow(resources);
    }
}
