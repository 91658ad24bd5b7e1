/*
 * Returns the display density scale factor, e.g. 2.0 where one dp covers two pixels.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;

public class DeviceDimensionsHelper {

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
