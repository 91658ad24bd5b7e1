/*
 * Gives the timeline screen the teacher menu title and a TeacherReportAdapter; the listing,
 * paging, row refresh and filter come from TimelineActivity.
 */
package br.com.welronor.agendatellme.activities;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.timeline.TeacherReportAdapter;
import br.com.welronor.agendatellme.adapters.timeline.TimelineAdapter;

public class TeacherReportActivity extends TimelineActivity {

    @Override
    protected void changeTitle() {
        setTitle(R.string.menu_teacher);
    }

    @Override
    protected TimelineAdapter createAdapter() {
        return new TeacherReportAdapter(this, mApi);
    }
}
