/*
 * Plain holder that only wraps its row view; it binds no data.
 */
package br.com.welronor.agendatellme.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoaderViewHolder extends RecyclerView.ViewHolder {

    public LoaderViewHolder(View itemView) {
        super(itemView);
    }
}
