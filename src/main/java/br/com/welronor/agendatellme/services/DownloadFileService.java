/*
 * The task takes a two-element varargs array, with the URL first and the file name second. The
 * Boolean that doInBackground returns is what onPostExecute hands to the listener. Only an HTTP
 * 200 answer counts as success. Any other status code, or an IOException from connecting, reading
 * or writing, yields false.
 */
package br.com.welronor.agendatellme.services;

import android.os.AsyncTask;
import android.os.Environment;

import br.com.welronor.agendatellme.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(url, fileName) downloads the file on a background thread into the TellMe folder of the
 * external storage, then tells the listener on the main thread whether it worked.
 */
public class DownloadFileService extends AsyncTask<String, Void, Boolean> {

    public interface DownloadFileServiceListener {
        void onDownloadFinish(Boolean isSuccessFull);
    }

    private final DownloadFileServiceListener listener;

    public DownloadFileService(DownloadFileServiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... urlAndFileName) {
        // The result of mkdirs is ignored. If the folder already exists this does nothing; if it
        // cannot be made, the FileOutputStream below throws IOException, which becomes false.
        File folder = new File(Environment.getExternalStorageDirectory(), "TellMe");
        folder.mkdirs();
        try {
            // urlAndFileName[0] is the URL. A malformed one throws MalformedURLException, an
            // IOException, so it also ends in false.
            HttpURLConnection connection = (HttpURLConnection) new URL(urlAndFileName[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // IOUtils.readBytes returns the whole body as one array before a single write. A file
            // of the same name already in the folder is overwritten.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(folder, urlAndFileName[1]))) {
                out.write(IOUtils.readBytes(in));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccessFull) {
        // onPostExecute runs on the main thread, so the listener may update views directly.
        listener.onDownloadFinish(isSuccessFull);
    }
}
