package br.com.welronor.agendatellme.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order, sent as the query string of a GET or as the
 * form-urlencoded body of a POST.
 */
public class HttpRequestParams {

    /**
     * LinkedHashMap keeps insertion order. Putting an existing key again replaces its value but
     * keeps the key's first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public HttpRequestParams() {
    }

    public HttpRequestParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        // A null key or value is dropped silently, so optional parameters can be put without
        // checks.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    /**
     * For example {UserName=ana maria, page=0} gives "UserName=ana+maria&page=0".
     */
    public String toEncodedString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }
}
