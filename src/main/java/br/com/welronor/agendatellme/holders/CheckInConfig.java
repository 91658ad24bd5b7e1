package br.com.welronor.agendatellme.holders;

import android.content.Context;

import androidx.core.content.ContextCompat;

import br.com.welronor.agendatellme.R;

/**
 * Labels and colours of entries and exits, loaded once and shared by the holders of one adapter.
 */
public class CheckInConfig {
    /**
     * These fields are package-private and read directly by CheckInSubItemHolder. The strings and
     * colours are loaded once, not on each bind.
     */
    final String checkInLabel;
    final String checkOutLabel;
    final int checkInColor;
    final int checkOutColor;

    public CheckInConfig(Context context) {
        checkInLabel = context.getString(R.string.entrada_label);
        checkOutLabel = context.getString(R.string.saida_label);
        checkInColor = ContextCompat.getColor(context, R.color.colorPrimaryGreen);
        checkOutColor = ContextCompat.getColor(context, R.color.colorPrimaryRed);
    }
}
