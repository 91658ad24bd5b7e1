/*
 * Sends requests to the school's API. Each call resolves its URL against the base address, encodes
 * its parameters as a query string or form body, and hands the work to a shared thread pool. The
 * handler's onStart is posted to the main thread before the request runs. The status, body,
 * Set-Cookie values and any error then come back through deliver on the main thread: a 2xx answer
 * goes to onSuccess, anything else to sendFailure, and onFinish follows either way. Outgoing
 * Cookie headers come from one static store, while received cookies are only handed to the
 * handler, and saveCookie adds cookies to the store.
 */
package br.com.welronor.agendatellme.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.http.cookies.UriCookieStore;
import br.com.welronor.agendatellme.sharedpreferences.ContainerStorage;
import br.com.welronor.agendatellme.sharedpreferences.TellmeNotificationStorage;
import br.com.welronor.agendatellme.util.AssetsFileReader;
import br.com.welronor.agendatellme.util.IOUtils;
import br.com.welronor.agendatellme.util.Installation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The school's API over HttpURLConnection: each request runs on a background thread and its
 * callbacks run on the main thread. The session cookie is kept in one store shared by every
 * instance.
 */
public class TellMeAPI {

    private static final String API_PROPERTIES = "api.properties";
    /**
     * Name of the cookie whose presence in the store for the base URL counts as a signed-in
     * session.
     */
    private static final String SESSION_COOKIE = ".ASPXAUTH";
    private static final String REGISTER_ACTION = "v2/notification/register";
    private static final String TOKEN_LOGIN_ACTION = "v2/auth/token";
    private static final String LOGIN_ACTION = "v2/auth";

    /**
     * Static, so every instance and every pool thread see the same cookies. Each access in this
     * class synchronizes on the store itself.
     */
    private static final UriCookieStore cookieStore = new UriCookieStore();
    /**
     * A cached pool starts a thread whenever none is idle, so requests run concurrently and their
     * callbacks can arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so that handler callbacks may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final Properties properties;
    /**
     * Not final, because setBaseUrlBySchool can replace it; that change affects only later
     * relative requests on this instance.
     */
    private String baseUrl;

    public TellMeAPI(Context context) {
        // Keeps the application context, so an instance that outlives an activity does not hold
        // that activity.
        mContext = context.getApplicationContext();
        properties = AssetsFileReader.getProperties(mContext, API_PROPERTIES);
        // Runs after properties is loaded, because the base URL comes from its url setting.
        setBaseUrlBySchool(getApiSchool());
    }

    /**
     * The school saved at login, else the bundled "school" setting.
     */
    public String getApiSchool() {
        String school = new ContainerStorage(mContext).get(ContainerStorage.SCHOOL_NAME_KEY);
        // An empty or null saved name falls back to the property, and to an empty string when that
        // property is missing too.
        return TextUtils.isEmpty(school) ? properties.getProperty("school", "") : school;
    }

    /**
     * The "url" setting names the school with {school}, e.g. http://127.0.0.1:8089/{school}/api/.
     */
    public void setBaseUrlBySchool(String school) {
        // Every {school} in the setting is replaced, so a school named abc turns .../{school}/api/
        // into .../abc/api/. Actions are appended directly, so the result needs its trailing
        // slash.
        baseUrl = properties.getProperty("url", "").replace("{school}", school);
    }

    public String getLoginBaseUrl() {
        return baseUrl;
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(url, new HttpRequestParams(), handler);
    }

    public void get(String url, HttpRequestParams params, AsyncHttpResponseHandler handler) {
        String query = params.toEncodedString();
        String fullUrl = resolve(url);
        // An empty parameter set adds nothing. A URL that already has a query gets & instead of ?,
        // so "list?x=1" with page=0 becomes "list?x=1&page=0".
        if (!query.isEmpty()) {
            fullUrl += (fullUrl.contains("?") ? "&" : "?") + query;
        }
        // A null body marks the request as a GET, so request writes no body and sets no
        // Content-Type.
        send("GET", fullUrl, null, handler);
    }

    public void post(String url, AsyncHttpResponseHandler handler) {
        post(url, new HttpRequestParams(), handler);
    }

    public void post(String url, HttpRequestParams params, AsyncHttpResponseHandler handler) {
        // The body is sent even when it is empty, so a POST without parameters still carries the
        // form Content-Type.
        send("POST", resolve(url), params.toEncodedString(), handler);
    }

    /**
     * The bytes of a full URL outside the API, e.g. a picture.
     */
    public void getOutsideApi(String url, AsyncHttpResponseHandler handler) {
        // Used exactly as given, without resolve, yet the store's cookies for that URL are still
        // attached.
        send("GET", url, null, handler);
    }

    /**
     * Container apps sign in at the container's address, which then names the school.
     */
    public void loginContainerPost(HttpRequestParams params, AsyncHttpResponseHandler handler) {
        // Falls back to the base URL when no containerUrl is set. LOGIN_ACTION is appended
        // directly, so either value needs a trailing slash.
        String containerUrl = properties.getProperty("containerUrl", baseUrl);
        send("POST", containerUrl + LOGIN_ACTION, params.toEncodedString(), handler);
    }

