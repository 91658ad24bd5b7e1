/*
 * Loads the app's fixed icon drawables from the given resources in three pairs, each with a
 * neutral and a highlighted variant, for the check, chat and favorite states, so callers can
 * switch an icon between its two states.
 */
package br.com.welronor.agendatellme.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import br.com.welronor.agendatellme.R;

public class IconsHelper {
	public static Drawable getIconCheck(Resources resources) {
		return resources.getDrawable(R.drawable.check_silver);
	}
	
	public static Drawable getIconCheckGreen(Resources resources) {
		return resources.getDrawable(R.drawable.check_green);
	}
	
	public static Drawable getIconMessages(Resources resources) {
		return resources.getDrawable(R.drawable.chat_disabled);
	}
	
	public static Drawable getIconMessagesRed(Resources resources) {
		return resources.getDrawable(R.drawable.chat_red);
	}

	public static Drawable getIconFavorite(Resources resources) {
		return resources.getDrawable(R.drawable.favorite_disabled);
	}

	public static Drawable getIconFavoriteYellow(Resources resources) {
		return resources.getDrawable(R.drawable.favorite_yellow);
	}
}
