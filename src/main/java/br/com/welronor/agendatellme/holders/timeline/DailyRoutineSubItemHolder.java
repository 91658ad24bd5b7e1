/*
 * Shows one label and value pair of a daily routine in a recycler row. The text views are looked
 * up once in the constructor, and bind overwrites both of them each time the row is reused.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.models.DailyRoutineSubItem;

public class DailyRoutineSubItemHolder extends RecyclerView.ViewHolder {
    private final TextView label;
    private final TextView value;

    public DailyRoutineSubItemHolder(View view) {
        super(view);
        label = view.findViewById(R.id.text_label);
        value = view.findViewById(R.id.text_value);
    }

    public void bind(DailyRoutineSubItem subItem) {
        label.setText(subItem.label);
        value.setText(subItem.value);
    }
}
