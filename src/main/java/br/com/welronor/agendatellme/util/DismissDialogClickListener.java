/*
 * A dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package br.com.welronor.agendatellme.util;

import android.content.DialogInterface;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
