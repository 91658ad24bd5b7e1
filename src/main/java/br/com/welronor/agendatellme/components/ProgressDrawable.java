/*
 * Builds circular progress spinners for the given context. Each getCircular call returns a new
 * drawable with a fixed stroke width and radius.
 */
package br.com.welronor.agendatellme.components;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The spinning placeholder shown while an image loads.
 */
public class ProgressDrawable {
    private final Context context;

    public ProgressDrawable(Context context) {
        this.context = context;
    }

    public CircularProgressDrawable getCircular() {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStrokeWidth(5f);
        drawable.setCenterRadius(30f);
        // The drawable is started before it is returned, so callers get one that is already
        // animating.
        drawable.start();
        return drawable;
    }
}
