/*
 * A plain mutable holder with no checks: every field stays null, or 0 for sessionId, until its
 * setter runs. Only the click URL and the download start and end lists have getters here; the
 * other fields can be set but not read back through this class.
 */
package com.tormevex.sdk.ad.util;

/**
 * A click on an ad's download link and what belongs to it; URL lists are JSON arrays as
 * AdConfig.asString makes them.
 */
public class ClickAction {

    /**
     * clickUrl holds one URL, while the list fields below hold JSON array text such as
     * ["u1","u2"].
     */
    private String clickUrl;
    private String packageName;
    private String downloadStartUrls;
    private String downloadEndUrls;
    private String installStartUrls;
    private String installEndUrls;
    private String openUrls;
    private String appName;
    private String iconUrl;
    private String hostPackage;
    private int sessionId;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the JSON array text as stored, or null if it was never set; callers parse it
     * themselves.
     */
    public String getDownloadStartUrls() {
        return downloadStartUrls;
    }

    public void setDownloadStartUrls(String downloadStartUrls) {
        this.downloadStartUrls = downloadStartUrls;
    }

    public String getDownloadEndUrls() {
        return downloadEndUrls;
    }

    public void setDownloadEndUrls(String downloadEndUrls) {
        this.downloadEndUrls = downloadEndUrls;
    }

    public void setInstallStartUrls(String installStartUrls) {
        this.installStartUrls = installStartUrls;
    }

    public void setInstallEndUrls(String installEndUrls) {
        this.installEndUrls = installEndUrls;
    }

    public void setOpenUrls(String openUrls) {
        this.openUrls = openUrls;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setHostPackage(String hostPackage) {
        this.hostPackage = hostPackage;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