    public void loginNewAppTokenPost(HttpRequestParams params, AsyncHttpResponseHandler handler) {
        // A relative action, so it goes to the current school's base URL.
        post(TOKEN_LOGIN_ACTION, params, handler);
    }

    public void saveCookie(URI uri, HttpCookie cookie) {
        synchronized (cookieStore) {
            cookieStore.add(uri, cookie);
        }
    }

    public void clearCookies() {
        synchronized (cookieStore) {
            cookieStore.clear();
        }
    }

    public boolean isAutheticated() {
        synchronized (cookieStore) {
            // The cleanup and the lookup run under the same lock, so no other thread can change
            // the store between them.
            cookieStore.clearExpiredCookies();
            // Only the names of the cookies that the store returns for the base URL are checked;
            // their values are not examined.
            for (HttpCookie cookie : cookieStore.getUriCookies(URI.create(baseUrl))) {
                if (cookie.getName().equals(SESSION_COOKIE)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uploads the stored push token unless it was already synced; retry sends it again anyway.
     */
    public void sendRegistrationIdToTellMe(boolean retry) {
        final TellmeNotificationStorage storage = new TellmeNotificationStorage(mContext);
        String registrationId = storage.getRegistrationId();
        // Nothing is sent without a stored token, and a token already marked as synced is sent
        // again only when retry is true.
        if (registrationId.isEmpty() || (storage.isGcmTokenSynced() && !retry)) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams("RegistrationId", registrationId);
        params.put("Installation", Installation.id(mContext));
        params.put("DeviceType", "3");
        post(REGISTER_ACTION, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess() {
                // The token is marked synced only on a 2xx answer, because every success form
                // chains down to this method. A failure leaves it unsynced, so a later call sends
                // it again.
                storage.setGcmTokenSynced();
            }
        });
    }

    private String resolve(String url) {
        // Absolute http or https URLs pass through unchanged. Anything else is appended to the
        // base URL, so "v2/auth" becomes the base followed by "v2/auth".
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return baseUrl + url;
    }

    private void send(final String method, final String url, final String body,
                      final AsyncHttpResponseHandler handler) {
        // onStart is posted before the work is queued, and one looper runs posts in order. It
        // therefore always runs before the deliver post of the same request.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request(method, url, body, handler);
            }
        });
    }

    private void request(String method, String url, String body, final AsyncHttpResponseHandler handler) {
        // Defaults used on the failure path: status 0 and an empty body when no answer arrived.
        int status = 0;
        byte[] content = new byte[0];
        List<String> cookies = new ArrayList<>();
        IOException error = null;
        try {
            URI uri = URI.create(url);
            // An IllegalArgumentException from URI.create is caught below, and a malformed URL
            // raises an IOException, so both end in a failure callback.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(true);
            // Built from the shared store, so cookies a=1 and b=2 give "a=1; b=2". When the store
            // holds none, no Cookie header is sent.
            String cookieHeader = cookieHeader(uri);
            if (!cookieHeader.isEmpty()) {
                connection.setRequestProperty("Cookie", cookieHeader);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream. That stream may be
            // null, and the content then stays empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try {
                    content = IOUtils.readBytes(in);
                } finally {
                    in.close();
                }
            }
            // Header names are case-insensitive: a server may send "Set-cookie"
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    cookies.addAll(header.getValue());
                }
            }
            connection.disconnect();
        } catch (IOException | IllegalArgumentException e) {
            // Both kinds are reported as one IOException. The status may still hold a code if the
            // failure happened after it was read.
            error = e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // Runs on the pool thread; deliver moves the outcome to the main thread.
        deliver(status, content, cookies, error, handler);
    }

    private void deliver(final int status, final byte[] content, final List<String> cookies,
                         final IOException error, final AsyncHttpResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any code outside 200 to 299 counts as a failure. A 204 succeeds, while a 404
                    // fails with "HTTP 404" as the cause.
                    if (error == null && status >= 200 && status < 300) {
                        handler.onSuccess(status, content, cookies);
                    } else {
                        Throwable cause = error != null ? error : new IOException("HTTP " + status);
                        // The body is decoded as UTF-8 for the failure content, and it is an empty
                        // string when no answer arrived.
                        handler.sendFailure(status, new String(content, StandardCharsets.UTF_8), cause);
                    }
                } finally {
                    // Called from the finally block, so onFinish still runs when a success or
                    // failure callback throws.
                    handler.onFinish();
                }
            }
        });
    }

    private String cookieHeader(URI uri) {
        StringBuilder header = new StringBuilder();
        synchronized (cookieStore) {
            for (HttpCookie cookie : cookieStore.getUriCookies(uri)) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                // Only the name and value go into the header; the cookie's other attributes are
                // not sent.
                header.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return header.toString();
    }
}
