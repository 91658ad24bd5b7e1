/*
 * Exercises the media detail screen with native graphics, so the picture decodes and the image
 * matrix holds real values. start builds the activity from the four extras the gallery sends and
 * keeps the activity and its image view. touch builds multi-pointer MotionEvents and shown reads
 * the image matrix; together they let a test pinch, drag and double-tap, then read the resulting
 * offset and scale. Other tests cover a PDF, whose tap downloads the file and starts a chooser,
 * and loads that fail.
 */
package br.com.welronor.agendatellme.activities;

import static android.view.MotionEvent.*;
import static br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native mode makes bitmaps decode for real, which the matrix values read in shown depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaGalleryDetailActivityTest extends AppTestBase {

    private MediaGalleryDetailActivity detail;
    private ImageView image;

    private void start(String file, String message, boolean isHtml) {
        // The URL ends in the same file name that is passed as EXTRA_FILENAME, so one argument
        // drives both the download and the shown name.
        Intent intent = new Intent()
                .putExtra(EXTRA_URL, server.baseUrl() + "v2/media/file/" + file)
                .putExtra(EXTRA_FILENAME, file)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_ISHTML, isHtml);
        detail = Robolectric.buildActivity(MediaGalleryDetailActivity.class, intent).setup().get();
        image = detail.findViewById(R.id.image_view);
    }

    private String message() {
        return ((TextView) detail.findViewById(R.id.image_view_message)).getText().toString();
    }

    private int progress() {
        return detail.findViewById(R.id.progressbar).getVisibility();
    }

    /** One touch event, a pointer at each x, y pair. */
    private void touch(int action, float... xy) {
        // xy holds x, y pairs, so n is half its length and an odd trailing value is ignored;
        // pointer ids are 0 to n-1 in order, so a pointer keeps its id across DOWN, POINTER_DOWN
        // and MOVE as long as the caller keeps the same order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0; after the arrays come meta state 0, button state 0,
        // x and y precision 1, then device, edge flags, source and flags all 0.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The picture's left, top and width over the view's width. */
    private float[] shown() {
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        // Worked case for the third value: a view 640 wide and a matrix scale of 10 give 64 * 10 /
        // 640 = 1.
        return new float[]{v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y], 64 * v[Matrix.MSCALE_X] / image.getWidth()};
    }

    @Test
    public void showsThePictureWithNameAndMessageToZoomDragAndReset() throws Exception {
        start("patio.png", "Fotos da <b>festa</b>", true);
        waitFor(() -> progress() == View.GONE);
        // The HTML message is shown as plain text after the file name, and a fitted picture reads
        // as 1.
        assertEquals("patio.png Fotos da festa", message());
        assertEquals(1f, shown()[2], 0.01f);

        // Pinching out eight times wider stops at four times the screen's width
        touch(ACTION_DOWN, 100, 100);
        touch(ACTION_POINTER_DOWN, 100, 100, 150, 100);
        // The fingers start 50 apart and move to 400 apart, a factor of 8, yet the value reads 4,
        // so the scale is capped.
        touch(ACTION_MOVE, 0, 100, 400, 100);
        assertEquals(4f, shown()[2], 0.01f);
        touch(ACTION_POINTER_UP, 0, 100, 400, 100);
        touch(ACTION_UP, 0, 100);

        // Dragging far down and right leaves no gap at the top or the left
        Thread.sleep(300);
        touch(ACTION_DOWN, 100, 100);
        // Moving about 2900 pixels each way would push the picture right and down; offsets of
        // exactly 0 show the translation is held at the top-left edge.
        touch(ACTION_MOVE, 3000, 3000);
        touch(ACTION_UP, 3000, 3000);
        assertEquals(0f, shown()[0], 0.01f);
        assertEquals(0f, shown()[1], 0.01f);

        // One tap keeps the zoom, a second one at once fits the picture again
        Thread.sleep(300);
        touch(ACTION_DOWN, 10, 10);
        touch(ACTION_UP, 10, 10);
        assertEquals(4f, shown()[2], 0.01f);
        // No pause comes before this second tap, so it follows the first one at once.
        touch(ACTION_DOWN, 10, 10);
        touch(ACTION_UP, 10, 10);
        assertEquals(1f, shown()[2], 0.01f);
    }

    @Test
    public void aPdfShowsItsIconAndATapDownloadsItAndOffersToOpenIt() throws Exception {
        // A PDF is not decoded: the view shows the ic_pdf resource, and with a null message only
        // the file name appears.
        start("boletim.pdf", null, false);
        assertEquals(R.drawable.ic_pdf, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("boletim.pdf", message());

        image.performClick();
        // The progress bar is visible straight after the tap and gone once the chooser has been
        // started, so the download runs after the click returns.
        assertEquals(View.VISIBLE, progress());
        Intent chooser = nextStartedActivity(detail);
        assertEquals(View.GONE, progress());
        // The chooser wraps the view intent, whose data path points at the saved file under TellMe
        // in external storage; the length check shows the whole body was written.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(Environment.getExternalStorageDirectory(), "TellMe/boletim.pdf");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(file.getPath(), open.getData().getPath());
        assertEquals(391, file.length());
    }

    @Test
    public void failedLoadsEndTheProgress() throws Exception {
        // A missing PDF ends the progress without starting any activity; a missing picture ends it
        // and shows error_load_image in place of the name.
        start("nenhum.pdf", null, false);
        image.performClick();
        assertEquals(View.VISIBLE, progress());
        waitFor(() -> progress() == View.GONE);
        assertNull(shadowOf(detail).getNextStartedActivity());

        start("nenhuma.png", null, false);
        waitFor(() -> progress() == View.GONE);
        assertEquals(detail.getString(R.string.error_load_image), message());
    }
}
