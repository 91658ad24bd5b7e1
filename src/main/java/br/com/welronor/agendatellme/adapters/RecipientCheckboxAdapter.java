/*
 * Shows recipients as checkboxes and keeps a parallel list of booleans, where index i of one list
 * matches index i of the other. setRecipients replaces both lists and resets every flag to false.
 * The holders' checkbox callbacks then flip the flag at their position, and getSelectedRecipients
 * collects the checked recipients in list order.
 */
package br.com.welronor.agendatellme.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.Recipient;
import br.com.welronor.agendatellme.holders.RecipientCheckboxHolder;

import java.util.ArrayList;

public class RecipientCheckboxAdapter extends RecyclerView.Adapter implements RecipientCheckboxHolder.CheckboxListener {
    /**
     * Always the same size as selectedRecipients, because both are rebuilt together in
     * setRecipients.
     */
    private final ArrayList<Recipient> recipients = new ArrayList<>();
    private final ArrayList<Boolean> selectedRecipients = new ArrayList<>();

    public void setRecipients(ArrayList<Recipient> recipients) {
        this.recipients.clear();
        this.selectedRecipients.clear();

        this.recipients.addAll(recipients);

        // Adds one false per recipient to keep the lists aligned; for example, 3 recipients give
        // [false, false, false].
        for(Recipient r : recipients) {
            selectedRecipients.add(false);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.checkbox_item, parent, false);
        RecipientCheckboxHolder holder = new RecipientCheckboxHolder(itemView);
        // Every holder reports checkbox changes back to this adapter by position.
        holder.setCheckboxListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Recipient r = recipients.get(position);
        RecipientCheckboxHolder recipientHolder = (RecipientCheckboxHolder)holder;

        // The checked state comes from selectedRecipients, so a recycled row shows its own.
        recipientHolder.bind(r, selectedRecipients.get(position));
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    @Override
    public void onItemSelected(int position) {
        // The position indexes the flag list directly, so a position at or past its size throws
        // IndexOutOfBoundsException.
        selectedRecipients.set(position, true);
    }

    @Override
    public void onItemDeselected(int position) {
        selectedRecipients.set(position, false);
    }

    public ArrayList<Recipient> getSelectedRecipients() {
        ArrayList<Recipient> selectedRecipientsArray = new ArrayList<>();
        // Returns a new list on each call; for example, flags [true, false, true] yield recipients
        // 0 and 2.
        for(int i = 0; i < selectedRecipients.size(); i++) {
            if (selectedRecipients.get(i)) {
                selectedRecipientsArray.add(recipients.get(i));
            }
        }

        return selectedRecipientsArray;
    }
}
