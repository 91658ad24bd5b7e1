/*
 * Lists the report cards in a single load through ReportCardAdapter. Unlike the paged screens, it
 * attaches no load-more listener and gives the adapter no API client.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.ReportCardAdapter;

/**
 * The report cards; a tap opens one of them.
 */
public class ReportCardActivity extends ApiActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReportCardAdapter adapter = new ReportCardAdapter(this);
        showList(adapter);
        adapter.loadData();
    }
}
