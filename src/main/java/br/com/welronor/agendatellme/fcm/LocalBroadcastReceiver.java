package br.com.welronor.agendatellme.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A screen's receiver of pushes sent as local broadcasts. Calling this onReceive marks the push
 * as handled, so the sender does not also post it as a notification.
 */
public class LocalBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_HANDLED = "handled_by_screen";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This works only because the sender broadcasts synchronously and reads this same Intent
        // afterwards. Subclasses must call super.
        intent.putExtra(EXTRA_HANDLED, true);
    }
}
