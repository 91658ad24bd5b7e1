package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;

/**
 * The footer of a list with no items, showing the list's empty message.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView, String message) {
        super(itemView);
        ((TextView) itemView.findViewById(R.id.text_empty)).setText(message);
    }
}
