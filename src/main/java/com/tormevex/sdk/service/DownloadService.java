/*
 * Handles each download intent on the IntentService worker thread, one at a time. The URL extra
 * names the apk, and its body is saved to DownloadUtils.cacheDir. The click action stored under
 * that same URL is then taken out, so its download-end URLs fire at most once. Finally the
 * installer is opened on a Uri from UriUtils.fromFile.
 */
package com.tormevex.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormevex.sdk.ad.interstitial.RequestKeys;
import com.tormevex.sdk.ad.interstitial.UriUtils;
import com.tormevex.sdk.ad.util.ClickAction;
import com.tormevex.sdk.ad.util.ClickReporter;
import com.tormevex.sdk.ad.util.DownloadUtils;
import com.tormevex.sdk.ad.util.FileNameUtils;
import com.tormevex.sdk.common.LogUtil;

import java.io.File;

/**
 * Downloads an ad's apk to DownloadUtils.cacheDir, fires the click's download-end URLs and opens
 * the installer.
 */
@SuppressWarnings("deprecation")
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * The extras must carry RequestKeys.URL; without it onHandleIntent returns and does nothing.
     */
    public static void actionDownloadService(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(action);
        intent.putExtras(extras);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(RequestKeys.URL);
        if (url == null) {
            return;
        }
        try {
            // The name is the URL's last path segment without its query, so two URLs that end in
            // the same name share one file.
            File apk = new File(DownloadUtils.cacheDir, FileNameUtils.getFileName(url));
            DownloadUtils.download(apk, url);
            // ClickReporter keys each action by its click URL, so end URLs fire only when the
            // download URL equals that click URL.
            ClickAction action = ClickReporter.take(url);
            if (action != null) {
                ClickReporter.fire(action.getDownloadEndUrls());
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(UriUtils.fromFile(this, apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (Exception e) {
            // Any failure is only logged. A failed download fires no end URLs, opens no installer
            // and leaves the action stored in ClickReporter.
            LogUtil.logException(e);
        }
    }
}
