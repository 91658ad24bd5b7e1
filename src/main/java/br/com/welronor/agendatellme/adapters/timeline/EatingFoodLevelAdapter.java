/*
 * Lists FoodLevel entries from a plain array. Each eating_foodlevel row becomes an
 * EatingFoodLevelHolder, and the adapter's Context is passed along with the FoodLevel at the row's
 * index. setFoodLevels replaces the array and redraws all rows, and the row count is always the
 * array's length.
 */
package br.com.welronor.agendatellme.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.FoodLevel;
import br.com.welronor.agendatellme.holders.timeline.EatingFoodLevelHolder;

public class EatingFoodLevelAdapter extends RecyclerView.Adapter {
    private final Context context;
    private FoodLevel[] foodLevels;

    public EatingFoodLevelAdapter(Context context, FoodLevel[] foodLevels) {
        this.context = context;
        this.foodLevels = foodLevels;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.eating_foodlevel, parent, false);
        return new EatingFoodLevelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EatingFoodLevelHolder holderFoodLevel = (EatingFoodLevelHolder) holder;
        // The array is indexed directly, so position must stay below foodLevels.length.
        FoodLevel foodLevel = foodLevels[position];
        holderFoodLevel.bind(context, foodLevel);
    }

    @Override
    public int getItemCount() {
        return foodLevels.length;
    }

    /**
     * Requires a non-null array, because getItemCount reads its length.
     */
    public void setFoodLevels(FoodLevel[] foodLevels) {
        this.foodLevels = foodLevels;
        notifyDataSetChanged();
    }
}
