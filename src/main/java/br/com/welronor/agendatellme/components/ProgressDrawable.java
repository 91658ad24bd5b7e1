package br.com.welronor.agendatellme.components;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The spinner shown while an image loads.
 */
public class ProgressDrawable {

    private final Context mContext;

    public ProgressDrawable(Context context) {
        mContext = context;
    }

    public CircularProgressDrawable getCircular() {
        CircularProgressDrawable drawable = new CircularProgressDrawable(mContext);
        drawable.setStrokeWidth(5f);
        drawable.setCenterRadius(30f);
        drawable.start();
        return drawable;
    }
}
