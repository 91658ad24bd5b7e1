package br.com.welronor.agendatellme.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.util.AutoResetEvent;

/**
 * Downloads one file per intent through DownloadManager and, once it completes, opens it in a
 * viewer, handling intents one at a time on the worker thread.
 */
public class DownloadService extends IntentService {

    public static final String DOWNLOAD_FILE_NAME = "br.com.welronor.agendatellme.DOWNLOAD_FILE_NAME";
    public static final String DOWNLOAD_URL_MESSAGE = "br.com.welronor.agendatellme.DOWNLOAD_URL_MESSAGE";

    private static final String AUTHORITY = "br.com.welronor.agendatellme.fileprovider";

    private String mimeType;
    private String fileName;

    private BroadcastReceiver receiver;
    private DownloadManager manager;
    private long enqueue;

    /**
     * Blocks the worker thread until the completed download is handled, so that mimeType and
     * enqueue stay tied to the current request.
     */
    final AutoResetEvent event = new AutoResetEvent(false);

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadBroadcastReceiver();
        // The receiver lives as long as the service and is removed in onDestroy.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Intents without a URL are dropped; the file name extra is required, since a null name makes
     * getFileExt throw.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        String downloadUrl = workIntent.getStringExtra(DOWNLOAD_URL_MESSAGE);
        if (downloadUrl == null) {
            return;
        }

        fileName = workIntent.getStringExtra(DOWNLOAD_FILE_NAME);
        mimeType = getMimeTypeFromFileName();

        startDownload(downloadUrl, fileName);

        try {
            // Waits at most five minutes; after that the next intent may overwrite enqueue and
            // mimeType while this download is still running.
            event.waitOne(5 * 60 * 1000L); // 5 minutos
        } catch (InterruptedException e) {

        }
    }

    private void startDownload(String downloadUrl, String fileName) {
        // Creates the public Downloads folder if it is missing, so the destination path exists
        // before the request is enqueued.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        DownloadManager.Request r = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        enqueue = manager.enqueue(r);
    }

    public class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Any app's completed download fires this broadcast; only the one whose id is the
            // stored enqueue id is this service's download.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == enqueue) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(enqueue);
                Cursor c = manager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        Uri createdFile = manager.getUriForDownloadedFile(enqueue);
                        showDownload(createdFile);
                    }
                }
                c.close();
            }
        }

    }

    /**
     * Without a known mime type no viewer is tried and a toast is shown instead; if no activity
     * can open the type, the system downloads list opens.
     */
    private void showDownload(Uri uri) {

        if (mimeType != null) {
            Intent openFile = new Intent(Intent.ACTION_VIEW);
            openFile.setDataAndType(uri, mimeType);
            openFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(openFile);
            } catch (Exception e) {
                openDownloadManager();
            }
        } else {
            showCantOpenFile();
        }

        // Releases the waiting onHandleIntent, but only after a successful download; failures are
        // only released by the timeout.
        event.set();
    }

    private void openDownloadManager() {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(i);
    }

    private void showCantOpenFile() {
        Toast.makeText(this, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
    }

    private String getMimeTypeFromFileName() {
        String extension = getFileExt(fileName);
        // No extension means the mime type is unknown
        if (extension == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
    }

    /**
     * Returns the extension with its leading dot, in lower case, cut at any query, percent escape
     * or slash; for example "Doc.PDF?x=1" gives ".pdf". A dot only inside the query is not
     * counted.
     */
    private String getFileExt(String file) {

        if(file.indexOf("?") > -1) {
            file = file.substring(0,file.indexOf("?"));
        }

        if(file.lastIndexOf(".") == -1)
            return null;
        else {
            String ext = file.substring(file.lastIndexOf(".") );

            if(ext.indexOf("%")>-1)
                ext = ext.substring(0,ext.indexOf("%"));
            if(ext.indexOf("/")>-1)
                ext = ext.substring(0,ext.indexOf("/"));

            return ext.toLowerCase();
        }
    }

}
