package br.com.welronor.agendatellme.http;

/**
 * Parameters for a versioned endpoint: the API version goes with the request as "version".
 */
public class HttpRequestParamsVN extends HttpRequestParams {

    /**
     * Put first, so "version" leads the encoded string, ahead of any later parameter.
     */
    public HttpRequestParamsVN(String version) {
        put("version", version);
    }

    public HttpRequestParamsVN(String version, String key, String value) {
        this(version);
        put(key, value);
    }
}
