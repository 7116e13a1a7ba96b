package com.tormevex.sdk.ad.util;

public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * The last path segment of a URL, without its query: ".../v/a1.mp4?x=1" gives "a1.mp4".
     */
    public static String getFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // With no '/' lastIndexOf gives -1 and the whole string is returned. A URL ending in '/'
        // gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
