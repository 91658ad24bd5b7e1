/*
 * Request parameters that start with version set to "1".
 */
package br.com.welronor.agendatellme.http;

public class HttpRequestParamsV1 extends HttpRequestParamsVN {

    public HttpRequestParamsV1() {
        super("1");
    }
}
