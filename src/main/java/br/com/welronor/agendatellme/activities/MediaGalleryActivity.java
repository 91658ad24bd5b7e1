/*
 * Shows the media gallery in a three-column grid that loads further pages near its end. Its title
 * is the label stored under MediaGalleryDetailActivity.RESOURCE_TITLE, or the built-in menu text
 * when none is stored.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.LoadMoreScrollListener;
import br.com.welronor.agendatellme.adapters.MediaGalleryAdapter;

/**
 * The school's media gallery: a grid of pictures, the next page loaded at the end of the grid.
 */
public class MediaGalleryActivity extends ApiActivity {

    @Override
    protected void changeTitle() {
        setTitle(resourceStorage.get(MediaGalleryDetailActivity.RESOURCE_TITLE, getString(R.string.menu_media)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaGalleryAdapter adapter = new MediaGalleryAdapter(this, mApi);
        RecyclerView grid = findViewById(R.id.list_media);
        // GridLayoutManager extends LinearLayoutManager, so the cast in LoadMoreScrollListener
        // holds for this grid too.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        grid.addOnScrollListener(new LoadMoreScrollListener(adapter));
        adapter.initializeData();
    }
}
