package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity openFromHome() throws Exception {
        MainActivity home = MainActivityTest.startHome();
        MainActivityTest.clickMenu(home, SchoolFunctionalities.Configuracao);
        Intent intent = nextStartedActivity(home);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static void clickItem(SettingsActivity settings, int position) {
        ListView list = settings.findViewById(R.id.list_settings);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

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
        assertEquals(orange, primaryColor(settings));

        clickItem(settings, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 4, 4);

        int blue = ContextCompat.getColor(settings, R.color.colorPrimaryBlue);
        assertEquals(blue, primaryColor(MainActivityTest.startHome()));
    }

    @Test
    public void signingOutForgetsPasswordAndSessionAndReturnsToSignIn() throws Exception {
        signIn("maria", "senha123");
        UserCredentialsStorage credentials = new UserCredentialsStorage(MainActivityTest.startHome());
        credentials.saveUserCredentials("maria", "senha123", "colegio", "pt-BR");
        SettingsActivity settings = openFromHome();

        clickItem(settings, 1);
        Intent intent = nextStartedActivity(settings);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", credentials.getUserCredentials().getPassword());
        assertEquals("maria", credentials.getUserCredentials().getUserName());
        assertFalse(new TellMeAPI(settings).isAutheticated());
        assertTrue(settings.isFinishing());
    }
}
