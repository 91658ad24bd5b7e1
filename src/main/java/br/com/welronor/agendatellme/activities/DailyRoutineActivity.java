/*
 * Supplies the timeline screen with the routine menu title and a DailyRoutineAdapter;
 * TimelineActivity does the listing, paging, row refresh and filtering.
 */
package br.com.welronor.agendatellme.activities;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.timeline.DailyRoutineAdapter;
import br.com.welronor.agendatellme.adapters.timeline.TimelineAdapter;

public class DailyRoutineActivity extends TimelineActivity {

    @Override
    protected void changeTitle() {
        setTitle(R.string.menu_routine);
    }

    @Override
    protected TimelineAdapter createAdapter() {
        return new DailyRoutineAdapter(this, mApi);
    }
}
