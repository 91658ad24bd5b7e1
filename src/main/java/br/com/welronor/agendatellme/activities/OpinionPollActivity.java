/*
 * Lists polls page by page with a load-more listener and refreshes the opened poll's row on
 * return. The title depends on the Functionality extra that MainActivity puts: DailyPoll selects
 * the daily poll label, and any other value or a missing extra falls back to the OpinionPoll
 * label. Both labels come from resourceStorage under a fixed key, with the built-in string when
 * nothing is stored.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.LoadMoreScrollListener;
import br.com.welronor.agendatellme.adapters.OpinionPollAdapter;
import br.com.welronor.agendatellme.entities.SchoolFunctionalities;

/**
 * The polls, page by page; the daily polls when the intent carries Functionality 22.
 */
public class OpinionPollActivity extends ApiActivity {

    /**
     * Kept as a field because onRestart must reach the same adapter.
     */
    private OpinionPollAdapter mAdapter;

    @Override
    protected void changeTitle() {
        if (getIntent().getIntExtra("Functionality", SchoolFunctionalities.OpinionPoll) == SchoolFunctionalities.DailyPoll) {
            setTitle(resourceStorage.get("title_activity_daily_poll", getString(R.string.title_activity_daily_poll)));
        } else {
            setTitle(resourceStorage.get("opinion_poll_title", getString(R.string.title_activity_opinion_poll)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion_poll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new OpinionPollAdapter(this, mApi);
        showList(mAdapter).addOnScrollListener(new LoadMoreScrollListener(mAdapter));
        mAdapter.initializeData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // De volta de uma enquete: atualiza a linha que foi aberta
        mAdapter.reloadLastClickedItem();
    }
}
