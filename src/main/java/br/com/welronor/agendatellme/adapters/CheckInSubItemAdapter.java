/*
 * Shows an array of check-in times as a plain list with one holder per entry. All holders share a
 * single CheckInConfig built once from the context. The array is set in the constructor and can be
 * replaced through setSubItems, which redraws the whole list.
 */
package br.com.welronor.agendatellme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.CheckInTimeData;
import br.com.welronor.agendatellme.holders.CheckInConfig;
import br.com.welronor.agendatellme.holders.CheckInSubItemHolder;

public class CheckInSubItemAdapter extends RecyclerView.Adapter
{
    private final Context context;
    private final CheckInConfig checkInConfig;
    private CheckInTimeData[] subItems;

    public CheckInSubItemAdapter(final Context context, final CheckInTimeData[] subItems)
    {
        this.context = context;
        this.subItems = subItems;
        // One config is kept for the adapter's lifetime and handed to every holder instead of
        // being rebuilt for each row.
        checkInConfig = new CheckInConfig(this.context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      final int viewType)
    {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.checkin_status_subitem, parent, false);
        return new CheckInSubItemHolder(view, checkInConfig);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((CheckInSubItemHolder) holder).bind(subItems[position]);
    }

    @Override
    public int getItemCount()
    {
        // subItems must be non-null whenever the list asks for its size.
        return subItems.length;
    }

    public void setSubItems(final CheckInTimeData[] subItems)
    {
        this.subItems = subItems;
        // The whole list is redrawn because the new array may differ in both length and content.
        notifyDataSetChanged();
    }
}
