/*
 * Binds one day of check-ins: the date goes into a text view and the day's times go into a nested
 * RecyclerView driven by its own CheckInSubItemAdapter. The nested adapter is created once per
 * holder, so a recycled holder keeps it and bind only hands over the new day's times.
 */
package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.adapters.CheckInSubItemAdapter;
import br.com.welronor.agendatellme.entities.CheckInDayData;
import br.com.welronor.agendatellme.entities.CheckInTimeData;
import br.com.welronor.agendatellme.util.DateParser;

/**
 * One day of check-ins: the date, and its times in a list of their own.
 */
public class CheckInHolder extends RecyclerView.ViewHolder {

    private final TextView textDate;
    private final CheckInSubItemAdapter subItemsAdapter;

    public CheckInHolder(View view, ApiActivity activity) {
        super(view);
        textDate = view.findViewById(R.id.text_date);

        RecyclerView subItemsRecycler = view.findViewById(R.id.list_subitems);
        subItemsRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with an empty array so the nested list is valid before the first
        // bind; each bind then passes the day's times through setSubItems.
        subItemsAdapter = new CheckInSubItemAdapter(activity, new CheckInTimeData[0]);
        subItemsRecycler.setAdapter(subItemsAdapter);
    }

    public void bind(CheckInDayData day) {
        // Only the date part is shown; any time of day in the value is dropped.
        textDate.setText(DateParser.toOnlyDateString(day.date));
        subItemsAdapter.setSubItems(day.times);
    }
}
