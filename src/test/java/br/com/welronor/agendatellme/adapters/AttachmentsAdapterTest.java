/*
 * Checks how AttachmentsAdapter routes a tap by content type. HTML opens WebViewActivity on the
 * file URL, and a JPEG opens MediaGalleryDetailActivity with its file name and URL. A PDF, and the
 * download button of the picture, start DownloadService. An "external/youtube" entry and one with
 * no type start nothing, whether the row or its download is tapped. The adapter sits in a
 * RecyclerView built by hand inside a MediaGalleryDetailActivity, and started activities and
 * services are read back in order from the application's shadow queues.
 */
package br.com.welronor.agendatellme.adapters;

import static br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity.*;
import static br.com.welronor.agendatellme.services.DownloadService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity;
import br.com.welronor.agendatellme.activities.WebViewActivity;
import br.com.welronor.agendatellme.entities.AttachmentData;
import br.com.welronor.agendatellme.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class AttachmentsAdapterTest extends AppTestBase {

    /**
     * Each attachment's url is this prefix plus its file name, and the assertions rebuild the same
     * value to compare.
     */
    private static final String FILES = "http://127.0.0.1/colegio/arquivos/";
    private RecyclerView list;

    private static AttachmentData attachment(String contentType, String fileName) {
        AttachmentData attachment = new AttachmentData();
        attachment.contentType = contentType;
        attachment.fileName = fileName;
        attachment.url = FILES + fileName;
        return attachment;
    }

    /** Taps a row, or its "download" when onlyDownload. */
    private void tap(int position, boolean onlyDownload) {
        // Throws NullPointerException if the row at that position has no holder.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (onlyDownload ? row.findViewById(R.id.attachment_download) : row).performClick();
    }

    @Test
    public void aTapOpensHtmlInTheWebViewAPictureInTheDetailAndDownloadsTheRest() throws Exception {
        // The gallery detail activity only hosts the list; its EXTRA_URL "boletim.pdf" is not one
        // of the attachments.
        MediaGalleryDetailActivity screen = Robolectric.buildActivity(MediaGalleryDetailActivity.class,
                new Intent().putExtra(EXTRA_URL, "boletim.pdf")).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new AttachmentsAdapter(screen, new AttachmentData[]{
                attachment("text/html", "aviso.html"), attachment("image/jpeg", "foto.jpg"),
                attachment("application/pdf", "prova.pdf"), attachment("external/youtube", "video"),
                attachment(null, "sem-tipo")}));
        // Measuring with 0 specs and laying out at 480 by 2000 binds all five rows, so tap finds a
        // holder at each position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        tap(0, false);
        // Each getNextStartedActivity call consumes one entry of the application queue. The
        // WebViewActivity is then built from that intent to check which URL its WebView loaded.
        Intent page = app.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, page).setup().get()
                .findViewById(R.id.web_view);
        assertEquals(FILES + "aviso.html", shadowOf(webView).getLastLoadedUrl());

        tap(1, false);
        Intent picture = app.getNextStartedActivity();
        assertEquals(MediaGalleryDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("foto.jpg", picture.getStringExtra(EXTRA_FILENAME));
        assertEquals(FILES + "foto.jpg", picture.getStringExtra(EXTRA_URL));

        // The picture's download button and a tap on the PDF row queue two services, and the loop
        // reads them back in that order.
        tap(1, true);
        tap(2, false);
        for (String fileName : new String[]{"foto.jpg", "prova.pdf"}) {
            Intent download = app.getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertEquals(fileName, download.getStringExtra(DOWNLOAD_FILE_NAME));
            assertEquals(FILES + fileName, download.getStringExtra(DOWNLOAD_URL_MESSAGE));
        }

        // None of these three taps may start anything, so both queues must be empty afterwards.
        tap(3, false);
        tap(3, true);
        tap(4, false);
        assertNull(app.getNextStartedActivity());
        assertNull(app.getNextStartedService());
    }
}
