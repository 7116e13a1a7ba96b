package com.brivozo.host;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivozo.ad.game.GGame;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.IAdListener;
import com.dalnora.game.plugin.sdk.IFAdManager;
import com.tormevex.sdk.ad.interstitial.AdConfig;
import com.tormevex.sdk.ad.interstitial.AdLoader;
import com.tormevex.sdk.ad.interstitial.AdWindowManager;
import com.tormevex.sdk.ad.interstitial.InterstitialAdView;
import com.tormevex.sdk.ad.net.HttpClient;
import com.tormevex.sdk.ad.util.DownloadUtils;
import com.tormevex.server.AdServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The game as tests play it, set up before each test: an activity with a registered banner container, GGame bound to it, and
 * the ad server stand-in that the tormevex.server setting points at.
 */
public class GameHost extends ExternalResource {

    public AdServer server;
    public ActivityController<Activity> controller;
    public Activity activity;
    public FrameLayout bannerContainer;
    public GGame game;
    public IFAdManager manager;

    @Override
    protected void before() throws Exception {
        game = GGame.getInstance();
        manager = FAdHelper.getAdManager();
        UmengAgentSpy.calls.clear();
        server = AdServer.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        // Static state that outlives a test: the last request time and the configs sent earlier.
        AdLoader.lastRequestTime = 0;
        for (String code : new String[]{"banner01", "inter01", "video01"}) {
            AdConfig.put(code, new JSONObject());
        }
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        bannerContainer = new FrameLayout(activity);
        activity.setContentView(bannerContainer);
        game.setActivity(activity);
        game.setBannerContainer(bannerContainer);
        manager.registerBannerContainer(activity, bannerContainer, null);
    }

    /**
     * From now on the manager's listener records each callback as "method argument".
     */
    public List<String> record() {
        List<String> events = new ArrayList<>();
        manager.setAdListener(recorder(IAdListener.class, events));
        return events;
    }

    /**
     * A listener that records each call as "method argument" (or "method" without one).
     */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        }));
    }

    @Override
    protected void after() {
        // The ad window outlives the test's activity unless it is closed here.
        AdWindowManager.setClosed(true);
        manager.setAdListener(game);
        manager.destroyAd(activity, null);
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /**
     * Whether video01's video is downloaded and its ad view has been told so.
     */
    public static boolean videoDownloaded() {
        return new File(DownloadUtils.cacheDir, "video01").exists() && !Host.busy(InterstitialAdView.class);
    }

    /**
     * What Unity received, as "GSdk.method({json})".
     */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String unity(String method, String site) {
        return "GSdk." + method + "({\"adSite\":\"" + site + "\"})";
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * A finger's tap on the view.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
