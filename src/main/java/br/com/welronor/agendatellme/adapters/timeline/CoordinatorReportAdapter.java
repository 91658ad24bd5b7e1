/*
 * Lists coordinator notices by giving the shared TimelineAdapter the v2/timeline/coordinator
 * address; loading and row binding come from the base class.
 */
package br.com.welronor.agendatellme.adapters.timeline;

import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.http.TellMeAPI;

/**
 * The timeline of coordinator notices.
 */
public class CoordinatorReportAdapter extends TimelineAdapter {

    public CoordinatorReportAdapter(ApiActivity activity, TellMeAPI api) {
        super(activity, api);
    }

    @Override
    protected String getListUrl() {
        return "v2/timeline/coordinator";
    }
}
