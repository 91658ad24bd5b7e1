package br.com.welronor.agendatellme.activities;

import android.view.Menu;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.timeline.DailyRoutineDetailAdapter;
import br.com.welronor.agendatellme.adapters.timeline.TimelineAdapter;

/**
 * One daily routine item (extra "itemId"), shown as the timeline shows it, without the filter.
 */
public class DailyRoutineDetailActivity extends TimelineActivity {

    @Override
    protected void changeTitle() {
        setTitle(R.string.menu_routine);
    }

    @Override
    protected TimelineAdapter createAdapter() {
        return new DailyRoutineDetailAdapter(this, mApi, getStringExtras("itemId"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu, so the timeline's filter, which would reload the
        // list, is never offered.
        return false;
    }
}
