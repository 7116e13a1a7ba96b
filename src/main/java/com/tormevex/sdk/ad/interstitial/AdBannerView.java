/*
 * Shows HTML ads in a banner that refreshes on a timer. Attaching sets the attached flag, arms the
 * refresh tick (message 256) through setRefreshInterval and calls fetchAd, which posts a JSON
 * request whose response comes back through onSuccess or onFailure. A successful response posts
 * message 261 with the AdData, and the handler loads its HTML into webView or spareWebView. When
 * AdWebViewClient reports the page loaded, AdPageListener calls showAd, which wraps that web view
 * with a close button, puts it in the ViewSwitcher, notifies the listener and fires the
 * show-tracking URLs. The refresh handler, the attached flag and refreshInterval are shared by all
 * of these paths.
 */
package com.tormevex.sdk.ad.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import com.tormevex.sdk.listener.AdBannerListener;
import com.tormevex.sdk.ad.anim.AnimationManager;
import com.tormevex.sdk.ad.anim.AnimationPair;
import com.tormevex.sdk.ad.net.AdResponse;
import com.tormevex.sdk.ad.net.HttpClient;
import com.tormevex.sdk.ad.util.AdLog2;
import com.tormevex.sdk.ad.util.FrequencyStore;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Acts as the response callback for its own requests, so one object both issues the ad requests
 * and receives their results.
 */
public class AdBannerView extends FrameLayout implements AdResponse.ResponseCallback {

