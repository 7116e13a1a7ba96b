/*
 * Turns a File into a file-scheme Uri through Uri.fromFile.
 */
package com.tormevex.sdk.ad.interstitial;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class UriUtils {

    private UriUtils() {
    }

    public static Uri fromFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
