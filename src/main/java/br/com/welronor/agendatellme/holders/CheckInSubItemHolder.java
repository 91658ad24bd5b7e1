package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.CheckInTimeData;

/**
 * One entry or exit: its label in the state's colour, and the time without seconds.
 */
public class CheckInSubItemHolder extends RecyclerView.ViewHolder {

    private final CheckInConfig config;
    private final TextView textStatus;
    private final TextView textTime;

    public CheckInSubItemHolder(View view, CheckInConfig config) {
        super(view);
        this.config = config;
        textStatus = view.findViewById(R.id.text_status);
        textTime = view.findViewById(R.id.text_time);
    }

    public void bind(CheckInTimeData checkIn) {
        textStatus.setText(checkIn.isCheckOut ? config.checkOutLabel : config.checkInLabel);
        textStatus.setTextColor(checkIn.isCheckOut ? config.checkOutColor : config.checkInColor);
        // "07:40:00" vira "07:40", como nos horários da rotina
        textTime.setText(checkIn.time.substring(0, checkIn.time.length() - 3));
    }
}
