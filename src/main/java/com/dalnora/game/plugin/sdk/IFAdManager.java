package com.dalnora.game.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

/**
 * 广告统一入口管理接口
 */
public interface IFAdManager {

    /**
     * 返回Ad需要的权限
     * @param activity
     */
    String[] requiredPermissions(Activity activity);
    /**
     * onCreate方法
     * @param context
     * @param args
     */
    void onCreate(Activity context, Object args);

    /**
     * onRestart方法
     * @param context
     * @param args
     */
    void onRestart(Activity context, Object args);

    /**
     * onStart方法
     * @param context
     * @param args
     */
    void onStart(Activity context, Object args);

    /**
     * onResume方法
     * @param context
     * @param args
     */
    void onResume(Activity context, Object args);

    /**
     * onPause方法
     * @param context
     * @param args
     */
    void onPause(Activity context, Object args);

    /**
     * onStop方法
     * @param context
     * @param args
     */
    void onStop(Activity context, Object args);

    /**
     * onDestroy方法
     * @param context
     * @param args
     */
    void onDestroy(Activity context, Object args);

    /**
     * 设置广告回调类
     * @param adListener
     */
    void setAdListener(IAdListener adListener);

    /**
     * 返回设置的广告回调类，若没设置则返回null
     * @return
     */
    IAdListener getAdListener();

    /**
     * 加载广告
     * @param context
     * @param args
     */
    void loadAd(Context context, Object args);

    /**
     * 展示广告
     * @param context
     * @param args
     */
    void showAd(Context context, Object args);

    /**
     * 暂停广告
     * @param context
     * @param args
     */
    void pauseAd(Context context, Object args);

    /**
     * 移除广告
     * @param context
     * @param args
     */
    void destroyAd(Context context, Object args);

    /**
     * onApplicationCreate方法
     * @param context
     * @param args
     */
    void onApplicationCreate(Context context, Object args);

    /**
     * applicationAttachBaseContext方法
     * @param context
     * @param args
     */
    void applicationAttachBaseContext(Context context, Object args);

    /**
     * 注册广告展示容器
     * @param context
     * @param container
     * @param args
     */
    void registerBannerContainer(Context context, FrameLayout container, Object args);

    /**
     * Forwards a new intent delivered to the host activity to the channel adapter.
     */
    void onNewIntent(Activity context, Intent intent, Object args);

    /**
     * 判断site的广告是否可用
     * @param context
     * @param site
     * @return
     */
    boolean adAvailable(Context context, String site);
    
    /**
     * Returns true unless the manifest marks the app as native.
     */
    boolean isUnityApp(Context context);
    
    /**
     * Lets the channel handle the exit flow; the returned boolean is whatever the adapter reports.
     */
    boolean excuteSDKExit(Context context, Object args);

    /**
     * The listener is only stored here; calling it is left to the channel adapter.
     */
    void setSdkInitListener(ISdkInitListener sdkInitListener);
    ISdkInitListener getSdkInitListener();
}
