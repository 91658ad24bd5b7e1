package br.com.welronor.agendatellme.http.async;

import android.app.Activity;
import android.content.Intent;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.LoginActivity;

/**
 * A 401 means the session is gone: the user is sent back to the login screen, which tells why,
 * and the failure callbacks are not called.
 */
public class AsyncHttpResponseHandlerUnauthorized extends AsyncHttpResponseHandler {

    private final Activity mActivity;

    public AsyncHttpResponseHandlerUnauthorized(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void sendFailure(int statusCode, String content, Throwable error) {
        // Any other status takes the usual failure path.
        if (statusCode != 401) {
            super.sendFailure(statusCode, content, error);
            return;
        }
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra("message", mActivity.getString(R.string.error_session_expired));
        // CLEAR_TASK empties the app's task, so back cannot return to a screen whose session has
        // ended. It only takes effect together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
