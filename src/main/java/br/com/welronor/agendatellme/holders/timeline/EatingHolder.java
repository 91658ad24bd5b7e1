/*
 * Fills a meals card. After the parent bind, it checks whether every meal has the same author
 * name. If so, it shows that author once in the card header and tells the meals list to hide each
 * meal's own author line. The meals go to a nested list whose adapter is created once and refilled
 * on every bind.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.adapters.timeline.EatingSubItemAdapter;
import br.com.welronor.agendatellme.entities.Author;
import br.com.welronor.agendatellme.entities.DailyEating;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.entities.UserRoleId;

/**
 * Timeline card for the meals of a day; when one author served them all, the author shows once in
 * the card instead of in each meal.
 */
public class EatingHolder extends ClassActivityHolder {

    private final EatingSubItemAdapter subItemsAdapter;

    public EatingHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(activity, view, icons);

        RecyclerView subItemsRecycler = view.findViewById(R.id.list_subitems);
        subItemsRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Starts with an empty array; bind supplies the day's meals together with the
        // single-author flag.
        subItemsAdapter = new EatingSubItemAdapter(activity, new DailyEating[]{});
        subItemsRecycler.setAdapter(subItemsAdapter);
    }

    @Override
    public void bind(Context ctx, Timeline timeline) {
        super.bind(ctx, timeline);

        // Starts false for an empty array, so a day with no meals never shows a header author.
        // Otherwise each meal's author name is compared with the first meal's, so names A, A, B
        // leave the flag false.
        boolean hasOneAuthor = timeline.eatings.length > 0;
        for (DailyEating eating : timeline.eatings) {
            // Only names are compared, so meals by the same name under different roles still count
            // as one author. In that case the header uses the first meal's role.
            hasOneAuthor &= eating.author.name.equals(timeline.eatings[0].author.name);
        }

        // When the authors differ, this bind leaves the header author views as they are.
        if (hasOneAuthor) {
            Author author = timeline.eatings[0].author;
            labelAuthor.setVisibility(View.VISIBLE);
            textAuthor.setVisibility(View.VISIBLE);
            labelAuthor.setText(UserRoleId.getDescription(ctx, author.authorRole));
            textAuthor.setText(author.name);
        }

        // The flag goes with the meals so that each meal row hides its author line exactly when
        // the header shows it.
        subItemsAdapter.setSubItems(timeline.eatings, hasOneAuthor);
    }
}
