/*
 * Sends the typed user name to the forgot-password endpoint when the button is tapped and writes
 * the server's reply in messageView. An empty field is flagged on its layout and nothing is sent.
 * Success shows the text the server returns, and a 400 with per-field messages shows all of them,
 * one per line. Any other failure shows the generic connection error, and the progress dialog
 * covers the request from onStart to onFinish.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.ErrorSchoolData;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.util.StringHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Asks the school to send a new password to the user, and shows its answer.
 */
public class ResetPasswordActivity extends ApiActivity {

    private static final String RESET_ACTION = "v2/account/forgotPassword";

    private TextInputLayout userLayout;
    private TextInputEditText userField;
    private TextView messageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void changeTitle() {
        setTitle(R.string.title_activity_reset_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLayout = findViewById(R.id.reset_user_field_layout);
        userField = findViewById(R.id.reset_user_field);
        messageView = findViewById(R.id.reset_message);
        findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        String userName = userField.getText().toString();
        // No request on empty input; the error stays until a later attempt passes this check.
        if (TextUtils.isEmpty(userName)) {
            userLayout.setError(getString(R.string.error_field_required));
            return;
        }
        // Clears an error left by an earlier empty attempt.
        userLayout.setError(null);

        mApi.post(RESET_ACTION, new HttpRequestParams("UserName", userName), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                progressShow();
            }

            @Override
            public void onSuccess(String content) {
                // The body is a JSON string, so Gson strips its quotes and escapes; a body of
                // "Sent" in quotes becomes Sent.
                messageView.setText(gson.fromJson(content, String.class));
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Map<String, String[]> modelState = ErrorSchoolData.modelStateOf(content);
                // A null model state covers bodies with no field errors; that case and every
                // status other than 400 show the generic error.
                if (statusCode != 400 || modelState == null) {
                    messageView.setText(R.string.error_internet);
                    return;
                }
                List<String> list = new ArrayList<>();
                // Gathers every field's messages in the map's iteration order; UserName with
                // messages a and b gives a, then b, joined by StringHelper.EOL.
                for (String[] messages : modelState.values()) {
                    Collections.addAll(list, messages);
                }
                messageView.setText(TextUtils.join(StringHelper.EOL, list));
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the dialog comes down whether the request
                // succeeded or failed.
                progressDismiss();
            }
        });
    }
}
