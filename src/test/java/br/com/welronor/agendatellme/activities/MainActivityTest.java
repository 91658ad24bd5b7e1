/*
 * Drives the home screen with Robolectric: each test signs in, builds MainActivity, waits for its
 * background work, then checks views, started intents and the server's JSON data. The banner tests
 * cover four things: showing it, the view intent a tap starts, the click count the server keeps,
 * and storage of a banner whose fetch finishes after the activity is destroyed. They also cover
 * clearing a stored banner when the server has none. The push-token test checks that a stored
 * token is uploaded on the first home start and not again on a later one.
 */
package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.sharedpreferences.BannerStorage;
import br.com.welronor.agendatellme.sharedpreferences.TellmeNotificationStorage;

import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity is
     * laid out and its start-up requests have been made.
     */
    static MainActivity startHome() throws Exception {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the home row whose id is the functionality code. */
    static void clickMenu(MainActivity home, int functionality) {
        ListView menu = home.findViewById(R.id.list_menu);
        ListAdapter adapter = menu.getAdapter();
        // Every row is scanned instead of stopping at the first match, so duplicate ids are each
        // clicked and no match clicks nothing; the row view comes from getView with no
        // convertView, so no layout pass is needed first.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == functionality) {
                menu.performItemClick(adapter.getView(i, null, menu), i, functionality);
            }
        }
    }

    @Test
    public void showsTheBannerAndATapOpensItsLinkAskedOnce() throws Exception {
        signIn("maria", "senha123");
        MainActivity home = startHome();
        View banner = home.findViewById(R.id.image_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The image loads after the view is made visible, so the test also waits for a decoded
        // BitmapDrawable before tapping.
        waitFor(() -> ((ImageView) banner).getDrawable() instanceof BitmapDrawable);

        banner.performClick();
        Intent link = nextStartedActivity(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://colegio.example/festa-junina", link.getDataString());
        // The second tap must open the same link while the server's click count stays at 1, so
        // only the first tap is reported.
        banner.performClick();
        assertEquals(link.getData(), nextStartedActivity(home).getData());
        assertEquals(1, server.data.getAsJsonObject("banner").get("clicks").getAsInt());
    }

    @Test
    public void theBannerArrivingAfterHomeClosedIsStillStored() throws Exception {
        signIn("maria", "senha123");
        // Only create() and destroy() run: the banner request made during create must still finish
        // and reach BannerStorage after the activity is gone.
        Robolectric.buildActivity(MainActivity.class).create().destroy();

        BannerStorage storage = new BannerStorage(RuntimeEnvironment.getApplication());
        // The image URL being set is the sign that the store was written; the track id is then
        // read from the same store.
        waitFor(() -> storage.getImageUrl() != null);
        assertEquals(41, storage.getTrackId());
    }

    @Test
    public void withNoBannerAStaleOneIsForgottenAndHidden() throws Exception {
        BannerStorage storage = new BannerStorage(RuntimeEnvironment.getApplication());
        // A banner is stored before sign-in, and the server's banner is set to a JSON null rather
        // than removed, which is the case this test needs.
        storage.setBanner(9, "http://127.0.0.1:1/antigo.png", -1);
        server.data.add("banner", JsonNull.INSTANCE);
        signIn("maria", "senha123");
        MainActivity home = startHome();

        // Clearing resets the track id to 0 as well as the URL, and the banner view ends GONE
        // rather than showing the old image.
        waitFor(() -> storage.getImageUrl() == null);
        assertEquals(View.GONE, home.findViewById(R.id.image_banner).getVisibility());
        assertEquals(0, storage.getTrackId());
    }

    @Test
    public void homeUploadsTheStoredPushTokenOnce() throws Exception {
        TellmeNotificationStorage storage = new TellmeNotificationStorage(RuntimeEnvironment.getApplication());
        // The token is stored before sign-in, so the first home start finds it not yet synced and
        // uploads it.
        storage.storeRegistrationId("token-1");
        signIn("maria", "senha123");
        startHome();
        waitFor(storage::isGcmTokenSynced);
        assertEquals("token-1", server.findUser("maria").get("pushToken").getAsString());

        // The token is removed on the server before a second home start; it stays absent and the
        // synced flag stays true, which shows the second start made no upload.
        server.findUser("maria").remove("pushToken");
        startHome();
        settle();
        assertNull(server.findUser("maria").get("pushToken"));
        assertTrue(storage.isGcmTokenSynced());
    }
}