    protected ViewSwitcher viewSwitcher;
    protected Context context;
    protected int sizeType;
    protected AdBannerListener bannerListener;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this view, so both
     * ticks and ad loads run on that thread. Message 256 is the refresh tick and message 261
     * carries an AdData to load.
     */
    Handler refreshHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    // -1 means refresh is disabled (see setRefreshInterval), and a detached banner
                    // does not refresh, so the tick ends here without re-arming.
                    if (refreshInterval == -1 || !attached) {
                        return;
                    }
                    // Without window focus the fetch is skipped, but the tick below still re-arms,
                    // so refreshing resumes once focus returns.
                    if (selfRef.hasWindowFocus()) {
                        fetchAd();
                    }
                    this.removeMessages(256);
                    // The interval is in seconds, so the default of 20 gives a delay of 20000 ms.
                    this.sendEmptyMessageDelayed(256, refreshInterval * 1000);
                    break;
                case 261:
                    AdData adData = (AdData) msg.obj;
                    String html = adData.html;
                    // The first ad, and the first after a close has emptied the switcher, goes into
                    // a new webView. Every later ad reuses spareWebView. When the page finishes
                    // loading, AdPageListener calls showAd, which places it.
                    if (webView == null || viewSwitcher.getChildCount() == 0) {
                        webView = new AdWebView(context);
                        webViewClient.setAd(adData);
                        webView.setAd(adData);
                        webView.getSettings().setSupportZoom(false);
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        webView.setWebViewClient(webViewClient);
                        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                        if (bannerListener != null) {
                            webView.setBannerListener(bannerListener);
                        }
                    } else {
                        if (spareWebView == null) {
                            spareWebView = new AdWebView(context);
                            spareWebView.setBackgroundColor(Color.TRANSPARENT);
                            spareWebView.getSettings().setSupportZoom(false);
                        }
                        webViewClient.setAd(adData);
                        spareWebView.setAd(adData);
                        spareWebView.setWebViewClient(webViewClient);
                        spareWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                        if (bannerListener != null) {
                            spareWebView.setBannerListener(bannerListener);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reused across shows: firstContainer holds the ad placed when the switcher is empty, and
     * secondContainer holds every later one.
     */
    FrameLayout firstContainer = null;
    FrameLayout secondContainer = null;
    /**
     * The view shown first after the switcher is empty. Later ads load into spareWebView, and
     * showAd clears this one's client once the spare is shown.
     */
    protected AdWebView webView;
    protected AdWebView spareWebView;
    private AdWebViewClient webViewClient;
    private int mode;
    private String adCode;
    /**
     * Refresh period in seconds, where -1 means disabled. It starts at 20, init may replace it
     * with the "interval" config value, and setRefreshInterval changes 0 to -1.
     */
    private int refreshInterval = 20;
    /**
     * The last animation type applied. init sets it to 1, so updateAnimation installs animations
     * only when AnimationManager.nextType returns a different type.
     */
    private int animationType;
    /**
     * Whether this banner is attached to a window; fetchAd checks it.
     */
    private volatile boolean attached;
    private AdBannerView selfRef;
    /**
     * Seconds before the refresh tick is re-armed after the close button empties the switcher, so
     * 120 becomes 120000 ms.
     */
    private int closeDelay = 120;//广告关闭后再次请求的时间，默认120s

    /**
     * sizeType is set to -1 before init so that init replaces it with AdSize.defaultType().
     */
    public AdBannerView(Context context, String code) {
        super(context);
        this.context = context;
        this.adCode = code;
        this.sizeType = -1;
        this.selfRef = this;
        init(context);
    }

    public void setAdBannerListener(AdBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    private void init(Context context) {
        setAnimationCacheEnabled(true);
        attached = false;
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.setClickable(true);
        this.mode = 1;
        this.animationType = 1;
        // Normalizes the code before anything else uses it: "Ab 12" becomes "ab12". AdLoader,
        // AdConfig and the request all see this form.
        adCode = adCode.replace(" ", "").toLowerCase();
        AdLoader.getInstance().init(context, adCode);
        webViewClient = new AdWebViewClient(context);
        // Routes page-loaded events from every web view using this client to showAd.
        webViewClient.pageCallback = new AdPageListener();
        if (sizeType == -1) {
            sizeType = AdSize.defaultType();
        }
        viewSwitcher = new ViewSwitcher(context);
        // The switcher gets the pixel width and height of the chosen size type, so every ad
        // container is shown at that size.
        LayoutParams lp = new LayoutParams(AdSize.getWidth(this.sizeType), AdSize.getHeight(this.sizeType), 153);
        viewSwitcher.setLayoutParams(lp);
        addView(viewSwitcher);
        // A missing or non-numeric "interval" keeps the default of 20. A configured 0 is stored as
        // is and only becomes -1 when onAttachedToWindow calls setRefreshInterval.
        try {
            if (AdConfig.getValue(adCode, "interval") != null) {
                refreshInterval = Integer.parseInt(AdConfig.getValue(adCode, "interval").toString());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AdLog2.debug("onWindowFocusChanged ", hasWindowFocus + " hasWindowFocus");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        AdLog2.debug("onVisibilityChanged ", visibility + " visibility");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AdLog2.debug("onWindowVisibilityChanged ", visibility + " visibility");
    }

    /**
     * Builds and posts one ad request after the config checks pass, then updates the per-session
     * request count in FrequencyStore. The response arrives later in onSuccess or onFailure with
     * request id 256.
     */
    private void fetchAd() {
        // Requests are made only while this banner is attached and VISIBLE. Otherwise
        // the listener gets onAdFailed.
        if (attached && (getVisibility() == VISIBLE)) {
            // A "status" value of false stops the request without calling the listener. A missing
            // status lets the request proceed.
            if (AdConfig.getValue(adCode, "status") != null) {
                boolean status = Boolean.parseBoolean(AdConfig.getValue(adCode, "status").toString());
                if (!status) {
                    AdLog2.error("error", "This AdBanner is disabled");
                    return;
                }
            }

            int freqLimit;
            int currentFreq = 0;
            // The request goes ahead while the stored count is at most the limit. With a limit of
            // 5, a count of 5 still sends and a count of 6 stops, with no listener callback.
            if (AdConfig.getValue(adCode, "frequency") != null) {
                freqLimit = Integer.parseInt(AdConfig.getValue(adCode, "frequency").toString());
                currentFreq = FrequencyStore.get(context).getCount();
                AdLog2.debug("AdBanner", freqLimit + " <---> " + currentFreq);
                if (currentFreq > freqLimit) {
                    Log.d("error", "This AdBanner's frequency limited " + currentFreq);
                    return;
                }
            }
            try {
                // The body nests the ad code and type 2 under the slot key, then adds device,
                // session, the banner's pixel size and SDK type 4.
                JSONObject jsonOuter = new JSONObject();
                JSONObject jsonInner = new JSONObject();
                jsonInner.put(RequestKeys.AD_ID, adCode);
                jsonInner.put(RequestKeys.AD_TYPE, 2);
                jsonOuter.put(RequestKeys.AD_SLOT, jsonInner);
                // Missing device or session info reports a failure, and no request is sent.
                if (DeviceInfo.params != null && SessionInfo.session != null) {
                    jsonOuter.put(RequestKeys.DEVICE, DeviceInfo.params);
                    jsonOuter.put(RequestKeys.SESSION, SessionInfo.session);
                } else {
                    if (bannerListener != null) {
                        bannerListener.onAdFailed("参数错误");
                    }
                    return;
                }

                jsonOuter.put("adwidth", AdSize.getWidth(this.sizeType));
                jsonOuter.put("adheight", AdSize.getHeight(this.sizeType));
                jsonOuter.put(RequestKeys.SDK_TYPE, 4);
                AdLog2.debug("fetchedVideoAd", jsonOuter.toString());
                // Request id 256 is the one onSuccess and onFailure act on. Passing this makes
                // this banner the response callback.
                HttpClient.post("https://ads.example/Api/AdTrack/index", new StringEntity(jsonOuter.toString(), "utf-8"), null, 256, new AdRequestCallback(), this);

                // The count is updated after posting. When the stored session id differs from the
                // current one, the count restarts at 1 and the new id is saved. Otherwise it
                // becomes currentFreq + 1. Without a "frequency" config, currentFreq stays 0, so
                // the count is set to 1 every time.
                int session = SessionInfo.getSessionId();
                int sessionFreq = FrequencyStore.get(context).getSessionId();
                if (sessionFreq != session) {
                    FrequencyStore.get(context).setCount(1);
                    FrequencyStore.get(context).saveSessionId();
                } else {
                    FrequencyStore.get(context).setCount(currentFreq + 1);
                }

            } catch (Exception e) {
                if (bannerListener != null) {
                    bannerListener.onAdFailed("参数错误");
                }
            }

        } else {
            AdLog2.error("AdBanner", "This AdBanner is invisible");
            if (bannerListener != null) {
                bannerListener.onAdFailed("This AdBanner is invisible");
            }
        }
    }

    /**
     * Picks a branch by how many children the switcher has. With 0, firstContainer receives
     * webView. With 1, secondContainer is added with spareWebView and displayed. With 2, the
     * already-added secondContainer gets its content replaced by spareWebView.
     */
    private void showAd() {
        // Runs before any child is added, so a changed animation pair is in place for this switch.
        updateAnimation();
        if (firstContainer == null) {
            firstContainer = new FrameLayout(context);
        }
        if (secondContainer == null) {
            secondContainer = new FrameLayout(context);
        }
        try {
            switch (viewSwitcher.getChildCount()) {
                case 0: {
                    // The container sits behind the ad as black at alpha 144 of 255, about 56%
                    // opacity.
                    firstContainer.setBackgroundColor(Color.argb(144, 0, 0, 0));
                    FrameLayout closeWrapper = new FrameLayout(context);
                    closeWrapper.removeAllViews();
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    try {
                        ImageButton closeButton = new ImageButton(context);
                        // The close drawable is looked up by name at run time. If the app lacks
                        // it, the id is 0 and the button keeps its default background.
                        int closeDrawable = context.getResources().getIdentifier("tormevex_close", "drawable", context.getPackageName());
                        if (closeDrawable != 0) {
                            closeButton.setBackgroundResource(closeDrawable);
                        }
                        double density = displayMetrics.density;
                        int marginTop = (int) (0 * density);
                        int marginRight = (int) (0 * density);
                        // The button is 25 dp square, for example 50 px at density 2.0. Its 13 px
                        // right margin is not scaled by density.
                        LayoutParams lp = new LayoutParams((int) (density * 25), (int) (density * 25), 21);
                        lp.setMargins(marginRight, marginTop, 13, marginTop);
                        // A view can have only one parent, so the web view is detached from its
                        // previous wrapper first. removeAllViews empties that whole wrapper,
                        // including its old close button.
                        ViewGroup parent = (ViewGroup) webView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        closeWrapper.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        closeWrapper.addView(closeButton, lp);
                        // Closing cancels the pending tick and empties the switcher, so the next
                        // message 261 builds a fresh webView. It then notifies the listener and
                        // re-arms the tick after closeDelay seconds.
                        closeButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    refreshHandler.removeMessages(256);
                                    viewSwitcher.removeAllViews();
                                    if (bannerListener != null) {
                                        bannerListener.onAdClosed();
                                    }
                                    refreshHandler.sendEmptyMessageDelayed(256, closeDelay * 1000);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The container is cleared before the new wrapper is added, so it only ever
                    // holds the current ad.
                    firstContainer.removeAllViews();
                    firstContainer.addView(closeWrapper);
                    viewSwitcher.addView(firstContainer);
                    if (bannerListener != null) {
                        bannerListener.onAdReady(this);
                    }
                    // Reports the impression by requesting each show-tracking URL of the ad now
                    // placed.
                    sendTrackUrls(webView.ad.showUrls);
                    break;
                }
                // Second ad: secondContainer joins the switcher, and showing it plays the in and
                // out animations set by updateAnimation.
                case 1: {
                    secondContainer.setBackgroundColor(Color.argb(144, 0, 0, 0));
                    FrameLayout closeWrapper = new FrameLayout(context);
                    closeWrapper.removeAllViews();
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    try {
                        ImageButton closeButton = new ImageButton(context);
                        int closeDrawable = context.getResources().getIdentifier("tormevex_close", "drawable", context.getPackageName());
                        if (closeDrawable != 0) {
                            closeButton.setBackgroundResource(closeDrawable);
                        }
                        double density = displayMetrics.density;
                        int marginTop = (int) (0 * density);
                        int marginRight = (int) (0 * density);
                        LayoutParams lp = new LayoutParams((int) (density * 25), (int) (density * 25), 21);
                        lp.setMargins(marginRight, marginTop, 13, marginTop);
                        ViewGroup parent = (ViewGroup) spareWebView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        closeWrapper.addView(spareWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        closeWrapper.addView(closeButton, lp);
                        closeButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    refreshHandler.removeMessages(256);
                                    viewSwitcher.removeAllViews();
                                    if (bannerListener != null) {
                                        bannerListener.onAdClosed();
                                    }
                                    refreshHandler.sendEmptyMessageDelayed(256, closeDelay * 1000);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    secondContainer.removeAllViews();
                    secondContainer.addView(closeWrapper);
                    // Detaching the client from the first web view stops its page events from
                    // calling showAd again.
                    webView.setWebViewClient(null);
                    viewSwitcher.addView(secondContainer);
                    viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(secondContainer));
                    if (bannerListener != null) {
                        bannerListener.onAdReady(this);
                    }
                    sendTrackUrls(spareWebView.ad.showUrls);
                    break;
                }
                // Both containers are already children here, so secondContainer is only refilled
                // and selected, never added again.
                case 2: {
                    secondContainer.setBackgroundColor(Color.argb(144, 0, 0, 0));
                    FrameLayout closeWrapper = new FrameLayout(context);
                    closeWrapper.removeAllViews();
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    try {
                        ImageButton closeButton = new ImageButton(context);
                        int closeDrawable = context.getResources().getIdentifier("tormevex_close", "drawable", context.getPackageName());
                        if (closeDrawable != 0) {
                            closeButton.setBackgroundResource(closeDrawable);
                        }
                        double density = displayMetrics.density;
                        int marginTop = (int) (0 * density);
                        int marginRight = (int) (0 * density);
                        LayoutParams lp = new LayoutParams((int) (density * 25), (int) (density * 25), 21);
                        lp.setMargins(marginRight, marginTop, 13, marginTop);
                        ViewGroup parent = (ViewGroup) spareWebView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        closeWrapper.addView(spareWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        closeWrapper.addView(closeButton, lp);
                        closeButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    refreshHandler.removeMessages(256);
                                    viewSwitcher.removeAllViews();
                                    if (bannerListener != null) {
                                        bannerListener.onAdClosed();
                                    }
                                    refreshHandler.sendEmptyMessageDelayed(256, closeDelay * 1000);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    secondContainer.removeAllViews();
                    secondContainer.addView(closeWrapper);
                    webView.setWebViewClient(null);
                    viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(secondContainer));
                    if (bannerListener != null) {
                        bannerListener.onAdReady(this);
                    }
                    sendTrackUrls(spareWebView.ad.showUrls);
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends one GET per URL with request id 261. onSuccess and onFailure act only on id 256, so
     * these responses change nothing here. A null list throws inside the try and is only printed.
     */
    private void sendTrackUrls(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                HttpClient.get(url, null, 261, new TrackResponseHandler(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The out animation's listener calls onSwitchFinished when the outgoing container finishes
     * animating.
     */
    private void updateAnimation() {
        int newAnimation = AnimationManager.nextType();
        if (this.animationType != newAnimation) {
            this.animationType = newAnimation;
            AnimationPair animationPair = AnimationManager.get(newAnimation);
            viewSwitcher.setInAnimation(animationPair.inAnimation(sizeType));
            Animation outAnim = animationPair.outAnimation(sizeType);
            outAnim.setAnimationListener(new SwitchAnimationListener());
            viewSwitcher.setOutAnimation(outAnim);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        AdLog2.debug("onAttachedToWindow ", refreshInterval + " requestInterval ");
        // attached must be true before fetchAd runs, because fetchAd refuses to request while
        // detached.
        attached = true;
        // Arms the first tick one interval from now, or turns a stored 0 into -1. The immediate
        // fetchAd below covers the first ad.
        setRefreshInterval(refreshInterval);
        if (refreshInterval != -1) {
            fetchAd();
        }
        super.onAttachedToWindow();
    }

    /**
     * fetchAd reads visibility through this method, so a subclass override would change when
     * requests are allowed.
     */
    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Detaching stops the refresh. A later attach restarts it with the stored interval.
        refreshHandler.removeMessages(256);
        super.onDetachedFromWindow();
    }

    /**
     * 0 and -1 both disable refreshing and cancel any pending tick. Any other value replaces the
     * pending tick, so 30 schedules the next one in 30000 ms.
     */
    public void setRefreshInterval(int sec) {
        if ((sec == -1) || (sec == 0)) {
            this.refreshInterval = -1;
            refreshHandler.removeMessages(256);
            return;
        }

        this.refreshInterval = sec;
        refreshHandler.removeMessages(256);
        refreshHandler.sendEmptyMessageDelayed(256, this.refreshInterval * 1000);
    }

    /**
     * Only responses to ad requests (id 256) are handled. A success with code 0 does not touch the
     * timer, because the tick that started the request has already re-armed itself.
     */
    @Override
    public void onSuccess(Object result) {
        AdResponse response = (AdResponse) result;
        int eventId = response.requestId;
        if (eventId == 256) {
            AdData adData = (AdData) response.data;
            // Status 0 hands the ad to the handler for loading. Any other status reports
            // adData.msg and re-arms the timer so a later tick tries again.
            if (adData.code == 0) {
                // The AdData goes to refreshHandler as message 261, so the web view is created and
                // loaded on the handler's thread.
                refreshHandler.sendMessage(MessageFactory.obtain(261, adData));
            } else {
                if (bannerListener != null) {
                    bannerListener.onAdFailed(adData.msg);
                }
                // Restarts the countdown from now with the current interval. When refreshing is
                // disabled, this only cancels pending ticks.
                setRefreshInterval(refreshInterval);
            }
        }
    }

    /**
     * A transport failure reports the response's error message and, like a non-zero code, restarts
     * the refresh countdown.
     */
    @Override
    public void onFailure(Object result) {
        AdResponse response = (AdResponse) result;
        int eventId = response.requestId;
        if (eventId == 256) {
            if (bannerListener != null) {
                bannerListener.onAdFailed(response.error.message);
            }
            setRefreshInterval(refreshInterval);
        }
    }

    /**
     * Called when each out animation ends. It is public and empty, so a subclass can override it
     * to react to finished switches.
     */
    public void onSwitchFinished() {

    }


    /**
     * Receives page events from AdWebViewClient. A finished load places the ad through showAd, and
     * a dismiss event is ignored.
     */
    private class AdPageListener implements AdPageCallback {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onLoaded(WebView view) {
            selfRef.showAd();
        }
    }


    /**
     * Installed only on out animations by updateAnimation. Its only effect is forwarding the end
     * event to onSwitchFinished.
     */
    private class SwitchAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            onSwitchFinished();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

}
