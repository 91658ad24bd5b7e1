/*
 * Shows one gallery item full screen with a caption built from the file name and message extras. A
 * URL ending in .pdf gets an icon that downloads the file on tap and hands it to a PDF viewer; any
 * other URL is fetched as an image the user can pan, pinch-zoom and double-tap to refit. For
 * images, loadImage decodes the bytes and fits them with resetMatrix once the view is laid out,
 * and only then attaches the touch listener. onTouch rebuilds the shared matrix from savedMatrix
 * plus the current gesture, and checkMatrixBounds and checkMatrixScale correct it in place,
 * rebasing the gesture when they do. For PDFs, the isDownloading flag blocks repeated taps until
 * DownloadFileService reports back.
 */
package br.com.welronor.agendatellme.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.services.DownloadFileService;
import br.com.welronor.agendatellme.util.StringHelper;
import br.com.welronor.agendatellme.util.TellmeHtml;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaGalleryDetailActivity extends ApiActivity implements View.OnTouchListener {
    public static final String EXTRA_FILENAME = "extra_filename";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_ISHTML = "extra_ishtml";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String RESOURCE_TITLE = "media_title";

    private ProgressBar progressbar;
    private ImageView imageView;
    /**
     * Set by ClickPdfListener when a download starts and cleared in onDownloadFinish; taps in
     * between are ignored.
     */
    private boolean isDownloading;

    //Double click
    private static final long DOUBLE_PRESS_INTERVAL = 250;
    /**
     * Time of the previous ACTION_UP; a second one less than DOUBLE_PRESS_INTERVAL milliseconds
     * later can count as a double tap.
     */
    private long lastTime;

    // Zoom e navegação na imagem
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts or is clamped; each ACTION_MOVE rebuilds
     * matrix from it, so movement is measured from the snapshot, not from the previous event.
     */
    Matrix savedMatrix = new Matrix();
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands more
     * than 5 pixels away, NONE after any finger lifts.
     */
    int mode = NONE;

    //Mensagem
    private View layoutMessage;
    private TextView imageMessage;

    // Zoom e navegação na imagem
    PointF start = new PointF();
    /**
     * Pinch centre, used as the pivot both for zooming and for the scale clamp.
     */
    PointF mid = new PointF();

    /**
     * Finger spacing when the pinch began or was last clamped; the pinch scale is the current
     * spacing divided by this.
     */
    float oldDist = 1f;
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 1f;

    @Override
    protected void changeTitle() {
        String defaultTitle = getString(R.string.title_activity_media_gallery_detail);
        setTitle(resourceStorage.get(RESOURCE_TITLE,defaultTitle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_gallery_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        String imageUrl = intent.getStringExtra(EXTRA_URL);
        boolean ishtml = intent.getBooleanExtra(EXTRA_ISHTML,false);
        CharSequence fullMessage = intent.getCharSequenceExtra(EXTRA_MESSAGE);

        this.imageView = findViewById(R.id.image_view);
        this.imageMessage = findViewById(R.id.image_view_message);
        this.layoutMessage = findViewById(R.id.layout_message);

        // The caption puts the file name and the message on separate lines and skips whichever is
        // empty; if both are empty the caption panel is hidden.
        ArrayList<CharSequence> messageList = new ArrayList<>();
        if (!TextUtils.isEmpty(filename))
            messageList.add(filename);

        if (!TextUtils.isEmpty(fullMessage))
            messageList.add(fullMessage);

        String message = TextUtils.join(StringHelper.EOL, messageList);
        if (ishtml){
            imageMessage.setText(TellmeHtml.fromHtml(message));
        } else {
            imageMessage.setText(message);
        }
        if (TextUtils.isEmpty(message)){
            layoutMessage.setVisibility(View.GONE);
        }

        progressbar = findViewById(R.id.progressbar);
        progressbar.setVisibility(View.GONE);

        // Only this case-sensitive suffix check chooses the mode, and imageUrl is dereferenced
        // here, so the URL extra must be present.
        if (imageUrl.endsWith(".pdf")){
            this.configurePdf(imageUrl);
        } else {
            this.loadImage(imageUrl);
        }

    }

    private void configurePdf(String imageUrl){
        this.imageView.setImageResource(R.drawable.ic_pdf);
        this.imageView.setOnClickListener(new ClickPdfListener(imageUrl));
    }

    private void loadImage(String imageUrl){
        // Drops any PDF click handler and the previous image so the view is blank while the
        // request runs.
        this.imageView.setOnClickListener(null);
        this.imageView.setImageBitmap(null);
        mApi.getOutsideApi(imageUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, byte[] fileBinaryData, List<String> headers) {
                // decodeByteArray returns null for bytes it cannot decode, which leaves the view
                // empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(fileBinaryData, 0, fileBinaryData.length);
                imageView.setImageBitmap(bitmap);
                // ajustar imageView a tela
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                // This must run after setImageBitmap, because resetMatrix measures the drawable.
                // With no drawable it keeps an identity matrix. Posted, so that the view has its
                // size (after its first layout) when the image is fitted to it.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetMatrix();
                        imageView.setImageMatrix(matrix);
                    }
                });
                // Gestures are enabled only after an image has loaded.
                setTouchListener();
            }

            @Override
            public void onFailure() {
                Snackbar.make(imageView, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                imageMessage.setText(R.string.error_load_image);
                layoutMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    void setTouchListener(){
        imageView.setOnTouchListener(this);
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix to find where the image sits
     * in view coordinates, or returns null when the view has no drawable.
     */
    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = this.imageView.getDrawable();
        if (d != null) {
            RectF rect = new RectF();
            rect.set(0, 0, d.getIntrinsicWidth(),
                    d.getIntrinsicHeight());
            matrix.mapRect(rect);
            return rect;
        }

        return null;
    }

    //É usado para que o usuário não arraste a imagem para uma posição que a deixe sem corte algum
    private boolean checkMatrixBounds() {
        // On each axis, an image no bigger than the view is pushed back inside it, while a larger
        // one is kept covering the view with no gap at either edge. For example, with a view 800
        // tall, an image 600 tall at top -50 gets y = 50, and one 1200 tall at top 30 gets y =
        // -30. Returns true only when a shift was needed.
        RectF rect = getDisplayRect(matrix);
        if (rect == null) {
            return false;
        }
        float x = 0,y = 0;
        final int viewHeight = imageView.getHeight();
        if (rect.height() <= viewHeight) {
            if (rect.top < 0)
                y = -rect.top;
            else if (rect.bottom > viewHeight)
                y = viewHeight - rect.bottom;
        } else {
            if (rect.top > 0)           //Top
                y = -rect.top;
            else if (rect.bottom < viewHeight)  //Bottom
                y = viewHeight - rect.bottom;
        }
        final int viewWidth = imageView.getWidth();
        if (rect.width() <= viewWidth) {
            if (rect.left < 0)          //Left
                x = -rect.left;
            else if (rect.right > viewWidth)    //Right
                x = viewWidth - rect.right;
        } else {
            if (rect.left > 0)          //Left
                x = -rect.left;
            else if (rect.right < viewWidth)    //Right
                x = viewWidth - rect.right;
        }
        matrix.postTranslate(x, y);
        return x != 0 || y != 0;
    }

    private boolean checkMatrixScale() {
        // Keeps the displayed width between a quarter and four times the view width by scaling
        // about the pinch centre. With a 1000-pixel view and a 5000-pixel image, scaleFactor is 5
        // and scale is 4 / 5 = 0.8, which brings the width to 4000. Returns true only when it
        // corrected the scale.
        RectF rect = getDisplayRect(matrix);
        if (rect == null) {
            return false;
        }

        RectF viewRect = new RectF(0, 0, imageView.getWidth(),imageView.getHeight());
        float displayWidth = rect.width();
        float scaleFactor = displayWidth / viewRect.width();
        float scale = 1;
        if (scaleFactor > 4f) {
            scale = 4f / scaleFactor;
        } else if (scaleFactor < 0.25f){
            scale = 0.25f / scaleFactor;
        }

        if (scale != 1) {
            matrix.postScale(scale, scale, mid.x, mid.y);
            return true;
        }
        return false;
    }

    private void resetMatrix(){
        // Starting from a new identity matrix makes getDisplayRect return the raw drawable size,
        // which is then mapped onto the view. Because matrix becomes a new object, each caller
        // re-applies it or copies it into savedMatrix afterwards.
        matrix = new Matrix();
        RectF rect = getDisplayRect(matrix);
        if (rect == null)
            return;

        RectF viewRect = new RectF(0, 0, imageView.getWidth(),imageView.getHeight());
        // Fits the whole image inside the view, centred and with its aspect ratio kept.
        matrix.setRectToRect(rect, viewRect, Matrix.ScaleToFit.CENTER);
    }

    private void openFile(String nameFile){
        // The file is looked up by name under a TellMe folder in external storage, using the name
        // ClickPdfListener took from the URL.
        File file = new File(Environment.getExternalStorageDirectory() + "//TellMe//" + nameFile);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),"application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent intentChooser = Intent.createChooser(intent, getString(R.string.open_file));
            try {
                startActivity(intentChooser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),R.string.no_app_available_view_pdf, Toast.LENGTH_LONG).show();
                // When no PDF viewer is installed, the user is sent to a store page for one. If
                // that intent also has no handler, it throws, and the caller says the file could not
                // be opened.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
            }
        } else {
            Toast.makeText(getApplicationContext(),R.string.could_not_find_file, Toast.LENGTH_LONG).show();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // ACTION_MASK removes the pointer index bits, so second-finger events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
                // A double tap needs two ups less than 250 ms apart, with the second finger lifted
                // within 5 pixels of where it went down; it refits the image and re-seeds
                // savedMatrix from the new matrix.
                long currentTime = System.currentTimeMillis();
                if(currentTime - lastTime < DOUBLE_PRESS_INTERVAL){
                    PointF curr = new PointF(event.getX(), event.getY());
                    if (getDistance(start, curr) < 5f){
                        resetMatrix();
                        savedMatrix.set(matrix);
                    }
                }
                lastTime = currentTime;
            // ACTION_UP has no break and falls through here, so any lifted finger ends the
            // gesture; lifting one finger of a pinch stops all movement until the next touch.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A spacing of 5 pixels or less does not start a zoom, which keeps oldDist away
                // from zero before it is used as a divisor.
                oldDist = spacing(event);
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The matrix is the snapshot plus the total offset from start; when the bounds
                // check shifts it, the snapshot and start move to the clamped state so further
                // dragging continues from there without a jump.
                if (this.mode == DRAG) {
                    // Mover foto
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    if (checkMatrixBounds()){
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                    }
                } else if (this.mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // Fingers that start 200 pixels apart and move to 300 give a scale of 1.5
                        // relative to the snapshot. After a clamp, oldDist, savedMatrix and mid
                        // are rebased so the pinch resumes from the limit.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        if (checkMatrixScale()){
                            oldDist = newDist;
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                        }
                    }
                }
                break;
        }
        // The matrix is applied after every event, including events that changed nothing.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Determina o espaçamento entre os dois pontos escolhidos
     * @param event
     * @return float
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called for events that have at least two pointers.
        PointF p1 = new PointF(event.getX(0), event.getY(0));
        PointF p2 = new PointF(event.getX(1), event.getY(1));
        return getDistance(p1, p2);
    }

    private static float getDistance(PointF p1, PointF p2){
        float x = p2.x - p1.x;
        float y = p2.y - p1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculates the midpoint between the two points
     * @param point
     * @param event
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Writes into the given point instead of returning a new one, so mid is updated in place.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Handles taps on the PDF icon: a tap starts a download named after the last URL path segment,
     * and the service's callback clears the busy state and opens the file.
     */
    private class ClickPdfListener implements View.OnClickListener, DownloadFileService.DownloadFileServiceListener {
        private final String imageUrl;
        private String nameFile;
        private DownloadFileService service;

        ClickPdfListener(String imageUrl){
            this.imageUrl = imageUrl;
        }

        @Override
        public void onClick(View view) {
            if (isDownloading)
                return; //Está baixando

            String[] urlSplit = imageUrl.split("/");
            // For a URL such as .../docs/report.pdf this gives report.pdf, the same name openFile
            // looks for afterwards.
            nameFile = urlSplit[urlSplit.length - 1];
            isDownloading = true;
            progressbar.setVisibility(View.VISIBLE);
            service = new DownloadFileService(this);
            service.execute(imageUrl, nameFile);

        }

        @Override
        public void onDownloadFinish(Boolean isSuccessFull) {
            isDownloading = false;
            progressbar.setVisibility(View.GONE);
            // A failed download only hides the spinner; no message is shown.
            if (!isSuccessFull)
                return;

            try {
                openFile(nameFile);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.could_not_open_file, Toast.LENGTH_LONG).show();
            }
        }
    }

}
