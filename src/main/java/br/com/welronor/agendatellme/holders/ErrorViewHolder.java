/*
 * Footer row for a failed load. The message can be given to the constructor or set later through
 * the public textError field.
 */
package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;

/**
 * The footer of a list whose last load failed.
 */
public class ErrorViewHolder extends RecyclerView.ViewHolder {

    public final TextView textError;

    public ErrorViewHolder(View itemView) {
        super(itemView);
        textError = itemView.findViewById(R.id.text_error);
    }

    public ErrorViewHolder(View itemView, String message) {
        this(itemView);
        textError.setText(message);
    }
}
