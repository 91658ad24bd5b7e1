package br.com.welronor.agendatellme.util;

import android.net.Uri;

public class UriBuilder {

    /**
     * A link without a scheme, e.g. "colegio.example/festa", opens as http.
     */
    public static Uri buildUriForIntent(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null ? Uri.parse("http://" + url) : uri;
    }
}
