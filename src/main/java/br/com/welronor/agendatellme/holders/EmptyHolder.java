package br.com.welronor.agendatellme.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The invisible footer of a list that may still load more.
 */
public class EmptyHolder extends RecyclerView.ViewHolder {

    /**
     * Nothing is bound here; the layout alone decides what it shows.
     */
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
