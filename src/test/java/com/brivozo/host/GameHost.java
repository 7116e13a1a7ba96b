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
import com.tormevex.sdk.ad.net.HttpClient;
import com.tormevex.server.AdServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The game as tests play it: an activity with a registered banner container, GGame bound to it, and
 * the ad server stand-in that the tormevex.server setting points at.
 */
public class GameHost {

    public final AdServer server;
    public final ActivityController<Activity> controller;
    public final Activity activity;
    public final FrameLayout bannerContainer;
    public final GGame game = GGame.getInstance();
    public final IFAdManager manager = FAdHelper.getAdManager();

    public GameHost() throws Exception {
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
        final List<String> events = new ArrayList<>();
        manager.setAdListener((IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(),
                new Class<?>[]{IAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + args[0]);
                    return null;
                }));
        return events;
    }

    public void stop() {
        manager.setAdListener(game);
        manager.destroyAd(activity, null);
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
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
