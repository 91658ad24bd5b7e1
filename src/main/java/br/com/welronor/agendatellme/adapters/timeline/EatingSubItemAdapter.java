/*
 * Binds DailyEating entries from an array into eating_subitem rows held by EatingSubItemHolder. A
 * single hasOneAuthor flag is applied to every row. The array and the flag are updated together by
 * setSubItems, which then forces a full rebind.
 */
package br.com.welronor.agendatellme.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.DailyEating;
import br.com.welronor.agendatellme.holders.timeline.EatingSubItemHolder;

public class EatingSubItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private DailyEating[] subItems;
    /**
     * Starts false and is set only through setSubItems, so rows bound from the constructor's array
     * get false.
     */
    private boolean hasOneAuthor;

    public EatingSubItemAdapter(Context context, DailyEating[] subItems) {
        this.context = context;
        this.subItems = subItems;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.eating_subitem, parent, false);
        // Unlike the other sub-item holders, this holder receives the Context when it is built,
        // not when it is bound.
        return new EatingSubItemHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EatingSubItemHolder holderSubItem = (EatingSubItemHolder) holder;
        holderSubItem.bind(subItems[position], hasOneAuthor);
    }

    @Override
    public int getItemCount() {
        return subItems.length;
    }

    /**
     * The array and the flag are replaced together so that no row is bound with a flag that
     * belongs to another list.
     */
    public void setSubItems(DailyEating[] subItems, boolean hasOneAuthor) {
        this.subItems = subItems;
        this.hasOneAuthor = hasOneAuthor;
        notifyDataSetChanged();
    }
}
