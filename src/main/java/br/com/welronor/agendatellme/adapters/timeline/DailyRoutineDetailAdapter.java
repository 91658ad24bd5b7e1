package br.com.welronor.agendatellme.adapters.timeline;

import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.http.TellMeAPI;

/**
 * A list of the one daily routine item with the given id.
 */
public class DailyRoutineDetailAdapter extends TimelineAdapter {

    private final String itemId;

    public DailyRoutineDetailAdapter(ApiActivity activity, TellMeAPI api, String itemId) {
        super(activity, api);
        this.itemId = itemId;
    }

    @Override
    protected String getListUrl() {
        // itemId is appended as is, with no encoding. A null itemId yields
        // "v2/timeline/detail/null".
        return "v2/timeline/detail/" + itemId;
    }
}
