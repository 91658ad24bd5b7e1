package br.com.welronor.agendatellme.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the adapter for its next page when the list is scrolled to its last item. The row after it,
 * the adapter's footer, may have no height, and then it never counts as visible.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final LoaderAdapter adapter;

    public LoadMoreScrollListener(LoaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Grid managers pass this cast, since GridLayoutManager extends LinearLayoutManager; any
        // other manager would throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // No new request while one runs, though every scroll step calls this.
        if (layoutManager == null || adapter.isLoading()) {
            return;
        }
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        // The last row is the footer, so count minus two is the last item: with 10 items and the
        // footer (11 rows), loading starts once position 9 is fully visible.
        if (lastVisible >= layoutManager.getItemCount() - 2) {
            adapter.loadData();
        }
    }
}
