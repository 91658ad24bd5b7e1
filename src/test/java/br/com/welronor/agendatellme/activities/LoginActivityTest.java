package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.sharedpreferences.TellmeNotificationStorage;
import br.com.welronor.agendatellme.sharedpreferences.UserCredentialsStorage;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login;

    /**
     * Builds the activity through create, start and resume with the given intent. An empty Intent
     * stands for a normal launch.
     */
    private LoginActivity start(Intent intent) {
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        return login;
    }

    /**
     * Fills both fields and clicks sign-in. Nothing here waits for the answer, so tests follow it
     * with waitFor or settle.
     */
    private void submit(String user, String password) {
        ((EditText) login.findViewById(R.id.user_field)).setText(user);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * Password messages from both the form and the server land on the password layout's error.
     */
    private CharSequence passwordError() {
        return ((TextInputLayout) login.findViewById(R.id.password_field_layout)).getError();
    }

    @Test
    public void signsInSavesCredentialsAndSessionAndOpensHome() throws Exception {
        start(new Intent());
        submit("maria", "senha123");

        // Waits until the activity starts another one, failing after five seconds.
        Intent next = nextStartedActivity(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Read back through the storage class, the password comes out as typed.
        assertEquals("senha123", new UserCredentialsStorage(login).getUserCredentials().getPassword());
        // The file itself holds the password only sealed by the keystore's key
        String file = login.getSharedPreferences("Credentials", Context.MODE_PRIVATE).getAll().toString();
        assertTrue(file.contains("maria"));
        assertFalse(file.contains("senha123"));
        // The session cookie from this sign-in is kept, so the API reports authenticated.
        assertTrue(new TellMeAPI(login).isAutheticated());
    }

    @Test
    public void signingInSendsThePushTokenAgainForThisUser() throws Exception {
        TellmeNotificationStorage storage = new TellmeNotificationStorage(RuntimeEnvironment.getApplication());
        // A token already marked as synced must still be sent again after sign-in, for the user
        // who signed in.
        storage.storeRegistrationId("token-do-aparelho");
        storage.setGcmTokenSynced();
        start(new Intent());
        submit("maria", "senha123");

        // The server records the token on maria's user once the app sends it.
        waitFor(() -> server.findUser("maria").has("pushToken"));
        assertEquals("token-do-aparelho", server.findUser("maria").get("pushToken").getAsString());
    }

    @Test
    public void emptyFieldsShowRequiredAndSendNothing() throws Exception {
        start(new Intent());
        submit("", "");
        // settle gives any request that was sent time to answer before the checks run.
        settle();

        String required = login.getString(R.string.error_field_required);
        assertEquals(required, ((TextInputLayout) login.findViewById(R.id.user_field_layout)).getError());
        assertEquals(required, passwordError());
        // No next screen and no session show the sign-in never succeeded.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new TellMeAPI(login).isAutheticated());
    }

    @Test
    public void wrongPasswordAndServerMessagesShowUnderPassword() throws Exception {
        start(new Intent());
        submit("maria", "errada");
        // A wrong password gives the app's own authentication message, with the alert icon
        // visible.
        waitFor(() -> passwordError() != null);
        assertEquals(login.getString(R.string.error_authentication), passwordError());
        assertEquals(View.VISIBLE, login.findViewById(R.id.alert_icon).getVisibility());

        // A password of spaces passes the form but not the server, which answers 400
        submit("maria", "   ");
        waitFor(() -> passwordError() != null);
        // This time the error text is the server's own 400 message, shown as given.
        assertEquals("O campo Senha é obrigatório.", passwordError().toString());
    }

    @Test
    public void unknownDeviceAsksAndYesForcesTheSignIn() throws Exception {
        start(new Intent());
        submit("joao", "abc123");
        // The dialog appears only after the server answers, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.message_login_new_device_alert),
                shadowOf(dialog).getMessage().toString());
        // Choosing yes leads on to MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(MainActivity.class.getName(), nextStartedActivity(login).getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheSnackbar() throws Exception {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removes the active network, so a check through ConnectivityManager reports no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        start(new Intent());
        submit("maria", "senha123");
        settle();

        // The snackbar is attached inside the activity's view tree, so its text view is found by
        // the Material library's id.
        TextView snackbarText = login.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(login.getString(R.string.error_internet), snackbarText.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedCredentialsSignInOnStart() throws Exception {
        // Credentials are stored before the screen opens, so it signs in with no typing.
        new UserCredentialsStorage(RuntimeEnvironment.getApplication())
                .saveUserCredentials("maria", "senha123", "colegio", "pt-BR");
        start(new Intent());

        assertEquals(MainActivity.class.getName(), nextStartedActivity(login).getComponent().getClassName());
    }

    @Test
    public void tokenLinkSignsInByToken() throws Exception {
        // %3B decodes to ';', so the token read from the link is maria;7f3c2a.
        Uri link = Uri.parse("agendatellme://login?token=maria%3B7f3c2a&schoolName=colegio");
        start(new Intent(Intent.ACTION_VIEW, link));

        assertEquals(MainActivity.class.getName(), nextStartedActivity(login).getComponent().getClassName());
        // The decoded token is saved with the credentials.
        assertEquals("maria;7f3c2a", new UserCredentialsStorage(login).getUserCredentials().getToken());
    }

    @Test
    public void aRefusedLinkTokenLeavesTheTypedPasswordToSignIn() throws Exception {
        // A token the server refuses keeps the user on the login screen.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("agendatellme://login?token=maria%3Berrado&schoolName=colegio")));
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());

        submit("maria", "senha123");
        assertEquals(MainActivity.class.getName(), nextStartedActivity(login).getComponent().getClassName());
        // Signing in by password afterwards stores an empty token, not the refused one.
        assertEquals("", new UserCredentialsStorage(login).getUserCredentials().getToken());
    }

    @Test
    public void forgotPasswordSendsTheRequestAndShowsTheAnswer() throws Exception {
        start(new Intent());
        login.findViewById(R.id.login_forgot_password).performClick();
        // The click only records the start of ResetPasswordActivity. Robolectric does not launch
        // it, so the test builds it from that intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.reset_user_field)).setText("maria");
        reset.findViewById(R.id.reset_button).performClick();
        TextView message = reset.findViewById(R.id.reset_message);
        // Waits for the server's answer to fill the message view.
        waitFor(() -> message.length() > 0);
        // The answer names the address the instructions went to for user maria.
        assertEquals("Enviamos as instruções para maria@colegio.example.", message.getText().toString());
    }
}
