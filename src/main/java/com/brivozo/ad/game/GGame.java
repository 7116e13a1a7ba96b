/*
 * A singleton that bridges a Unity game and the ad manager obtained from FAdHelper. Game-side
 * calls check, load and show ad sites and toggle the banner container, using the Activity held in
 * activityReference. Loads, shows and visibility changes are posted to a main-thread handler. The
 * manager's ad callbacks come back through the IAdListener methods. In a Unity app they are
 * forwarded to the GUtils.object_name object as JSON carrying the site. setActivity or setContext
 * must run before any method that reads activityReference.
 */
package com.brivozo.ad.game;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.IAdListener;
import com.dalnora.game.plugin.sdk.IFAdManager;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class GGame implements IAdListener {

    private static Context mContext;

    private static final String LOG_TAG = "[MS"+ GGame.class.getCanonicalName();

    private static volatile GGame gGame = null;
    Handler handler;
    private FrameLayout bannerContainer;
    private IFAdManager adManager;

    private GGame() {
       // Bound to the main looper, so every posted Runnable runs on the UI thread whatever thread
       // the game calls from.
       handler = new Handler(Looper.getMainLooper());
       adManager = FAdHelper.getAdManager();
       // Registers this instance as the manager's listener, so the manager's ad callbacks arrive
       // at the onAd* methods below.
       FAdHelper.getAdManager().setAdListener(this);
    }

    public FrameLayout getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(FrameLayout bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    /**
     * Builds the instance under the class lock on the first call. If the constructor throws, the
     * catch prints the error, gGame stays null and null is returned instead of an exception.
     */
    public static GGame getInstance() {
        try {
            synchronized (GGame.class) {
                if (gGame == null) {
                    gGame = new GGame();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gGame;
    }

    /**
     * 需要在平台的 initialize中代用 否则传递Activity 为null
     * 优选使用 setActivity
     */
    @Deprecated
    public void setContext(Context context) {
        // Replaces the Activity only when none is stored or the stored one was collected, so an
        // earlier setActivity wins. The context must be an Activity, or the cast throws
        // ClassCastException.
        mContext = context;
        if(activityReference==null|| activityReference.get()==null){
            activityReference = new WeakReference<>((Activity) context);
        }
    }

    /**
     * 获取主 活动
     */
    public void setActivity(Activity activity){
        // Always replaces the stored Activity. Because the reference is weak, get() can later
        // return null, and that null is then passed on to the manager.
        activityReference = new WeakReference<>(activity);
    }

    public void changeSiteVisibility(String site, final int visibility){
        Log.d(LOG_TAG,"<changeSiteVisibility> [ "+site+" ]  [ "+visibility+" ] " );
        // Posted so the view change happens on the UI thread. The site argument is only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(bannerContainer!=null){
                    // Only 0, the value of View.VISIBLE, shows the container. Any other value, for
                    // example 4 (View.INVISIBLE), hides it with GONE.
                    bannerContainer.setVisibility(visibility==0?View.VISIBLE:View.GONE);
                }
            }
        });
    }

    private WeakReference<Activity> activityReference;

    /**
     * 当前入口参数广告位是否可用
     */
    public boolean adAvailable(String adsite) {
        Log.e(LOG_TAG,"call adAvailable --- "+adsite);
        IFAdManager iAds= FAdHelper.getAdManager();
        // Needs setActivity or setContext called first, otherwise activityReference is null and
        // this throws.
        if(  iAds.adAvailable(activityReference.get(), adsite)){
            return true;
        }
        // When the site is not ready, a load is queued on the UI thread and false returns at once.
        // A finished load later reaches onAdLoaded, which sends onAdAvailable to Unity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FAdHelper.getAdManager().loadAd(activityReference.get(),adsite);
            }
        });
        return false;
    }

    /**
     * 展示广告
     */
    public void displayAd(String adsite) {
        Log.e(LOG_TAG,"call displayAd");
        // Shows on the UI thread through the manager captured in the constructor.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adManager.showAd(activityReference.get(),adsite);
            }
        });
    }
    /**
     * Sends a game event to Umeng: event id key, label value.
     */
    public void logEvent(String key,String value){
        // Runs on the caller's thread, with the stored Activity as the analytics context.
        MobclickAgent.onEvent(activityReference.get(), key, value);
    }

    /**
     * 广告加载完成
     */
    @Override
    public void onAdLoaded(Object o) {
        printMessage("call onAdLoaded....");
        // A loaded ad is reported to Unity under the name onAdAvailable.
        postMessage(GUtils.method_onAdAvailable,o);
    }

    /**
     * 广告加载错误
     */
    @Override
    public void onAdLoadError(Object o) {
        // Load errors are only logged; nothing is sent to Unity.
        printMessage("call onAdLoadError....");
    }

    /**
     * 广告点击
     */
    @Override
    public void onAdCliked(Object o) {
        printMessage("call onAdCliked....");
        postMessage(GUtils.method_onAdClicked,o);
    }

    /**
     * 广告关闭
     */
    @Override
    public void onAdClosed(Object o) {
        printMessage("call onAdClosed....");
        postMessage(GUtils.method_onAdClosed,o);
    }

    /**
     * 广告展示
     */
    @Override
    public void onAdImpressed(Object o) {
        printMessage("call onAdImpressed....");
        postMessage(GUtils.method_onAdImpressed,o);
    }

    /**
     * 广告播放完成
     */
    @Override
    public void onAdPlayCompleted(Object o) {
        printMessage("call onAdPlayCompleted....");
        postMessage(GUtils.method_onAdPlayCompleted,o);
    }

    private void printMessage(String content){
        Log.e(LOG_TAG,content);
    }

    /**
     * Builds a JSON object with both the adSite and adReqTime keys. On a JSONException it prints
     * the error and returns whatever was added.
     */
    private String createParams(String data,long time){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(GParams.adSite,data);
            jsonObject.put(GParams.adReqTime,time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Example: data "reward_1" gives {"adSite":"reward_1"}.
     */
    private String createParams(String data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(GParams.adSite,data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void postMessage(String method,Object o){
        // Messages go out only when the manager reports a Unity app; other hosts get no callback.
        // String.valueOf turns a null site into the text "null".
        if(FAdHelper.getAdManager().isUnityApp(activityReference.get())){
             UnityPlayer.UnitySendMessage(GUtils.object_name,method,createParams(String.valueOf(o)));
        }
    }


    /**
     *
     * @param context 上下文
     * @param time 时长
     * @param amplitude 震动强度
     */
    public static void runShake(Context context, long time, int amplitude) {
        // time is in milliseconds. On API 26+ amplitude must be 1–255 or
        // VibrationEffect.DEFAULT_AMPLITUDE, or createOneShot throws. Older devices ignore
        // amplitude.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect = VibrationEffect.createOneShot(time, amplitude);
            vibrator.vibrate(effect);
        } else {
            //noinspection deprecation
            vibrator.vibrate(time);
        }
    }
}
