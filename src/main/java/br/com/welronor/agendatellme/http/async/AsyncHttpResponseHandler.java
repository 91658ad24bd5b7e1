package br.com.welronor.agendatellme.http.async;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Callbacks of one request, all on the main thread: onStart, then a success or a failure, then
 * onFinish. Override the form that fits; each form by default calls the shorter one.
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * @param headers the response's Set-Cookie values
     */
    public void onSuccess(int statusCode, byte[] body, List<String> headers) {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        onSuccess(statusCode, new String(body, StandardCharsets.UTF_8), headers);
    }

    public void onSuccess(int statusCode, String content, List<String> cookies) {
        onSuccess(statusCode, content);
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(String content) {
        onSuccess();
    }

    public void onSuccess() {
    }

    /**
     * @param statusCode the HTTP status, or 0 when no answer came
     */
    public void onFailure(int statusCode, String content, Throwable error) {
        // The chain drops the status, so overrides of the shorter forms never see it.
        onFailure(error, content);
    }

    public void onFailure(Throwable error, String content) {
        onFailure();
    }

    public void onFailure() {
    }

    /**
     * Where TellMeAPI hands a failed answer in.
     */
    public void sendFailure(int statusCode, String content, Throwable error) {
        // Goes through the three-argument onFailure, so an override of any failure form is
        // reached.
        onFailure(statusCode, content, error);
    }
}
