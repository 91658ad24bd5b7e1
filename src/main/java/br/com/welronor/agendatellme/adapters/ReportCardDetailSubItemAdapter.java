/*
 * Shows an array of ReportCardExamination entries, one row each in array order, using a single row
 * layout. setSubItems swaps in a new array and redraws every row. The array must not be null,
 * since getItemCount reads its length.
 */
package br.com.welronor.agendatellme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.ReportCardExamination;
import br.com.welronor.agendatellme.holders.ReportCardDetailSubItemHolder;

public class ReportCardDetailSubItemAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the LayoutInflater for every row.
     */
    private final Context context;
    private ReportCardExamination[] subItems;

    public ReportCardDetailSubItemAdapter(Context c, ReportCardExamination[] subItems) {
        context = c;
        this.subItems = subItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reportcard_detail_subitem, parent, false);
        return new ReportCardDetailSubItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The position indexes the array directly, and RecyclerView keeps it below getItemCount,
        // which is the array length.
        ReportCardExamination subItem = subItems[position];
        ReportCardDetailSubItemHolder holder = (ReportCardDetailSubItemHolder)viewHolder;

        holder.bind(subItem);
    }

    @Override
    public int getItemCount() {
        return subItems.length;
    }

    /**
     * Keeps the caller's array reference rather than a copy, and then redraws all rows.
     */
    public void setSubItems(ReportCardExamination[] subItems) {
        this.subItems = subItems;
        notifyDataSetChanged();
    }
}
