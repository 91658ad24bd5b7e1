/*
 * Parses HTML into styled text with legacy block spacing. Null is treated as an empty string, so
 * the result is never null.
 */
package br.com.welronor.agendatellme.util;

import android.text.Html;
import android.text.Spanned;

public class TellmeHtml {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
