/*
 * A Robolectric test used as a launcher. It starts the school API server, resolves the launcher
 * activity through the package manager and builds it through its full lifecycle. It then prints
 * the first screen's class name and every visible text or hint, and draws the window into a bitmap
 * saved as a PNG. The server is stopped in finally, even when building or drawing throws.
 */
package br.com.welronor.agendatellme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import schoolapi.SchoolApiServer;

/**
 * The start command: does the host's part (the stand-in server, then the launcher activity that
 * the manifest declares) and reports what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolApiServer server = SchoolApiServer.start();
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // The launch intent's component names the activity class. It is loaded by reflection
            // and cast to Activity; a class that is not an Activity throws ClassCastException.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Runs main-thread work queued during setup, such as posted callbacks, before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idle();

            View root = screen.getWindow().getDecorView();
            System.out.println("First screen: " + screen.getClass().getSimpleName());
            printTexts(root);
            // setup() makes the window visible and lays out the decor view, giving it a real size.
            // A zero width or height would make createBitmap throw. The NATIVE graphics mode makes
            // draw() render actual pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path is resolved against the working directory, and the target folder
            // must already exist or the stream throws.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, so placeholder texts are printed as well.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
