/*
 * Signs a user in from a deep link carrying a token and school name, from credentials saved
 * earlier, or from the login and password fields. onCreate decides whether an automatic attempt is
 * due, and onResume starts it. attemptLogin sends either a token request or a username/password
 * request, and both use one shared response handler. On success the handler stores school
 * branding, keeps the .ASPXAUTH cookie, saves credentials, registers for notifications and
 * replaces the task with MainActivity. On failure it shows an error chosen by status code or a
 * new-device dialog, and the trySavedLogin flag keeps automatic attempts silent and one-shot.
 */
package br.com.welronor.agendatellme.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.ErrorSchoolData;
import br.com.welronor.agendatellme.entities.SchoolData;
import br.com.welronor.agendatellme.entities.UserCredentials;
import br.com.welronor.agendatellme.fcm.TellmeNotificationRegister;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.sharedpreferences.ContainerStorage;
import br.com.welronor.agendatellme.sharedpreferences.UserCredentialsStorage;
import br.com.welronor.agendatellme.util.ConfigHelper;
import br.com.welronor.agendatellme.util.DialogBuilder;
import br.com.welronor.agendatellme.util.Installation;
import br.com.welronor.agendatellme.util.NetworkConnection;
import br.com.welronor.agendatellme.util.SoftKeyboardHelper;
import br.com.welronor.agendatellme.util.StringHelper;
import br.com.welronor.agendatellme.util.ThemeHelper;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LoginActivity extends ApiActivity {

    /**
     * Intent extra key; when true, showMessageFromIntentExtras shows the new-device authorization
     * info dialog on creation.
     */
    public static final String DIALOG_ACTION = "show_credentials_dialog";

    private TextInputLayout loginLayout;
    private TextInputLayout passwordLayout;
    private TextInputEditText loginField;
    private TextInputEditText passwordField;
    private View alertIcon;
    private View loginView;

    private ContainerStorage containerStorage;
    private ConfigHelper configHelper;

    /**
     * True while an automatic attempt is pending. It is set in onCreate and read in onResume and
     * attemptLogin, and onSuccess, onFailure and onFinish clear it so a later resume does not
     * retry.
     */
    boolean trySavedLogin;
    /**
     * School short name sent for container login and used for the base URL; replaced by the saved
     * school on automatic attempts or by the server's shortName on success.
     */
    private String mSchool;

    /**
     * Filled from a deep link or from saved token credentials; only when both this and loginSchool
     * are non-null does attemptLogin send the token request.
     */
    private String loginToken;
    private String loginSchool;

    @Override
    protected void setAppTheme() {
        setTheme(ThemeHelper.getFullscreenTheme(getActivityContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context appContext = getApplicationContext();
        credentialsStorage = new UserCredentialsStorage(appContext);
        containerStorage = new ContainerStorage(appContext);
        configHelper = new ConfigHelper(appContext);
        mSchool = mApi.getApiSchool();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        trySavedLogin = false;
        loginToken = null;

        // A VIEW intent with data counts as a deep link and always starts an automatic attempt,
        // even if its token or schoolName query parameter is missing.
        if (action != null && action.equals(Intent.ACTION_VIEW) && data != null) {
            loginToken = data.getQueryParameter("token");
            loginSchool = data.getQueryParameter("schoolName");
            trySavedLogin = true;
        } else {
            // Without a deep link, an automatic attempt happens only when the stored credentials
            // report themselves valid.
            trySavedLogin = credentialsStorage.getUserCredentials().isValid();
        }

        loginLayout = findViewById(R.id.user_field_layout);
        loginField = findViewById(R.id.user_field);

        passwordLayout = findViewById(R.id.password_field_layout);
        passwordField = findViewById(R.id.password_field);

        alertIcon = findViewById(R.id.alert_icon);

        findViewById(R.id.sign_in_button).setOnClickListener(new AttemptLoginClickListener());

        findViewById(R.id.login_forgot_password).setOnClickListener(new ForgetPasswordClickListener());

        loginView = findViewById(R.id.login_view);

        showMessageFromIntentExtras();
    }

    @Override
    protected void changeTitle() {
        // Don't try to get the title for login activity
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs from onResume, so it repeats on every resume until a handler callback clears the
        // flag. It uses forceAttemptLogin, so a username/password request sends
        // ShouldForceNewDevice as true.
        if (trySavedLogin){
            forceAttemptLogin();
        }
    }

    private void showMessageFromIntentExtras() {
        String message = getStringExtras("message");
        if (!TextUtils.isEmpty(message)) Snackbar.make(loginView, message, Snackbar.LENGTH_LONG).show();

        boolean showDialog = getIntent().getBooleanExtra(DIALOG_ACTION, false);
        if(showDialog){
            DialogBuilder.showInfoDialog(getActivityContext(),
                    getString(R.string.title_login_new_device_alert),
                    getString(R.string.message_login_new_device_auth));
        }
    }

    private void attemptLogin() {
        attemptLogin(false);
    }

    private void forceAttemptLogin() {
        attemptLogin(true);
    }

    /**
     * shouldForceNewDevice is sent only in the username/password request; the token request
     * ignores it.
     */
    private void attemptLogin(boolean shouldForceNewDevice) {
        clearFormErrors();
        // With no network the attempt stops before any request, and trySavedLogin stays true, so
        // the next onResume tries again.
        if (!NetworkConnection.isActive(getApplicationContext())) {
            progressDismiss();
            Snackbar.make(loginView, getString(R.string.error_internet), Snackbar.LENGTH_LONG).show();
            return;
        }
        // Cookies are cleared before every attempt; onSuccess then stores the fresh .ASPXAUTH
        // cookie.
        mApi.clearCookies();

        String userName = loginField.getText().toString();
        String password = passwordField.getText().toString();

        // Automatic attempts ignore the typed fields. A token from the deep link wins; the saved
        // token and school are adopted only when the link gave no token. Example: a link with a
        // token but no schoolName leaves loginSchool null, so the saved username and password are
        // sent instead.
        if (trySavedLogin){
            UserCredentials userCredentials = credentialsStorage.getUserCredentials();
            userName = userCredentials.getUserName();
            password = userCredentials.getPassword();
            if (loginToken == null && !TextUtils.isEmpty(userCredentials.getToken())) {
                loginToken = userCredentials.getToken();
                loginSchool = userCredentials.getSchool();
            }

            // A container build logs in to the saved school; otherwise the API's own school is
            // used.
            if(configHelper.isLoginContainer){
                mSchool = userCredentials.getSchool();
            }else{
                mSchool = mApi.getApiSchool();
            }

        }else if (notValid()) {
            return;
        }

        // Final copies so the anonymous handler can save the credentials that were actually sent.
        final String finalUserName = userName;
        final String finalPassword = password;

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                SoftKeyboardHelper.hideSoftKeyboard(loginView, getActivityContext());
                progressShow();
            }

            @Override
            public void onSuccess(int statusCode, String content, List<String> cookies) {
                trySavedLogin = false;
                SchoolData schoolData = new Gson().fromJson(content, SchoolData.class);

                // Falls back to "pt-BR" when the response has no schoolLocale; the locale is
                // stored with the credentials.
                String locale = "pt-BR";
                if (!TextUtils.isEmpty(schoolData.schoolLocale)) {
                    locale = schoolData.schoolLocale;
                }
                // School data and the base URL change only when the response carries a shortName;
                // otherwise mSchool keeps its earlier value.
                if (!TextUtils.isEmpty(schoolData.shortName)) {
                    mSchool = schoolData.shortName;

                    // Persist the school information into SharedPreferences
                    containerStorage.put("SchoolUrlLoaded", false);
                    containerStorage.put("SchoolUrl", schoolData.schoolLogoLink);
                    containerStorage.put("SchoolName", schoolData.shortName);
                    containerStorage.put("SchoolColor", schoolData.schoolColor);

                    mApi.setBaseUrlBySchool(mSchool);
                }

                // The login base URL's host is given to cookies that arrive without a domain
                // before they are saved.
                URI uri = URI.create(mApi.getLoginBaseUrl());
                List<HttpCookie> cookiesList = new ArrayList<>();

                // Each header string may yield several cookies through HttpCookie.parse, which
                // throws IllegalArgumentException on a header it cannot parse.
                for (String cookie : cookies) {
                    cookiesList.addAll(HttpCookie.parse(cookie));
                }
                for (HttpCookie cookie : cookiesList) {
                    if(cookie.getName().equals(".ASPXAUTH")) {
                        if (cookie.getDomain() == null) {
                            cookie.setDomain(uri.getHost());
                        }
                        mApi.saveCookie(uri, cookie);
                    }
                }

                // Token credentials are saved when a token and school were used; otherwise the
                // username and password that were sent (typed or saved) are stored with mSchool.
                if (loginToken != null && loginSchool != null){
                    credentialsStorage.saveUserTokenCredentials(loginToken, loginSchool, locale);
                }else{
                    credentialsStorage.saveUserCredentials(finalUserName, finalPassword, mSchool, locale);
                }
                startRegistration();
                Intent intent = new Intent(getActivityContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops this activity and anything below it, so Back from
                // MainActivity does not return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

                // Failures of an automatic attempt show no error; the user is left on the empty
                // form.
                if(trySavedLogin){
                    trySavedLogin = false;
                    // A refused token is not sent again when the user types a password
                    loginToken = null;
                    return;
                }

                // Parsed for every failure, but used only in the 400 branch.
                Map<String, String[]> modelState = ErrorSchoolData.modelStateOf(content);
                // 418 is treated as an unrecognised device; the dialog's positive button retries
                // with ShouldForceNewDevice true.
                if (statusCode == 418) {
                    showDialogNewDevice();
                } else if (statusCode == 401) {
                    passwordField.requestFocus();
                    showLoginError(R.string.error_authentication, true);
                } else if(statusCode == 400 && modelState != null){
                    passwordField.requestFocus();
                    List<String> list = new ArrayList<>();
                    // Messages from every model-state key are flattened into one list. Example:
                    // UserName:[a] and Password:[b, c] become three lines joined by
                    // StringHelper.EOL under the password field.
                    for (Map.Entry<String, String[]> entry : modelState.entrySet()) {
                        Collections.addAll(list, entry.getValue());
                    }

                    String errorsStr = TextUtils.join(StringHelper.EOL, list);
                    showLoginError(errorsStr, true);
                } else {
                    passwordField.requestFocus();
                    showLoginError(R.string.error_internet, false);
                }

            }

            @Override
            public void onFinish() {
                // Clears the flag again and hides the progress shown in onStart, whatever the
                // outcome.
                trySavedLogin = false;

                progressDismiss();
            }
        };

        // The token request carries no username or password, only the token, school name,
        // installation id and device type.
        if (loginToken != null && loginSchool != null){
            HttpRequestParams params = new HttpRequestParams();
            params.put("token", loginToken);
            params.put("schoolName", loginSchool);
            params.put("Installation", Installation.id(getApplicationContext()));
            params.put("DeviceType", "3");

            mApi.loginNewAppTokenPost(params, responseHandler);
        }else{
            HttpRequestParams params = new HttpRequestParams();
            params.put("UserName", userName);
            params.put("Password", password);
            params.put("Installation", Installation.id(getApplicationContext()));
            params.put("ShouldForceNewDevice", shouldForceNewDevice);
            params.put("DeviceType", "3");

            // The School parameter and the container endpoint are used only when the config marks
            // a container login; otherwise the request goes to v2/auth.
            if(configHelper.isLoginContainer){
                params.put("School", mSchool);
            }

            if(configHelper.isLoginContainer){
                mApi.loginContainerPost(params, responseHandler);
            }else{
                mApi.post("v2/auth", params, responseHandler);
            }
        }
    }

    private void startRegistration() {
        TellmeNotificationRegister registration =
                new TellmeNotificationRegister(mApi, getApplicationContext());
        // Registration runs only after a successful login, once credentials and the auth cookie
        // are stored.
        registration.register(true);
    }

    private void showDialogNewDevice() {
        String title = getString(R.string.title_login_new_device_alert);
        String message = getString(R.string.message_login_new_device_alert);
        DialogBuilder.showDialog(getActivityContext(), title, message,
                new PositiveNewDeviceClickListener(), new NegativeNewDeviceClickListener());
    }

    private void showLoginError(int stringDisplayError, boolean displayAlertIcon) {
        showLoginError(getString(stringDisplayError), displayAlertIcon);
    }

    /**
     * Earlier errors are cleared first, so only this message shows, always on the password layout.
     */
    private void showLoginError(String error, boolean displayAlertIcon) {
        clearFormErrors();

        passwordLayout.setError(error);

        if (displayAlertIcon) {
            alertIcon.setVisibility(View.VISIBLE);
        } else {
            alertIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the form is invalid; both fields are checked, so both errors can appear at
     * once.
     */
    private boolean notValid() {

        String userName = loginField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;

        if (TextUtils.isEmpty(userName)) {
            loginLayout.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        return cancel;
    }

    /**
     * Called at the start of each attempt and before each shown error.
     */
    private void clearFormErrors() {
        passwordLayout.setError(null);
        loginLayout.setError(null);
        alertIcon.setVisibility(View.GONE);
    }

    private final class AttemptLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            attemptLogin();
        }
    }

    /**
     * Opens ResetPasswordActivity over the login screen without finishing it.
     */
    private final class ForgetPasswordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivityContext(), ResetPasswordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * By the time this dialog shows, trySavedLogin is already false, so the forced retry sends the
     * typed username and password.
     */
    private final class PositiveNewDeviceClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            forceAttemptLogin();
        }
    }

    /**
     * Only closes the dialog; the user stays on the form with no error shown.
     */
    private final class NegativeNewDeviceClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
