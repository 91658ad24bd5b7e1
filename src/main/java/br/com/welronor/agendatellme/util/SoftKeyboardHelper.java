/*
 * Hides the on-screen keyboard through a view's window token. The Activity overload passes its
 * decor view, which belongs to that activity's window. A null view or a missing InputMethodManager
 * makes the call do nothing.
 */
package br.com.welronor.agendatellme.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardHelper {

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftKeyboard(activity.getWindow().getDecorView(), activity);
    }
}
