package br.com.welronor.agendatellme.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.LoginActivity;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandlerUnauthorized;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

public class TellMeAPITest extends AppTestBase {

    /**
     * Holds one entry per callback in arrival order; JUnit builds a new test instance for each
     * test method, so the list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Records each callback with its body text, so a test can check both the order of callbacks
     * and what each one received.
     */
    private final AsyncHttpResponseHandler recorder = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess(String content) {
            calls.add("success " + content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            calls.add("failure " + content);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    };

    @Test
    public void paramsAreEncodedInOrderAndCarryTheirVersion() {
        // The version comes first in the output, ahead of the pairs given to the constructor;
        // "ação & cia" is percent-encoded as UTF-8, with the space as + and & as %26.
        HttpRequestParams params = new HttpRequestParamsVN("2", "search", "ação & cia");
        params.put("students[0]", "12");
        params.put("ShouldForceNewDevice", true);
        // The cast picks the String overload; the expected string shows that a key with a null
        // value is left out entirely.
        params.put("ignored", (String) null);

        assertEquals("version=2&search=a%C3%A7%C3%A3o+%26+cia&students%5B0%5D=12&ShouldForceNewDevice=true",
                params.toEncodedString());
        // A V1 object with no pairs still encodes its version.
        assertEquals("version=1", new HttpRequestParamsV1().toEncodedString());
    }

    @Test
    public void shorterCallbacksGetTheAnswerAndFinishComesLast() throws Exception {
        TellMeAPI api = new TellMeAPI(RuntimeEnvironment.getApplication());
        api.post("v2/account/forgotPassword", new HttpRequestParams("UserName", "maria"), recorder);
        waitFor(() -> calls.contains("finish"));
        assertEquals("start", calls.get(0));
        assertEquals("success \"Enviamos as instruções para maria@colegio.example.\"", calls.get(1));

        calls.clear();
        // An unknown user name gives an error body that reaches onFailure as raw JSON.
        api.post("v2/account/forgotPassword", new HttpRequestParams("UserName", "ninguem"), recorder);
        waitFor(() -> calls.contains("finish"));
        assertTrue(calls.get(1).startsWith("failure {\"Message\""));
    }

    @Test
    public void theSessionCookieOpensPrivateEndpoints() throws Exception {
        TellMeAPI api = new TellMeAPI(RuntimeEnvironment.getApplication());
        assertFalse(api.isAutheticated());
        final int[] status = new int[1];
        // Overrides only the three-argument onFailure, so only the status code is captured.
        AsyncHttpResponseHandler statusOnly = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                status[0] = statusCode;
            }
        };
        // No session yet, so the route that needs sign-in answers 401.
        api.post("v2/notification/register", statusOnly);
        waitFor(() -> status[0] != 0);
        assertEquals(401, status[0]);

        // The api object was built before signIn yet reports the session afterwards, so the cookie
        // is stored where every TellMeAPI instance can read it.
        signIn("maria", "senha123");
        assertTrue(api.isAutheticated());
        status[0] = 0;
        api.post("v2/notification/register", statusOnly);
        waitFor(() -> status[0] != 0);
        // The session now passes, and the 400 comes from the missing RegistrationId parameter.
        assertEquals(400, status[0]);
    }

    @Test
    public void cookiesWithNoUriKeepAGroupOfTheirOwnBesideTheSession() throws Exception {
        signIn("maria", "senha123");
        TellMeAPI api = new TellMeAPI(RuntimeEnvironment.getApplication());
        // A cookie saved with a null URI must not replace the session cookie.
        api.saveCookie(null, new HttpCookie("tema", "azul"));
        assertTrue(api.isAutheticated());
    }

    @Test
    public void unauthorizedSendsTheUserBackToLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] failed = new boolean[1];
        new TellMeAPI(activity).post("v2/notification/register", new AsyncHttpResponseHandlerUnauthorized(activity) {
            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });

        Intent next = nextStartedActivity(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.error_session_expired), next.getStringExtra("message"));
        assertTrue(activity.isFinishing());
        // On 401 this handler opens login itself and does not call the no-argument onFailure.
        assertFalse(failed[0]);
    }
}
