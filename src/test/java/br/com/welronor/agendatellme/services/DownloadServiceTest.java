/*
 * Drives DownloadService through Robolectric's ServiceController. The test itself plays the part
 * of the DownloadManager: it checks each enqueued request, marks it successful and broadcasts
 * ACTION_DOWNLOAD_COMPLETE. It then checks that the service opens the file with a VIEW intent
 * typed by the file's extension, or shows a toast when no type can be found. Finally it checks
 * that destroying the service ends its worker thread.
 */
package br.com.welronor.agendatellme.services;

import static br.com.welronor.agendatellme.services.DownloadService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DownloadServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records each enqueued request, so the test can find it by id (0, 1, …) and finish
     * it.
     */
    private final ShadowDownloadManager downloads =
            shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

    /** Hands the service a download, which the manager then finishes. */
    private void download(ServiceController<DownloadService> service, int id, String fileName) throws Exception {
        String url = server.baseUrl() + "v2/media/file/boletim.pdf";
        // Start ids are one-based, so the nth call passes id + 1.
        service.withIntent(new Intent(app, DownloadService.class)
                .putExtra(DOWNLOAD_URL_MESSAGE, url)
                .putExtra(DOWNLOAD_FILE_NAME, fileName)).startCommand(0, id + 1);
        // The request is enqueued asynchronously, so the test waits for it to show up before
        // reading it by id.
        waitFor(() -> downloads.getRequestCount() == id + 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + fileName));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The id is put as a long, the type DownloadManager uses for download ids.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) id));
    }

    @Test
    public void downloadsOneFileAtATimeThenOpensItByItsType() throws Exception {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();

        // Neither the upper-case extension nor the trailing query stops the file from being opened
        // as application/pdf, as the assertions below show.
        download(service, 0, "Boletim.PDF?v=2");
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent open = started[0];
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The content URI ends with the download id, which is 0 for the first download.
        assertEquals("content://downloads/all_downloads/0", open.getData().toString());

        // The next file waits for the first; a name without extension cannot be opened
        download(service, 1, "boletim");
        // With no extension there is no type to open the file with, so the service shows the
        // could_not_open_file toast.
        waitFor(() -> app.getString(R.string.could_not_open_file).equals(ShadowToast.getTextOfLatestToast()));

        // Once the queue is done and the service destroyed, its worker thread ends
        Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        // The looper is read before destroy, so the test can then wait for its thread to stop.
        service.destroy();
        waitFor(() -> !worker.getThread().isAlive());
    }
}
