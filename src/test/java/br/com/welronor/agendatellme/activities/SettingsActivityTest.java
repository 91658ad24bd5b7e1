/*
 * Robolectric tests for the settings screen reached from the home menu. Choosing a theme colour in
 * the first item's dialog changes colorPrimary for screens started afterwards. The second item
 * signs out: it starts the login screen, finishes settings and leaves a fresh launch with no
 * automatic sign-in. The sign-in test does this twice, first with a deep link carrying a token and
 * then with saved credentials, and each time checks that a plain launch goes straight to
 * MainActivity until signing out.
 */
package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.SchoolFunctionalities;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.sharedpreferences.UserCredentialsStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Starts home, taps the Configuracao menu entry and builds SettingsActivity from the very
     * intent home started, after asserting its target, so each test reaches settings the way a
     * user does.
     */
    private SettingsActivity openFromHome() throws Exception {
        MainActivity home = MainActivityTest.startHome();
        MainActivityTest.clickMenu(home, SchoolFunctionalities.Configuracao);
        Intent intent = nextStartedActivity(home);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * performItemClick needs the row view, position and id. The view is created through the
     * adapter's getView with no recycled view, so the list does not have to be laid out.
     */
    private static void clickItem(SettingsActivity settings, int position) {
        ListView list = settings.findViewById(R.id.list_settings);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /**
     * Resolves colorPrimary against the activity's own theme. With resolveRefs true, references
     * are followed, so data holds the colour value itself and not a reference.
     */
    private static int primaryColor(ApiActivity screen) {
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void chosenThemeColourColoursTheScreensStartedAgain() throws Exception {
        signIn("maria", "senha123");
        SettingsActivity settings = openFromHome();
        int orange = ContextCompat.getColor(settings, R.color.colorPrimaryOrange);
        // Orange is the theme in effect before any choice is made.
        assertEquals(orange, primaryColor(settings));

        clickItem(settings, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selects entry 4 of the dialog's list, passing a null view with position and id both 4,
        // which the test expects to mean blue.
        dialog.getListView().performItemClick(null, 4, 4);

        int blue = ContextCompat.getColor(settings, R.color.colorPrimaryBlue);
        // The new colour is checked on a home screen started after the choice, not on the settings
        // screen already shown.
        assertEquals(blue, primaryColor(MainActivityTest.startHome()));
    }

    /** Starts the app as the launcher does. */
    private static LoginActivity startApp(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Settings item 1 signs out: the login screen must be started, the API must report no
     * authentication and settings must be finishing. A fresh launch is then settled and must start
     * nothing, so it stays on login.
     */
    private void signOutAndStartAgain() throws Exception {
        SettingsActivity settings = openFromHome();
        clickItem(settings, 1);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(settings).getComponent().getClassName());
        assertFalse(new TellMeAPI(settings).isAutheticated());
        assertTrue(settings.isFinishing());

        LoginActivity again = startApp(new Intent());
        settle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void savedTokenOrPasswordSignsInAtStartUntilSigningOut() throws Exception {
        // The deep link carries a token and a school name. The first launch's started activity is
        // consumed and discarded, so the next assertion sees only what the second, plain launch
        // starts.
        Uri link = Uri.parse("agendatellme://login?token=maria%3B7f3c2a&schoolName=colegio");
        nextStartedActivity(startApp(new Intent(Intent.ACTION_VIEW, link)));
        String home = MainActivity.class.getName();
        assertEquals(home, nextStartedActivity(startApp(new Intent())).getComponent().getClassName());
        signOutAndStartAgain();

        // The second path signs in with a saved user name and password instead of a token, and
        // again ends by signing out.
        new UserCredentialsStorage(RuntimeEnvironment.getApplication()).saveUserCredentials("maria", "senha123", "colegio", "pt-BR");
        assertEquals(home, nextStartedActivity(startApp(new Intent())).getComponent().getClassName());
        signOutAndStartAgain();
    }
}
