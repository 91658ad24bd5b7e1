/*
 * Shows one meal inside an eating card: its name, an author line, and a nested list of the foods
 * with how much of each was eaten. The food list's adapter is created once in the constructor and
 * refilled on each bind. The context is kept for looking up strings.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.timeline.EatingFoodLevelAdapter;
import br.com.welronor.agendatellme.entities.DailyEating;
import br.com.welronor.agendatellme.entities.FoodLevel;
import br.com.welronor.agendatellme.entities.UserRoleId;

/**
 * One meal: its name, its author when the meals have different authors, and its food levels.
 */
public class EatingSubItemHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView meal;
    private final TextView author;
    private final EatingFoodLevelAdapter foodLevelAdapter;

    public EatingSubItemHolder(Context context, View view) {
        super(view);
        this.context = context;
        meal = view.findViewById(R.id.text_meal);
        author = view.findViewById(R.id.author_name);

        RecyclerView foodLevels = view.findViewById(R.id.list_food_levels);
        foodLevels.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty array; bind supplies the meal's food levels.
        foodLevelAdapter = new EatingFoodLevelAdapter(context, new FoodLevel[]{});
        foodLevels.setAdapter(foodLevelAdapter);
    }

    public void bind(DailyEating eating, boolean hasOneAuthor) {
        meal.setText(eating.meal);
        // Com um só autor, ele aparece no cabeçalho do cartão
        author.setVisibility(hasOneAuthor ? View.GONE : View.VISIBLE);
        // The text is filled in even when the line is hidden. The role description and the
        // author's name are passed as the two format arguments of author_text.
        author.setText(context.getString(R.string.author_text,
                UserRoleId.getDescription(context, eating.author.authorRole), eating.author.name));
        // Replaces the previous meal's foods, so a recycled row shows only this meal's list.
        foodLevelAdapter.setFoodLevels(eating.foodLevels);
    }
}
