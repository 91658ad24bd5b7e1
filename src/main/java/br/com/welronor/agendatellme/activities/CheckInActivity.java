package br.com.welronor.agendatellme.activities;

import android.os.Bundle;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.CheckInAdapter;
import br.com.welronor.agendatellme.adapters.LoadMoreScrollListener;

/**
 * The children's entries and exits, day by day, the next page loaded at the end of the list.
 */
public class CheckInActivity extends ApiActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CheckInAdapter adapter = new CheckInAdapter(this, mApi);
        // The listener calls loadData again whenever the list reaches its end.
        showList(adapter).addOnScrollListener(new LoadMoreScrollListener(adapter));
        // Starts the first page.
        adapter.loadData();
    }
}
