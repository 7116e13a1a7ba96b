package com.tormevex.sdk.ad.interstitial;

import java.util.ArrayList;

/**
 * One ad as the ad server sends it: code 0 with the ad, or another code with its msg.
 */
public class AdData {
    /**
     * 0 means the ad fields are filled; any other code comes with msg.
     */
    public int code;
    public String msg;
    /**
     * Text fields are null when the answer left them out. AdRequestCallback always fills the
     * lists, empty if missing.
     */
    public String html;
    public String endPageHtml;
    public String videoUrl;
    public String packageName;
    public String appName;
    public String iconUrl;
    public ArrayList<String> showUrls;
    public ArrayList<String> clickUrls;
    public ArrayList<String> videoStartUrls;
    public ArrayList<String> videoCompleteUrls;
    public ArrayList<String> videoClickUrls;
    public ArrayList<String> downloadStartUrls;
    public ArrayList<String> downloadEndUrls;
    public ArrayList<String> installStartUrls;
    public ArrayList<String> installEndUrls;
    public ArrayList<String> openUrls;
}
