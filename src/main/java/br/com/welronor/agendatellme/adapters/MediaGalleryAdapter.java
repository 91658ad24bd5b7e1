/*
 * Supplies the grid base class with what is specific to media: the v2/media list URL, the Gson
 * type of one page of MediaData, and a MediaGalleryHolder for each cell. Each holder is then bound
 * to the item at its position.
 */
package br.com.welronor.agendatellme.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.MediaData;
import br.com.welronor.agendatellme.holders.MediaGalleryHolder;
import br.com.welronor.agendatellme.http.TellMeAPI;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The school's media, page by page, as a grid of pictures.
 */
public class MediaGalleryAdapter extends BaseGridRecyclerViewAdapter<MediaData> {

    public MediaGalleryAdapter(ApiActivity activity, TellMeAPI api) {
        super(activity, api);
    }

    @Override
    protected String getListUrl() {
        return "v2/media";
    }

    @Override
    protected Type getTypeFromJson() {
        // The anonymous TypeToken subclass keeps the ArrayList<MediaData> element type that
        // erasure would drop, so Gson builds MediaData objects rather than maps.
        return new TypeToken<ArrayList<MediaData>>() {}.getType();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateConcreteViewHolder(ViewGroup parent, int viewType) {
        return new MediaGalleryHolder(mActivity,
                getLayoutInflater().inflate(R.layout.media_gallery_item, parent, false));
    }

    @Override
    protected void onBindConcreteViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MediaGalleryHolder) holder).bind(getItem(position));
    }
}
