/*
 * Gives the timeline screen the absence menu title and an AbsenceReportAdapter. TimelineActivity
 * then lists its items, loads more pages, refreshes a row on return and applies the filter.
 */
package br.com.welronor.agendatellme.activities;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.timeline.AbsenceReportAdapter;
import br.com.welronor.agendatellme.adapters.timeline.TimelineAdapter;

public class AbsenceReportActivity extends TimelineActivity {

    @Override
    protected void changeTitle() {
        setTitle(R.string.menu_absence);
    }

    @Override
    protected TimelineAdapter createAdapter() {
        return new AbsenceReportAdapter(this, mApi);
    }
}
