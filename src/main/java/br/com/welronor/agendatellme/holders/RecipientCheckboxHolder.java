/*
 * A recipient row with a checkbox. The click handler reads the box after the tap has toggled it
 * and reports the adapter position as selected or deselected. setCheckboxListener must be called
 * before the first tap.
 */
package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.Recipient;

/**
 * A recipient with a checkbox; ticking or unticking it tells the CheckboxListener the row's
 * position.
 */
public class RecipientCheckboxHolder extends RecyclerView.ViewHolder {

    public interface CheckboxListener {
        void onItemSelected(int position);

        void onItemDeselected(int position);
    }

    private final CheckBox checkBox;
    private CheckboxListener checkboxListener;

    public RecipientCheckboxHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkbox);
        // A click listener fires only on user taps, not when bind calls setChecked, so rebinding
        // recycled rows never sends selection callbacks.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkboxListener.onItemSelected(getAdapterPosition());
                } else {
                    checkboxListener.onItemDeselected(getAdapterPosition());
                }
            }
        });
    }

    public void setCheckboxListener(CheckboxListener checkboxListener) {
        this.checkboxListener = checkboxListener;
    }

    /**
     * This overload sets only the label; the checked state stays whatever the recycled view had,
     * so callers that need a known state use the two-argument bind.
     */
    public void bind(Recipient recipient) {
        checkBox.setText(recipient.getClassAndName());
    }

    public void bind(Recipient recipient, boolean checked) {
        bind(recipient);
        checkBox.setChecked(checked);
    }
}
