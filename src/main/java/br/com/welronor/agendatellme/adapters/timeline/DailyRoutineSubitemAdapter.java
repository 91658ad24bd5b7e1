/*
 * Shows DailyRoutineSubItem models in a RecyclerView. It inflates daily_routine_subitem rows into
 * DailyRoutineSubItemHolder instances and binds each one to the list entry at its position.
 * setSubItems swaps in another list and calls notifyDataSetChanged, so no per-item change tracking
 * is done.
 */
package br.com.welronor.agendatellme.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.holders.timeline.DailyRoutineSubItemHolder;
import br.com.welronor.agendatellme.models.DailyRoutineSubItem;

import java.util.ArrayList;

public class DailyRoutineSubitemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<DailyRoutineSubItem> subItems;

    /**
     * The list is stored, not copied, so edits the caller makes to it appear only after a notify
     * call.
     */
    public DailyRoutineSubitemAdapter(Context context, ArrayList<DailyRoutineSubItem> subItems) {
        this.context = context;
        this.subItems = subItems;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.daily_routine_subitem, parent, false);
        return new DailyRoutineSubItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast is valid because onCreateViewHolder always returns a
        // DailyRoutineSubItemHolder.
        DailyRoutineSubItemHolder holderSubItem = (DailyRoutineSubItemHolder) holder;
        holderSubItem.bind(subItems.get(position));
    }

    @Override
    public int getItemCount() {
        return subItems.size();
    }

    public void setSubItems(ArrayList<DailyRoutineSubItem> subItems) {
        this.subItems = subItems;
        notifyDataSetChanged();
    }
}
