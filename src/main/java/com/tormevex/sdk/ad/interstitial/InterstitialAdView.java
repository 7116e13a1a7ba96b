/*
 * Loads and shows an interstitial ad in two forms: a web creative requested with adCode and a
 * video with an HTML end page requested with slotId. load() applies the interval, on/off and
 * per-session count limits, then posts one request for each non-empty code. WebAdCallback and
 * VideoAdCallback build WebViews from the replies, and the video file is downloaded on a single
 * background thread whose completion sets videoReady through the main handler. show() sizes the ad
 * for the current orientation, picks video or web, and adds the root layout as an application
 * window. requestState and pageLoadState are in-flight flags (1 busy, 0 idle) for the two
 * requests, and loading blocks show() until a page finishes or a request fails.
 */
package com.tormevex.sdk.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import com.tormevex.sdk.ad.net.AdResponse;
import com.tormevex.sdk.ad.net.HttpClient;
import com.tormevex.sdk.ad.util.AdLog2;
import com.tormevex.sdk.ad.util.ClickAction;
import com.tormevex.sdk.ad.util.ClickReporter;
import com.tormevex.sdk.ad.util.DownloadUtils;
import com.tormevex.sdk.ad.util.FileNameUtils;
import com.tormevex.sdk.ad.util.FrequencyStore;
import com.tormevex.sdk.ad.util.NetworkState;
import com.tormevex.sdk.ad.util.PackageUtils;
import com.tormevex.sdk.ad.video.VideoListener;
import com.tormevex.sdk.ad.video.VideoPlayer;
import com.tormevex.sdk.ad.video.VideoPlayerView;
import com.tormevex.sdk.callback.DismissCallback;
import com.tormevex.sdk.common.Constants;
import com.tormevex.sdk.common.LogUtil;
import com.tormevex.sdk.listener.InterstitialAdListener;
import com.tormevex.sdk.service.DownloadService;

/**
 * 插全
 */
//插屏广告
public class InterstitialAdView {
    /**
     * Each instance keeps its own listener; release() clears it.
     */
    private InterstitialAdListener listener;
    /**
     * -1 means unset, and init replaces it with the AdSize default type; it picks the ad width and
     * height sent with the web request and used for scaling in show().
     */
    private int adSize = -1;
    private WebAdCallback webCallback;
    protected AdWebView webView;
    protected AdWebView videoWebView;
    private String adCode;
    private String slotId;
    private InterstitialWebViewClient webViewClient;
    private boolean adLoaded;
    private boolean pageLoaded;
    private Context context;
    private AdData videoAd;
    /**
     * Minimum gap between web requests, in milliseconds; a config "interval" in seconds overwrites
     * it, e.g. "10" gives 10000.
     */
    private int intervalMillis = 8000;
    private int requestTimeout = 8000;
    /**
     * True from the moment show() adds the window until the dismiss callback or close() runs;
     * while true, load() returns at once.
     */
    private boolean showing;
    /**
     * 1 while a web ad request is in flight; set back to 0 when the page loads, on any failure,
     * and by release(). show() returns early while it is 1.
     */
    protected int requestState;
    /**
     * Same in-flight flag for the video request; the end page's onPageFinished, failures and
     * release() set it back to 0.
     */
    protected int pageLoadState;
    private VideoAdCallback videoCallback;
    /**
     * Ensures the start tracking URLs go out only once per load, even if the player reports play
     * again after a pause; load() clears it.
     */
    public boolean videoStarted = false;
    private TextView countdownView;
    private FrameLayout videoContainer;
    /**
     * Seconds shown on the countdown label before the close button replaces it; showVideo resets
     * it to 5 and a video click sets it to 0.
     */
    private int countdown = 5;
    private AdData webAd;
    private FrameLayout rootLayout;
    /**
     * Set on the main thread by message 257 once the downloaded file exists; cleared after a video
     * is shown and by close(), so show() falls back to the web ad until the next download
     * finishes.
     */
    private boolean videoReady = false;
    /**
     * Set when playback completes; from then on pauseVideo() and resumeVideo() do nothing.
     */
    private boolean videoFinished = false;
    private VideoPlayerView videoPlayer;
    private ThreadPoolExecutor downloadExecutor;
    /**
     * Guards showWebAd() so the web container is added once per show cycle; show() also sends
     * impressions only when it is true. requestAdData() and close() clear it.
     */
    private boolean webLayoutAdded = false;

    //广告点击间隔
    private int clickIntervalMillis = 1000;

    /**
     * True from the start of showVideo() so a second call cannot rebuild the video layout; a new
     * video request, the download task and close() clear it.
     */
    private boolean downloading = false;
    /**
     * True for the whole request cycle started by load(); every failure path and every
     * page-finished path clears it, and show() refuses to run while it is true.
     */
    private boolean loading = false;


