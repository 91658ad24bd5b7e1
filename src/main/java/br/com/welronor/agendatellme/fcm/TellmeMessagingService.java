package br.com.welronor.agendatellme.fcm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.sharedpreferences.TellmeNotificationStorage;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the school's pushes: an open screen that handles the message takes it, else it is
 * posted as a notification.
 */
public class TellmeMessagingService extends FirebaseMessagingService {

    /**
     * This is static, so every push shares one handler bound to the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The data map is read here on the service's thread, then used on the main thread.
        final Map<String, String> data = remoteMessage.getData();
        // Screens are touched only from the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(new TellmeMessageData(data), data);
            }
        });
    }

    private void handleMessage(TellmeMessageData msgData, Map<String, String> data) {
        Intent intent = new Intent(Constants.ACTION_NOTIFICATION);
        // Every push key becomes a String extra, so receivers read the same data the notification
        // would.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // The synchronous send runs every receiver before the next line, so the handled flag they
        // set is visible. With an async send every push would also become a notification.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
        if (!intent.getBooleanExtra(LocalBroadcastReceiver.EXTRA_HANDLED, false)) {
            new TellmeNotificationBuilder(this).handleNotification(msgData);
        }
    }

    /**
     * A new token replaces the stored one and is uploaded, as TellmeNotificationRegister does.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        TellmeNotificationStorage notificationStorage = new TellmeNotificationStorage(this);
        notificationStorage.storeRegistrationId(token);
        // The token is stored and marked unsynced before the upload starts.
        notificationStorage.setGcmTokenNotSynced();
        new TellMeAPI(this).sendRegistrationIdToTellMe(true);
    }
}
