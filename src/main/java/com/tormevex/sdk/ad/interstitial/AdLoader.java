package com.tormevex.sdk.ad.interstitial;

import android.content.Context;

import com.tormevex.sdk.ad.util.DownloadUtils;
import com.tormevex.sdk.common.LogUtil;

import java.io.File;

/**
 * Gets the SDK ready for an ad view: device and session info once, and the download folder.
 */
public final class AdLoader {

    private static final AdLoader INSTANCE = new AdLoader();

    /**
     * When the last interstitial request went out, in ms; shared by all ad views.
     */
    public static long lastRequestTime;

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, so two views starting together read device and session info once.
     */
    public synchronized void init(Context context, String code) {
        File cache = new File(context.getExternalCacheDir(), "tormevex");
        // The mkdirs result is not checked; a folder that already exists is kept.
        cache.mkdirs();
        // Ends with a separator, so callers can append a file name directly.
        DownloadUtils.cacheDir = cache.getAbsolutePath() + File.separator;
        try {
            // Read once a process. Later calls keep these and only set the cache folder again.
            if (DeviceInfo.params == null) {
                DeviceInfo.params = DeviceInfo.read(context);
            }
            if (SessionInfo.session == null) {
                SessionInfo.session = SessionInfo.start(context);
            }
        } catch (Exception e) {
            // Logged only: what failed stays null, and the next init tries it again.
            LogUtil.logException(e);
        }
    }
}
