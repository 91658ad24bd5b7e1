/*
 * id() is synchronized on the class, so concurrent first calls cannot both write the file. After
 * the first successful read, the value stays cached in sID for the life of the process. Any
 * IOException is rethrown unchecked.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A random id for this installation, made on first use and kept in a private file.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public static synchronized String id(Context context) {
        // The file is touched only while sID is still null, so later calls return the cached
        // string with no file access.
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // A file left by an earlier run is reused, which keeps the id the same across app
                // restarts.
                if (!installation.exists()) {
                    try (FileOutputStream out = new FileOutputStream(installation)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                try (RandomAccessFile in = new RandomAccessFile(installation, "r")) {
                    // The file is read whole into an array of its length. The UUID string written
                    // above is 36 bytes.
                    byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    sID = new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                // Nothing is cached on failure, so sID stays null and the next call tries the file
                // again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
