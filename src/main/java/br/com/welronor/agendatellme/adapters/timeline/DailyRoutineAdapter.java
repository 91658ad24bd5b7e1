/*
 * Lists daily routine items by giving the shared TimelineAdapter the v2/timeline/routine address;
 * loading and row binding come from the base class.
 */
package br.com.welronor.agendatellme.adapters.timeline;

import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.http.TellMeAPI;

/**
 * The timeline of class activities, additional info and eating.
 */
public class DailyRoutineAdapter extends TimelineAdapter {

    public DailyRoutineAdapter(ApiActivity activity, TellMeAPI api) {
        super(activity, api);
    }

    @Override
    protected String getListUrl() {
        return "v2/timeline/routine";
    }
}
