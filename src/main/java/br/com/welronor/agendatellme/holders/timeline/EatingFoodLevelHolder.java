package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.FoodLevel;

/**
 * One food of a meal and how much of it was eaten.
 */
public class EatingFoodLevelHolder extends RecyclerView.ViewHolder {
    private final TextView food;
    private final TextView level;

    public EatingFoodLevelHolder(View view) {
        super(view);
        food = view.findViewById(R.id.text_label);
        level = view.findViewById(R.id.text_value);
    }

    /**
     * portionEaten indexes the portion_eaten array directly. A code outside the array throws
     * ArrayIndexOutOfBoundsException, and reordering the array changes every shown level.
     */
    public void bind(Context ctx, FoodLevel foodLevel) {
        food.setText(foodLevel.food);
        // Os textos seguem a ordem dos códigos de PortionEaten
        level.setText(ctx.getResources().getStringArray(R.array.portion_eaten)[foodLevel.portionEaten]);
    }
}
