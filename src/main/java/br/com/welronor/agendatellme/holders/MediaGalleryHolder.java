/*
 * Shows one gallery tile and opens MediaGalleryDetailActivity on tap. bind stores the MediaData,
 * so the click handler set once in the constructor sends the latest bound item's url, file name,
 * message and HTML flag as intent extras. A url ending in ".pdf" gets a fixed icon instead of a
 * Glide image load.
 */
package br.com.welronor.agendatellme.holders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity;
import br.com.welronor.agendatellme.entities.MediaData;
import br.com.welronor.agendatellme.util.GlideApp;

/**
 * One tile of the media gallery: the picture (the PDF icon for a PDF); a tap opens its detail.
 */
public class MediaGalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Activity activity;
    private final ImageView image;
    /**
     * This is replaced on every bind, so a recycled holder opens its newest item.
     */
    private MediaData media;

    public MediaGalleryHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        image = view.findViewById(R.id.media_image);
        view.setOnClickListener(this);
    }

    public void bind(MediaData media) {
        this.media = media;
        // The suffix test is case-sensitive, so a url ending in ".PDF" is sent to Glide like an
        // image.
        if (media.url.endsWith(".pdf")) {
            image.setImageResource(R.drawable.ic_pdf);
        } else {
            GlideApp.with(activity).load(media.url).centerCrop().into(image);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MediaGalleryDetailActivity.class);
        intent.putExtra(MediaGalleryDetailActivity.EXTRA_URL, media.url);
        intent.putExtra(MediaGalleryDetailActivity.EXTRA_FILENAME, media.fileName);
        intent.putExtra(MediaGalleryDetailActivity.EXTRA_MESSAGE, media.message);
        intent.putExtra(MediaGalleryDetailActivity.EXTRA_ISHTML, media.isHtml);
        activity.startActivity(intent);
    }
}
