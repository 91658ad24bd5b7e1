/*
 * Shows one label and value pair in a recycler row. The text views are looked up once in the
 * constructor, and bind overwrites both of them each time the row is reused.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.models.AdditionalInfoSubItem;

public class AdditionInfoSubItemHolder extends RecyclerView.ViewHolder {
    private final TextView label;
    private final TextView value;

    public AdditionInfoSubItemHolder(View view) {
        super(view);
        label = view.findViewById(R.id.text_label);
        value = view.findViewById(R.id.text_value);
    }

    public void bind(AdditionalInfoSubItem subItem) {
        label.setText(subItem.label);
        value.setText(subItem.value);
    }
}
