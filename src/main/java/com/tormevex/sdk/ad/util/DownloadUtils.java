package com.tormevex.sdk.ad.util;

import com.tormevex.sdk.ad.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class DownloadUtils {

    /**
     * The folder, ending in a separator, that videos and apks are downloaded to; AdLoader.init sets
     * it to the app's external cache, where the installer can read an apk.
     */
    public static String cacheDir;

    private DownloadUtils() {
    }

    /**
     * Saves the URL's body to the file, on the calling thread. The file appears only once the whole
     * body is written.
     */
    public static void download(File file, String url) throws IOException {
        // Bytes go to a ".part" sibling, so the final name only ever holds a complete body.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = HttpClient.open("GET", url, null, null);
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        // After a failed rename the .part file stays behind and the caller gets an IOException.
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