    /**
     * Registered with AdWindowManager in init; when the window is dismissed it only marks the ad
     * as no longer showing, so load() can run again.
     */
    private DismissCallback dismissCallback = new DismissCallback() {

        @Override
        public void onDismiss() {
            showing = false;
        }

    };
    //Main Handler
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is a countdown tick posted by startCountdown, what 257 is sent by the
            // download task; both arrive on the main thread, so UI changes here are allowed.
            switch (msg.what) {
                // Each tick decrements and schedules the next one a second later: with countdown
                // 5, the label shows 5 after 1 s, 4 after 2 s, down to 1 after 5 s, and at 6 s the
                // count is 0 and the close button goes in.
                case 0:
                    countdown--;
                    startCountdown(rootLayout, videoContainer);
                    break;
                case 257://视频文件下载成功
                    videoReady = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * All setup is done in init; the context is kept for the instance's lifetime and used for
     * every view, resource lookup and store access.
     */
    public InterstitialAdView(Context context, String adCode, String slotId) {
        init(context, adCode, slotId);
    }

    private void init(Context context, String adCode, String slotId) {
        this.context = context;
        if (adSize == -1)
            adSize = AdSize.getDefaultType();
        if (!NetworkState.get(context).isConnected()) {
            // Offline, a listener (if any) is told, and the view is still set up: load() checks the
            // network again.
            if (listener != null) {
                loading = false;
                listener.onAdFailed("Network Error");
            }
        }
        // Both codes are normalized by dropping spaces and lowercasing, e.g. " Ab 12" becomes
        // "ab12", so the config lookups and request bodies always see one form.
        this.adCode = adCode.replace(" ", "").toLowerCase();
        this.slotId = slotId.replace(" ", "").toLowerCase();
        AdLoader.getInstance().init(context, this.adCode);
        videoReady = false;
        // One client is shared by every web ad this instance loads; its pageCallback receives
        // onLoaded, which is what marks the web ad ready.
        webViewClient = new InterstitialWebViewClient(context);
        webViewClient.pageCallback = new AdEventListener();
        AdWindowManager.setDismissCallback(dismissCallback);
        AdWindowManager.setClosed(false);
        webCallback = new WebAdCallback();
        videoCallback = new VideoAdCallback();
        // One worker thread, created once per instance, so video downloads run one at a time. It
        // ends after a minute idle, so an instance that is dropped leaves no thread behind.
        if (downloadExecutor == null) {
            downloadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
            downloadExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
            downloadExecutor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * 广告是否准备好
     */
    public boolean isAdReady() {
        // True when either the web page (adLoaded) or the video end page (pageLoaded) has finished
        // loading; show() clears both after the window is up, and close() and release() clear them
        // too.
        return adLoaded || pageLoaded;
    }


    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }


    public boolean isLoading() {
        return loading;
    }

    public void load() {
        // While showing, load() does nothing.
        if (showing)
            return;
        // Set before the network check so isLoading() is true for the whole request; each early
        // return below clears it again.
        loading = true;
        if (!NetworkState.get(context).isConnected()) {
            loading = false;
            if (listener != null) {
                listener.onAdFailed("network error!");
            }
            return;
        }
        requestAd();
        // Cleared after the requests are posted so the next video's start tracking fires once
        // more.
        videoStarted = false;
    }

    private void requestAd() {
        // Holds the stored show count; it stays 0 when no frequency is configured, and
        // requestAdData then records a count of 1.
        int num = 0;
        //间隔的频率控制
        if (AdConfig.getValue(adCode, "interval") != null)
            intervalMillis = Integer.parseInt(AdConfig.getValue(adCode, "interval").toString()) * 1000;
        // Math.abs makes a stored time ahead of the clock count as recent too. With the default
        // 8000 ms, a request 3 s after the last one fails with "no data". The time is read from a
        // static field, so it is shared by all instances.
        if (Math.abs(AdLoader.lastRequestTime - System.currentTimeMillis()) < intervalMillis) {
            loading = false;
            if (listener != null) {
                listener.onAdFailed("no data");
            }
            return;
        }
        // Boolean.parseBoolean gives false for anything other than "true" in any case, so any
        // other configured status value turns the ad off.
        if (AdConfig.getValue(adCode, "status") != null) {
            if (!Boolean.parseBoolean(AdConfig.getValue(adCode, "status").toString())) {
                loading = false;
                if (listener != null) {
                    listener.onAdFailed("no data");
                }
                return;
            }
        }
        //次数的频率控制
        if (AdConfig.getValue(adCode, "frequency") != null) {
            int max = Integer.parseInt(AdConfig.getValue(adCode, "frequency").toString());
            num = FrequencyStore.get(context).getShowCount();
            // The check is strictly greater, e.g. with max 3 a stored count of 3 still passes and
            // requestAdData raises it to 4; the next call then fails.
            if (num > max) {
                loading = false;
                if (listener != null) {
                    listener.onAdFailed("no data");
                }
                return;
            }
        }
        // Both requests can go out from one load(); each has its own in-flight flag and its own
        // callback, so they finish independently.
        if (adCode != null && !adCode.equals("")) {
            requestAdData(num);
        }
        if (slotId != null && !slotId.equals("")) {
            requestVideoAd();
        }
    }

    /**
     * 请求插全数据
     */
    private void requestAdData(int num) {
        try {
            // A web request already in flight makes this return without touching loading; the
            // pending reply will clear it.
            if (requestState == 1) {
                return;
            }
            // Cleared before sending so isAdReady() drops and show() waits (requestState 1) until
            // the new page loads.
            webLayoutAdded = false;
            adLoaded = false;
            requestState = 1;
            JSONObject json = new JSONObject();
            JSONObject slotJson = new JSONObject();
            slotJson.put(RequestKeys.AD_ID, adCode);
            slotJson.put(RequestKeys.AD_TYPE, 3); //插全
            json.put(RequestKeys.AD_SLOT, slotJson);
            // When device or session info is missing, the failure is reported and nothing is sent.
            if (DeviceInfo.params != null && SessionInfo.session != null) {
                json.put(RequestKeys.DEVICE, DeviceInfo.params); //设备相关参数
                json.put(RequestKeys.SESSION, SessionInfo.session); //session参数
            } else {
                requestState = 0;
                loading = false;
                if (listener != null)
                    listener.onAdFailed("参数错误");
                return;
            }
            // Ad size in AdSize units for the chosen adSize; show() scales the same values to
            // pixels.
            json.put("adwidth", AdSize.getWidth(adSize));
            json.put("adheight", AdSize.getHeight(adSize));
            json.put(RequestKeys.SDK_TYPE, 4);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            // Request id 256 tags the reply, and both callbacks ignore any other id; this reply
            // goes to webCallback.
            HttpClient.post("https://api.example/Api/AdTrack/index", entity, null, 256, new AdRequestCallback(), webCallback);
            // Stamped only after a web request is posted, and this is the time the interval check
            // in requestAdData compares against.
            AdLoader.lastRequestTime = System.currentTimeMillis();
            //次数的频率控制
            int currentSessionId = SessionInfo.getSessionId();
            // The count restarts at 1 when the current session id differs from the stored one, and
            // the new id is saved; otherwise it becomes num + 1.
            if (FrequencyStore.get(context).getSessionId() != currentSessionId) {
                FrequencyStore.get(context).setShowCount(1);
                FrequencyStore.get(context).saveSessionId();
            } else {
                FrequencyStore.get(context).setShowCount(num + 1);
            }
        } catch (Throwable e) {
            // Any throwable, including JSON or entity errors, puts the web side back to idle and
            // passes the exception message to the listener.
            e.printStackTrace();
            requestState = 0;
            loading = false;
            if (listener != null) {
                listener.onAdFailed(e.getMessage());

            }
        }
    }


    private void requestVideoAd() {
        // Skips the request while an earlier video request or its end page is still pending.
        if (pageLoadState == 1) {
            return;
        }
        try {
            // downloading is cleared so showVideo() can run for the new ad, and pageLoaded drops
            // until the new end page finishes.
            downloading = false;
            pageLoaded = false;
            pageLoadState = 1;
            JSONObject json = new JSONObject();
            JSONObject slotJson = new JSONObject();
            slotJson.put(RequestKeys.AD_ID, slotId);
            slotJson.put(RequestKeys.AD_TYPE, 6); //插全落地页
            json.put(RequestKeys.AD_SLOT, slotJson);
            if (DeviceInfo.params != null && SessionInfo.session != null) {
                json.put(RequestKeys.DEVICE, DeviceInfo.params); //设备相关参数
                json.put(RequestKeys.SESSION, SessionInfo.session); //session参数
            } else {
                // Video-side failures reach the listener only when adCode is empty, so with both
                // codes set only the web path reports errors. Nothing is sent.
                pageLoadState = 0;
                loading = false;
                if ((adCode == null || "".equals(adCode)) && listener != null)
                    listener.onVideoAdFailed("参数错误");
                return;
            }
            json.put(RequestKeys.SDK_TYPE, 4);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            // Same endpoint and id as the web request; the two replies are told apart only by the
            // callback passed, here videoCallback.
            HttpClient.post("https://api.example/Api/AdTrack/index", entity, null, 256, new AdRequestCallback(), videoCallback);
        } catch (Exception e) {
            // Failures here reset the video side just as the missing-parameters branch does, and
            // reach the listener only in video-only mode.
            if ((adCode == null || "".equals(adCode)) && listener != null)
                listener.onVideoAdFailed("参数错误");
            pageLoadState = 0;
            loading = false;
        }
    }

    //释放资源
    public void release() {
        // Resets flags and frees the player; webView, videoWebView, rootLayout and the executor
        // are left as they are, while close() is what destroys the WebViews.
        try {
            requestState = 0;
            pageLoadState = 0;
            loading = false;
            AdWindowManager.setClosed(false);
            // With the listener gone, replies from requests still pending after this call report
            // to no one.
            listener = null;
            adLoaded = false;
            pageLoaded = false;
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
        } catch (Throwable e) {
        }
    }

    @SuppressWarnings("deprecation")
    public void show(Activity activity) {
        // show() does nothing while the web request is in flight or a load is still running, so it
        // should be called after onAdReady.
        if (requestState == 1)
            return;
        if (loading)
            return;
        int width = 0;
        int height = 0;
        FrameLayout.LayoutParams params = null;
        WindowManager.LayoutParams windowParams = null;
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // Landscape fits the ad to the shorter side less 55 px, e.g. a 1920x1080 screen and a
        // 600x500 ad size give width 1025 and height 500 x 1025/600 = 854. Any orientation other
        // than landscape or portrait leaves params null and the size 0 by 0.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {//宽支持
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            int realWidth = metrics.widthPixels;
            int realHeight = metrics.heightPixels;
            if (realWidth >= realHeight) {
                realWidth = realHeight - 55;
                float scale = Float.valueOf(realWidth)
                        / Float.valueOf(AdSize.getWidth(adSize));
                width = realWidth;
                height = (int) (AdSize.getHeight(adSize) * scale);
            } else {
                realWidth = realWidth - 55;
                float scale = Float.valueOf(realWidth)
                        / Float.valueOf(AdSize.getWidth(adSize));
                width = realWidth;
                height = (int) (AdSize.getHeight(adSize) * scale);
            }
            params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖支持
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float density = context.getResources().getDisplayMetrics().density;// 屏幕像素因子
            width = (int) (AdSize.getWidth(adSize) * density);
            height = (int) (AdSize.getHeight(adSize) * density);
            if (width > metrics.widthPixels) {
                float scale = Float.valueOf(metrics.widthPixels - 10)
                        / Float.valueOf(AdSize.getWidth(adSize));
                width = metrics.widthPixels - 10;
                height = (int) (AdSize.getHeight(adSize) * scale);
            }
            params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        }
        // Created once and reused on later shows; alpha 144 of 255 gives a half-dark backdrop
        // behind the ad.
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
            rootLayout.setBackgroundColor(Color.argb(144, 0, 0, 0));
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            rootLayout.removeAllViews();
        }
        //全局的优先控制
        if (videoReady) {
            // A random 0 to 99 below the stored video rate picks the video, e.g. rate 30 shows the
            // video on about 30 of every 100 shows once it is ready.
            if (new Random().nextInt(100) < FrequencyStore.get(context).getVideoRate()) {
                if (videoAd != null) {
                    // This time is read by the player's click handler, which ignores clicks within
                    // clickIntervalMillis of the video appearing.
                    FrequencyStore.get(context).saveTime(slotId + Constants.VIDEO_KEY_SUFFIX);//视频展示一次记录
                    showVideo(params);
                } else {
                    if ((adCode == null || "".equals(adCode)) && listener != null)
                        listener.onVideoAdFailed("no data");
                    return;
                }
            } else {
                if (webAd == null) {
                    if (listener != null) {
                        listener.onAdFailed("no data");
                    }
                    return;
                }
                showWebAd(params);
            }
        } else {
            if (webAd == null) {
                if (listener != null) {
                    listener.onAdFailed("no data");
                }
                return;
            }
            showWebAd(params);
        }
        // Nothing was added (no web view or video to show): no empty window goes up.
        if (rootLayout.getChildCount() == 0)
            return;
        // An application window, added through the showing activity's window manager, which gives
        // it the activity's token.
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
        // The window takes the ad size computed above, not the full screen, and the root layout
        // fills it.
        windowParams.width = width;
        windowParams.height = height;
        windowParams.gravity = Gravity.CENTER;
        // Set before the window is added; the dismiss callback and close() clear it.
        showing = true;
        AdWindowManager.show(activity, rootLayout, windowParams, listener);
        // Posted to the main looper, so it runs after show() returns and the window has been
        // added.
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    AdWindowManager.setClosed(false);
                    AdWindowManager.refresh();
                    // Impressions go out only when the web container was added during this show.
                    if (webAd != null && webLayoutAdded)
                        reportTrackUrls(webAd.showUrls);
                    // Both ready flags drop, so isAdReady() is false until the next load finishes.
                    adLoaded = false;
                    pageLoaded = false;
                } catch (Throwable e) {
                }
            }
        });
    }

    private void showVideo(android.view.ViewGroup.LayoutParams params) {
        // If the video layout was already built and not closed, this show is refused rather than
        // built twice.
        if (downloading) {
            if ((adCode == null || "".equals(adCode)) && listener != null)
                listener.onVideoAdFailed("no data");
            return;
        }
        // Stays true after this; only a new video request, the download task or close() clear it.
        downloading = true;
        //将缓存文件剪切到剪切到指定路径
        File videoFile = moveFile(DownloadUtils.cacheDir + FileNameUtils.getFileName(videoAd.videoUrl), DownloadUtils.cacheDir + FileNameUtils.getFileName(videoAd.videoUrl)+".mp4");
        if (videoFile == null) {
            if ((adCode == null || "".equals(adCode)) && listener != null)
                listener.onVideoAdFailed("no data");
            return;
        }

        Uri uri = UriUtils.fromFile(context, videoFile);
        // If the rename did nothing and no .mp4 file exists, nothing is added and show() puts up
        // no window.
        if (videoFile.exists()) {
            // With no player, for instance after close() released it, the web ad is shown instead
            // of the video.
            if (videoPlayer == null) {
                showWebAd(params);
            } else {
                // A new container each time holds the end-page WebView, kept invisible behind the
                // player until the video completes or is clicked.
                videoContainer = new FrameLayout(context);
                videoContainer.removeAllViews();
                videoContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                videoContainer.addView(videoWebView, params);
                videoContainer.setVisibility(View.INVISIBLE);
                videoPlayer.setVideoListener(new VideoListener() {

                    @Override
                    public void onVideoComplete(VideoPlayer video) {
                        // Marks completion first, so pauseVideo() and resumeVideo() stop acting
                        // even if a later step throws.
                        videoFinished = true;
                        try {
                            if (videoAd != null) {
                                reportTrackUrls(videoAd.videoCompleteUrls);
                            }
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                            // The player is hidden and the end page revealed in its place, after
                            // completion tracking and the listener call.
                            videoPlayer.setVisibility(View.GONE);
                            videoWebView.requestFocus();
                            videoWebView.requestLayout();
                            videoContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    }

                    @Override
                    public void onVideoResume(VideoPlayer video) {

                    }

                    @Override
                    public void onVideoPause(VideoPlayer video) {

                    }

                    @Override
                    public void onVideoProgress(VideoPlayer video, int progress, int total) {

                    }

                    @Override
                    public void onVideoError(VideoPlayer video) {
                        if ((adCode == null || "".equals(adCode)) && listener != null)
                            listener.onVideoError("Video player error");
                    }

                    @Override
                    public void onVideoPlay(VideoPlayer video) {
                        if (listener != null) {
                            listener.onVideoPlay();
                        }
                        // onVideoPlay can fire again after a resume; the flag keeps start tracking
                        // to the first play of each load.
                        if (!videoStarted) {
                            reportTrackUrls(videoAd.videoStartUrls);
                            videoStarted = true;
                        }
                    }
                });
                videoPlayer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Clicks within clickIntervalMillis of the saved show time are
                            // ignored, e.g. a tap 400 ms after the video appeared does nothing.
                            long lastShowTime = FrequencyStore.get(context).getTime(slotId + Constants.VIDEO_KEY_SUFFIX);
                            if ((System.currentTimeMillis() - lastShowTime) < clickIntervalMillis) {
                                return;
                            }
                            reportTrackUrls(videoAd.videoClickUrls);
                            if (videoPlayer == null || videoWebView == null)
                                return;
                            // With the count at 0, the next countdown tick replaces the label with
                            // the close button at once.
                            countdown = 0;
                            // The player is released and dropped so the end page underneath
                            // becomes the visible ad; later clicks find videoPlayer null and
                            // return.
                            videoPlayer.release();
                            videoPlayer.setVisibility(View.GONE);
                            videoPlayer = null;
                            videoWebView.requestFocus();
                            videoWebView.requestLayout();
                            videoContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    }
                });
                if (videoFile.exists())
                    videoPlayer.playFile(uri);//playLocalFile
                else
                    videoPlayer.playUrl(videoAd.videoUrl);//playUrl
                // Order matters: the end-page container goes in first, the full-size player over
                // it, and the countdown label on top at the top right.
                rootLayout.removeAllViews();
                rootLayout.addView(videoContainer);
                rootLayout.addView(videoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                countdownView = new TextView(context);
                float density = context.getResources().getDisplayMetrics().density;
                int right = (int) (0/**屏幕像素因子*/ * density);
                // The label is 33 dp square, e.g. 99 px at density 3; its top and right margins
                // are a fixed 13 px, not scaled by density.
                int closeScale = (int) (33/**屏幕像素因子*/ * density);
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeScale, closeScale, Gravity.RIGHT | Gravity.TOP);
                closeParams.setMargins(right, 13, 13, right);
                countdownView.setLayoutParams(closeParams);
                countdownView.setGravity(Gravity.CENTER);
                rootLayout.addView(countdownView);
                // Each video counts down from 5 again; the last one left the count at 0.
                countdown = 5;
                startCountdown(rootLayout, videoContainer);
                // Cleared so the next show uses the web ad unless a new download completes.
                videoReady = false;//重置进行下次判断
            }
        }
    }

    private void showWebAd(android.view.ViewGroup.LayoutParams params) {
        // Once per show cycle; requestAdData() and close() clear the flag.
        if (webLayoutAdded) {
            return;
        }
        // Set before the webView check, so a missing webView also keeps later calls in this cycle
        // from reporting the failure again.
        webLayoutAdded = true;
        //webView
        FrameLayout webContainer = new FrameLayout(context);
        webContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        if (webView == null) {
            if (listener != null)
                listener.onAdFailed("no data");
            return;
        }
        webContainer.removeAllViews();
        webContainer.addView(webView, params);
        // Runs a getShowUrl function in the loaded page, if the page defines one.
        webView.loadUrl("javascript:getShowUrl()");
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        try {
            ImageButton closeButton;
            closeButton = new ImageButton(context);
            // The close drawable is looked up by name at runtime; 0 means the app has no such
            // drawable, and the button keeps its default background.
            int closeDrawable = context.getResources().getIdentifier("tormevex_close", "drawable", context.getPackageName());
            if (closeDrawable != 0) {
                closeButton.setBackgroundResource(closeDrawable);

            }
            float density = metric.density;
            int right = (int) (0/**屏幕像素因子*/ * density);
            int closeScale = (int) (33/**屏幕像素因子*/ * density);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeScale, closeScale, Gravity.RIGHT | Gravity.TOP);
            closeParams.setMargins(right, 13, 13, right);
            webContainer.addView(closeButton, closeParams);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootLayout.addView(webContainer);
    }

    /**
     * Destroys both WebViews, so the next show needs a new load: with webView null, showWebAd()
     * reports a failure even though webAd is still set.
     */
    private void close() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
            videoPlayer = null;
        }
        if (videoWebView != null) {
            videoWebView.destroy();
            videoWebView = null;
        }
        if (videoContainer != null)
            videoContainer.setVisibility(View.GONE);
        if (rootLayout != null)
            rootLayout.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Every flag that gates show() and isAdReady() goes back to its idle value here.
        showing = false;
        downloading = false;
        webLayoutAdded = false;
        adLoaded = false;
        pageLoaded = false;
        videoReady = false;
        AdWindowManager.setClosed(true);
    }

    /**
     * A null or empty list sends nothing; each URL is fetched separately.
     */
    private void reportTrackUrls(ArrayList<String> trackUrls) {
        try {
            //曝光点击UA的上报
            if (trackUrls == null || trackUrls.size() == 0) {
                return;
            }
            for (String trackUrl : trackUrls) {
                // Tracking requests use id 261, and webCallback acts only on id 256, so tracking
                // replies leave the ad state alone.
                HttpClient.get(trackUrl, null, 261, new TrackResponseHandler(), webCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param oldFilePath 要改的文件
     * @param newFilePath 新文件
     * @return File对象
     */
    public File moveFile(String oldFilePath, String newFilePath) {
        // Returns the target File whether or not the rename succeeded; callers test exists() on
        // it, and only an exception gives null.
        try {
            File oldFile = new File(oldFilePath);
            File newFile = new File(newFilePath);
            oldFile.renameTo(newFile);
            return newFile;
        } catch (Exception e) {
            LogUtil.logException(e);
            if ((adCode == null || "".equals(adCode)) && listener != null)
                listener.onVideoAdFailed("no data");
            return null;
        }
    }

    /**
     * 插全视频广告倒计时和显示关闭按钮
     */
    private void startCountdown(final FrameLayout rootLayout, final FrameLayout videoContainer) {
        // One tick per second: while the count is above 0 the label shows it and message 0
        // decrements and reschedules; at 0 the label is removed and a close button added in its
        // place.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (countdown > 0) {
                    countdownView.setText("" + countdown);
                    handler.sendEmptyMessage(0);
                } else {
                    rootLayout.removeView(countdownView);
                    //关闭按钮点击事件
                    DisplayMetrics metric = context.getResources().getDisplayMetrics();
                    try {
                        ImageButton closeButton;
                        closeButton = new ImageButton(context);
                        int closeDrawable = context.getResources().getIdentifier("tormevex_close", "drawable", context.getPackageName());
                        if (closeDrawable != 0) {
                            closeButton.setBackgroundResource(closeDrawable);
                        }
                        float density = metric.density;
                        int right = (int) (0/**屏幕像素因子*/ * density);
                        int closeScale = (int) (33/**屏幕像素因子*/ * density);
                        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeScale, closeScale, Gravity.RIGHT | Gravity.TOP);
                        closeParams.setMargins(right, 13, 13, right);
                        rootLayout.addView(closeButton, closeParams);
                        closeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                close();
                            }
                        });
                    } catch (Exception c) {
                        c.printStackTrace();
                    }
                    // Drops any tick still queued, so the countdown cannot run on after the close
                    // button appears.
                    handler.removeMessages(0);
                }
            }
        }, 1000L);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The queue check stops the same task from waiting twice; a task already running is no
        // longer queued, so one more can wait behind it.
        if (!downloadExecutor.getQueue().contains(downloadTask)) {
            downloadExecutor.execute(downloadTask);
        }
    }

    /**
     * 后台下载
     */
    private Runnable downloadTask = new Runnable() {

        @Override
        public void run() {
            try {
                // Nothing is downloaded when the ad's package is already installed, so videoReady
                // stays false and show() uses the web ad.
                if (!PackageUtils.isInstalled(context, videoAd.packageName)) {
                    downloading = false;
                    File videoFile = new File(new File(DownloadUtils.cacheDir), FileNameUtils.getFileName(videoAd.videoUrl));
                    //下载文件
                    DownloadUtils.download(videoFile, videoAd.videoUrl);
                    if (videoFile.exists()) {
                        // Sent only if the file exists after the download; the handler then sets
                        // videoReady on the main thread.
                        handler.sendEmptyMessage(257);
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    };

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        // Does nothing when there is no player or playback has completed.
        if (videoPlayer != null && !videoFinished) {
            videoPlayer.pause();
        }
    }

    /**
     * 继续播放视频
     */
    public void resumeVideo() {
        if (videoPlayer != null && !videoFinished) {
            videoPlayer.resume();
        }
    }

    /**
     * Reports the click, shows a toast and hands the URL and the ad's package name to
     * DownloadService; with no video ad it does nothing.
     */
    private void downloadApk(String url) {
        if (videoAd == null)
            return;
        reportClick(context, url);//上报页面点击
        AdConfig.showToast(context, "正在下载中...请稍候!");
        Bundle bundle = new Bundle();
        bundle.putString(RequestKeys.URL, url);
        bundle.putString(RequestKeys.PACKAGE_NAME, videoAd.packageName);
        DownloadService.actionDownloadService(context, "b", bundle);
    }

    @SuppressWarnings("deprecation")
    public void reportClick(Context context, String url) {
        try {
            // All fields come from videoAd; if it is null the exception is caught and logged, and
            // nothing is reported.
            String packageName = videoAd.packageName;
            ClickAction act = new ClickAction();
            act.setClickUrl(url);
            // The package name is set only when non-empty.
            if (!TextUtils.isEmpty(videoAd.packageName))
                act.setPackageName(packageName);
            act.setDownloadStartUrls(AdConfig.asString(videoAd.downloadStartUrls));
            act.setDownloadEndUrls(AdConfig.asString(videoAd.downloadEndUrls));
            act.setInstallStartUrls(AdConfig.asString(videoAd.installStartUrls));
            act.setAppName(videoAd.appName);
            act.setIconUrl(videoAd.iconUrl);
            act.setHostPackage(context.getPackageName());
            act.setSessionId(SessionInfo.getSessionId());
            act.setInstallEndUrls(AdConfig.asString(videoAd.installEndUrls));
            act.setOpenUrls(AdConfig.asString(videoAd.openUrls));
            ClickReporter.report(context, act);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Used only by the video end-page WebView; the web ad uses the shared
     * InterstitialWebViewClient instead.
     */
    @SuppressWarnings("deprecation")
    private class AdWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Pages with SSL errors are cancelled, not loaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                // A URL with no scheme makes getScheme() null and throws here, so the catch below
                // hands it to default handling.
                String scheme = uri.getScheme().toLowerCase();
                if (scheme.equals("http") || scheme.equals("https")) {
                    String path = uri.getPath();
                    // An .apk link reports the click, hands the download to DownloadService, and
                    // marks the window closed; the WebView does not load it.
                    if (path.toLowerCase().endsWith(".apk")) {
                        reportTrackUrls(videoAd.clickUrls);
                        downloadApk(url);
                        AdWindowManager.setClosed(true);
                        return true;
                    } else {
                        // Other http(s) links load inside the same WebView, once.
                        view.loadUrl(url);
                        return true;
                    }
                } else if (scheme.equals("tel")) {
                    reportTrackUrls(videoAd.clickUrls);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else if (scheme.equals("sms")) {
                    reportTrackUrls(videoAd.clickUrls);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else {
                    // Any other scheme, e.g. a custom app scheme, is also opened by an outside app
                    // after the click is reported, and the window is marked closed.
                    reportTrackUrls(videoAd.clickUrls);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    AdWindowManager.setClosed(true);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any error the default WebViewClient decision is used.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Marks the video end page ready, ends the load so show() can play it, unblocks the
            // next video request and, in video-only mode, tells the listener the ad is ready.
            pageLoaded = true;
            pageLoadState = 0;
            loading = false;
            if ((adCode == null || "".equals(adCode)) && listener != null)
                listener.onAdReady();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Handles the video request's reply: on code 0 it creates the player, records the ad and
     * queues the download when a URL is present, and in every code 0 case builds the end-page
     * WebView, whose onPageFinished ends the load.
     */
    public class VideoAdCallback implements AdResponse.ResponseCallback {

        @Override
        public void onSuccess(Object obj) {
            AdResponse response = (AdResponse) obj;
            // Only replies tagged 256 are handled; anything else is ignored.
            if (response.requestId == 256) {
                AdData ad = (AdData) response.data;
                if (ad.code == 0) {
                    // The player is created before the URL check, so it exists even when the video
                    // URL is empty. The one of an earlier load, never shown, is released.
                    if (videoPlayer != null)
                        videoPlayer.release();
                    // Each successful reply replaces the player, which showVideo() later attaches
                    // and plays.
                    videoPlayer = new VideoPlayerView(context);
                    //判断url是否为空
                    if (TextUtils.isEmpty(ad.videoUrl)) {
                        if ((adCode == null || "".equals(adCode)) && listener != null)
                            listener.onVideoAdFailed("video url error");
                        // With no URL the end page is still loaded below, and its onPageFinished
                        // clears loading and may report the ad ready.
                        pageLoadState = 0;
                    } else {
                        videoAd = ad;
                        // The download runs in the background; videoReady is set later through
                        // message 257.
                        startDownload();
                    }
                    String html = ad.endPageHtml;
                    // The previous end page is destroyed before being replaced, so only one exists
                    // at a time.
                    if (videoWebView != null)
                        videoWebView.destroy();
                    videoWebView = new AdWebView(context);
                    videoWebView.setAd(ad);
                    videoWebView.getSettings().setSupportZoom(false);
                    videoWebView.setBackgroundColor(Color.TRANSPARENT);
                    videoWebView.setWebViewClient(new AdWebViewClient());
                    if (listener != null)
                        videoWebView.setInterstitialAdListener(listener);
                    // The HTML from the reply is loaded with an empty base URL.
                    videoWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                } else {
                    // A non-zero code ends the video side of the load; the message reaches the
                    // listener only in video-only mode.
                    pageLoadState = 0;
                    loading = false;
                    if ((adCode == null || "".equals(adCode)) && listener != null)
                        listener.onVideoAdFailed("error msg " + ad.msg);
                }
            }
        }

        @Override
        public void onFailure(Object obj) {
            AdResponse response = (AdResponse) obj;
            if (response.requestId == 256) {
                if ((adCode == null || "".equals(adCode)) && listener != null)
                    listener.onVideoAdFailed("error msg " + response.error.message);
                // Network failure resets the video side like a non-zero code.
                pageLoadState = 0;
                loading = false;
            }
        }
    }

    /**
     * Handles the web request's reply: on code 0 it builds a new WebView with the shared client
     * and loads the ad HTML, and the client's page callback later marks the ad loaded.
     */
    public class WebAdCallback implements AdResponse.ResponseCallback {

        @Override
        public void onSuccess(Object obj) {
            AdResponse response = (AdResponse) obj;
            if (response.requestId == 256) {
                // The webAd field is set only at the end, on success.
                AdData ad = (AdData) response.data;
                AdLog2.debug(" onResult  ", "code " + ad.code);
                // Only code 0 is a usable ad; other codes end the web load with the message from
                // the reply.
                if (ad.code == 0) {
                    String html = ad.html;
                    if (webView != null)
                        webView.destroy();
                    webView = new AdWebView(context);
                    webView.setAd(ad);
                    webView.getSettings().setSupportZoom(false);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    // The shared client drives AdEventListener.onLoaded, which is the only place
                    // adLoaded becomes true.
                    webView.setWebViewClient(webViewClient);
                    if (listener != null)
                        webView.setInterstitialAdListener(listener);
                    webViewClient.setAd(ad);
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    // show() needs webAd to be non-null to show the web ad.
                    webAd = ad;
                } else {
                    // A non-zero code puts the web side back to idle and reports the failure.
                    requestState = 0;
                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed("error msg " + ad.msg);
                    }
                }
            }
        }

        @Override
        public void onFailure(Object obj) {
            AdResponse response = (AdResponse) obj;
            if (response.requestId == 256) {
                loading = false;
                if (listener != null) {
                    listener.onAdFailed("error msg " + response.error.message);
                }
                requestState = 0;
            }
        }
    }

    /**
     * Set as the shared client's pageCallback in init; only onLoaded changes state, and onDismiss
     * does nothing.
     */
    private class AdEventListener implements AdPageCallback {

        @Override
        public void onDismiss() {
        }

        @Override
        public void onLoaded(WebView view) {
            // The page is ready: mark the ad loaded, end the load and allow the next web request.
            adLoaded = true;
            requestState = 0;
            loading = false;
            if (listener != null) {
                // Unlike the video path, web readiness is reported whether or not adCode is empty.
                listener.onAdReady();
            }
        }
    }
}
