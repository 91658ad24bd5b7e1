/*
 * Feeds a RecyclerView with AdditionalInfoSubItem models. Each row inflates the
 * additional_info_subitem layout into an AdditionInfoSubItemHolder, which is then given the item
 * at that position. The list is kept by reference and replaced as a whole through setSubItems,
 * which rebinds every visible row.
 */
package br.com.welronor.agendatellme.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.holders.timeline.AdditionInfoSubItemHolder;
import br.com.welronor.agendatellme.models.AdditionalInfoSubItem;

import java.util.ArrayList;

public class AdditionalInfoSubItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<AdditionalInfoSubItem> subItems;

    public AdditionalInfoSubItemAdapter(Context context, ArrayList<AdditionalInfoSubItem> subItems) {
        this.context = context;
        this.subItems = subItems;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.additional_info_subitem, parent, false);
        return new AdditionInfoSubItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder in this adapter only ever creates
        // AdditionInfoSubItemHolder.
        AdditionInfoSubItemHolder holderSubItem = (AdditionInfoSubItemHolder) holder;
        holderSubItem.bind(subItems.get(position));
    }

    @Override
    public int getItemCount() {
        return subItems.size();
    }

    /**
     * The new list must not be null, since getItemCount reads its size on the next layout pass.
     */
    public void setSubItems(ArrayList<AdditionalInfoSubItem> subItems) {
        this.subItems = subItems;
        notifyDataSetChanged();
    }
}
