/*
 * Registers the device for Firebase push messages and passes the token to the backend. register
 * checks the stored registration id. If it is empty, Firebase is asked asynchronously for an
 * instance token, which is stored, marked unsynced and sent with retry. Otherwise the stored id is
 * sent through TellMeAPI. The constructor initializes Firebase when no app exists yet, before any
 * Firebase call.
 */
package br.com.welronor.agendatellme.fcm;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.sharedpreferences.TellmeNotificationStorage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class TellmeNotificationRegister {

    private final TellMeAPI mApi;
    private final TellmeNotificationStorage notificationStorage;
    private static String TAG = "TellmeNotification";

    public TellmeNotificationRegister(TellMeAPI api, Context context) {

        // Initializes Firebase only when it is not already set up, so repeated construction does
        // not initialize twice.
        if(FirebaseApp.getApps(context).size() == 0) {
            FirebaseApp.initializeApp(context);
        }

        mApi = api;
        notificationStorage = new TellmeNotificationStorage(context);
    }

    public void register() {
        // The plain call sends without retry.
        register(false);
    }

    public void register(boolean retry) {
        String registrationId = notificationStorage.getRegistrationId();
        // An empty stored id means no token was ever obtained.
        if (registrationId.length() == 0) {
            asyncRegisterBackground();
        } else {
            sendFcmToken(retry);
        }
    }

    private void asyncRegisterBackground() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // Failures are only logged. Nothing is stored, so the next register call
                        // asks Firebase again.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        InstanceIdResult result = task.getResult();
                        if (result == null) {
                            Log.w(TAG, "getInstanceId result is null");
                            return;
                        }

                        String token = result.getToken();
                        Log.i(TAG, "Device registered");
                        notificationStorage.storeRegistrationId(token);
                        // The token is stored and flagged as not synced before sending, so the
                        // flag reflects its state if sending does not complete.
                        notificationStorage.setGcmTokenNotSynced();
                        sendFcmToken(true);

                    }
                });
    }

    private void sendFcmToken(boolean retry) {
        // The retry flag is passed through unchanged: false from register() and true after a fresh
        // token.
        mApi.sendRegistrationIdToTellMe(retry);
    }

}
