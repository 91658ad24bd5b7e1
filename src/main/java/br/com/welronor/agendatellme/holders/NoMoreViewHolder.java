/*
 * Plain holder that only wraps its row view; it binds no data.
 */
package br.com.welronor.agendatellme.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NoMoreViewHolder extends RecyclerView.ViewHolder {

    public NoMoreViewHolder(View itemView) {
        super(itemView);
    }
}
