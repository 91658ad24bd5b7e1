/*
 * Gives the timeline screen the coordinator menu title and a CoordinatorReportAdapter.
 * TimelineActivity handles listing, paging, the refresh on return and the filter.
 */
package br.com.welronor.agendatellme.activities;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.timeline.CoordinatorReportAdapter;
import br.com.welronor.agendatellme.adapters.timeline.TimelineAdapter;

public class CoordinatorReportActivity extends TimelineActivity {

    @Override
    protected void changeTitle() {
        setTitle(R.string.menu_coord);
    }

    @Override
    protected TimelineAdapter createAdapter() {
        return new CoordinatorReportAdapter(this, mApi);
    }
}
