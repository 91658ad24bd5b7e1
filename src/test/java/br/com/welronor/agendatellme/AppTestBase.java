package br.com.welronor.agendatellme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.http.HttpRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import devicekeystore.AndroidKeyStoreStandIn;
import schoolapi.SchoolApiServer;

/**
 * Runs each test against a fresh stand-in server, with no session left from another test, on a
 * device whose keystore is the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolApiServer server;

    @Before
    public void startServer() throws Exception {
        // Installed before anything in the test saves or reads credentials.
        AndroidKeyStoreStandIn.install();
        server = SchoolApiServer.start();
        // Drops any session a previous test left in the cookie store.
        new TellMeAPI(RuntimeEnvironment.getApplication()).clearCookies();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Screens a test left open stay registered in this singleton: each test starts with none
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Posted callbacks run before the first check, so a condition that already holds
            // returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so the last try still counts before the timeout fails.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Lets pending requests answer and their callbacks run. */
    public static void settle() throws Exception {
        // About 300 ms in all. The looper is idled after each pause, so callbacks posted from
        // request threads get to run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Intent nextStartedActivity(final Activity activity) throws Exception {
        // A one-slot array, since the lambda may not assign a local variable.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Signs in as the app does, so that the shared cookie store holds a session. */
    public void signIn(String userName, String password) throws Exception {
        final TellMeAPI api = new TellMeAPI(RuntimeEnvironment.getApplication());
        final boolean[] done = new boolean[1];
        HttpRequestParams params = new HttpRequestParams("UserName", userName);
        params.put("Password", password);
        params.put("Installation", "test-device");
        // Forces the sign-in, so signing in as a user on an unknown device does not stop at the
        // new-device question.
        params.put("ShouldForceNewDevice", "true");
        api.post("v2/auth", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content, java.util.List<String> cookies) {
                // Only the first Set-Cookie header is read. Its cookies are saved under the login
                // base address.
                for (java.net.HttpCookie cookie : java.net.HttpCookie.parse(cookies.get(0))) {
                    api.saveCookie(java.net.URI.create(api.getLoginBaseUrl()), cookie);
                }
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
