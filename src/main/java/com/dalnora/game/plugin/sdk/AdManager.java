/*
 * Implements the ad manager interface by forwarding lifecycle, ad and application calls to a
 * channel adapter, built once by reflection from the class name that LAdapter returns. Activity
 * callbacks go to the adapter's activity proxy, ad calls to its advertising proxy, and application
 * callbacks to its application proxy. Alongside forwarding, it reports page and session timing to
 * Umeng on resume and pause, and initializes Umeng from the config asset after application create.
 * Ad and SDK-init listeners are only stored here for other code to fetch.
 */
package com.dalnora.game.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.dalnora.game.plugin.sdk.proxy.AdapterProxy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONObject;

class AdManager implements IFAdManager {

    /**
     * Volatile so a listener set on one thread is seen by readers on another.
     */
    private volatile IAdListener mAdListener;
    private volatile FrameLayout mAdContainer;
    private ISdkInitListener sdkInitListener;
    private AdapterProxy adapterProxy;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    // 通过LAdapter返回的类名反射创建渠道适配对象
    private AdapterProxy createAdapter(Context context) {
        // The adapter is cached after the first success; while it is still null, each call repeats
        // the reflective lookup.
        if (adapterProxy == null) {
            try {
                // Loading by name keeps this class free of any compile-time reference to LAdapter
                // or to the adapter class.
                Class<?> cls = context.getClassLoader().loadClass("com.dalnora.game.plugin.proxy.LAdapter");
                if (cls != null) {
                    Method mth = cls.getMethod("pathAdapter");
                    // A null receiver works because pathAdapter is static.
                    String className = (String) mth.invoke(null);
                    if (!TextUtils.isEmpty(className)) {
                        Class<?> c = context.getClassLoader().loadClass(className);
                        if (c != null) {
                            // Needs a public no-argument constructor; an object that is not an
                            // AdapterProxy is dropped and adapterProxy stays null.
                            Object o = c.newInstance();
                            if (o instanceof AdapterProxy) {
                                adapterProxy = (AdapterProxy) o;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection failure is only printed, so the method returns null and the next
                // call tries again.
                e.printStackTrace();
            }
        }
        return adapterProxy;
    }

    @Override
    public String[] requiredPermissions(Activity context) {
        return createAdapter(context).activityProxy().requiredPermissions(context);
    }

    @Override
    public void onCreate(Activity context, Object object) {
        createAdapter(context).activityProxy().onCreate(context, object);
    }

    @Override
    public void onRestart(Activity context, Object object) {
        createAdapter(context).activityProxy().onRestart(context, object);
    }

    @Override
    public void onStart(Activity context, Object object) {
        createAdapter(context).activityProxy().onStart(context, object);
    }

    @Override
    public void onResume(Activity context, Object object) {
        // The adapter sees resume first; then the Activity's simple class name, such as
        // MainActivity, opens a Umeng page that onPause closes under the same name.
        createAdapter(context).activityProxy().onResume(context, object);
        MobclickAgent.onPageStart(context.getClass().getSimpleName());
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Activity context, Object object) {
        createAdapter(context).activityProxy().onPause(context, object);
        MobclickAgent.onPageEnd(context.getClass().getSimpleName());
        MobclickAgent.onPause(context);
    }

    @Override
    public void onStop(Activity context, Object object) {
        createAdapter(context).activityProxy().onStop(context, object);
    }

    @Override
    public void onDestroy(Activity context, Object object) {
        createAdapter(context).activityProxy().onDestroy(context, object);
    }

    @Override
    public void loadAd(Context context, Object object) {
        createAdapter(context).advertisingProxy().loadAd(context, object);
    }

    @Override
    public void showAd(Context context, Object object) {
        createAdapter(context).advertisingProxy().showAd(context, object);
    }

    @Override
    public void pauseAd(Context context, Object object) {
        createAdapter(context).advertisingProxy().pauseAd(context, object);
    }

    @Override
    public void destroyAd(Context context, Object object) {
        createAdapter(context).advertisingProxy().destroyAd(context, object);
    }

    @Override
    public void onApplicationCreate(final Context context, Object object) {
        createAdapter(context).applicationProxy().onApplicationCreate(context, object);
        // Umeng setup is posted instead of run inline, so it happens in a later main-thread
        // message, after the adapter hook has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initUmeng(context);
            }
        });
    }

    /**
     * 初始化并配置umeng参数
     *
     * @param context
     */
    private void initUmeng(Context context) {
        // Reads the same config asset that FUtils uses for slots; it is null when the asset is
        // missing, which makes JSON parsing below throw into the catch.
        String jsonString = FUtils.getFromAssets(context);
        AdLog.e(jsonString);
        String uMengKey = "";
        String uMengchannel = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A key absent from the object leaves its variable as an empty string.
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if(key.equals("umengAppKey")){
                    uMengKey =  jsonObject.optString("umengAppKey");
                }
                if(key.equals("umengChannel")){
                    uMengchannel =  jsonObject.optString("umengChannel");
                }
            }
            // Without an app key Umeng is not initialized at all; an empty channel is passed as
            // null below.
            if(TextUtils.isEmpty(uMengKey)){
                AdLog.printMessage("UMENG 缺少[appKey]参数 ,名称：umengAppKey");
                return;
            }
            // Without a channel in the config, Umeng takes UMENG_CHANNEL from the manifest.
            UMConfigure.init(context, uMengKey,
                    TextUtils.isEmpty(uMengchannel)?null:uMengchannel, UMConfigure.DEVICE_TYPE_PHONE, "");
        } catch (Exception e) {
            // Malformed or missing config is printed and skipped, leaving Umeng uninitialized.
            e.printStackTrace();
        }
    }

    @Override
    public void applicationAttachBaseContext(Context context, Object object) {
        createAdapter(context).applicationProxy().applicationAttachBaseContext(context, object);
    }

    @Override
    public void setAdListener(IAdListener adListener) {
        this.mAdListener = adListener;
    }

    @Override
    public IAdListener getAdListener() {
        return mAdListener;
    }

    @Override
    public void onNewIntent(Activity context, Intent intent, Object object) {
        createAdapter(context).activityProxy().onNewIntent(context, intent, object);
    }

    @Override
    public boolean isUnityApp(Context context) {
        ApplicationInfo appInfo = null;
        try {
            // A missing package leaves appInfo null, which counts as a Unity app below.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //未配置LH_APP_TYPE或其值不为lh_native时，视为Unity游戏
        if (appInfo == null || appInfo.metaData == null) {
            return true;
        }
        if (appInfo.metaData.containsKey("LH_APP_TYPE")) {
            // getString gives null when the value is not a string, and null also counts as Unity;
            // e.g. "lh_native" returns false, "unity" returns true.
            return !"lh_native".equals(appInfo.metaData.getString("LH_APP_TYPE"));
        }
        return true;
    }

    @Override
    public void registerBannerContainer(Context context, FrameLayout bannerContainer, Object object) {
        createAdapter(context).advertisingProxy().registerBannerContainer(context, bannerContainer, object);
    }

    @Override
    public boolean adAvailable(Context context, String site) {
        return createAdapter(context).advertisingProxy().adAvailable(context, site);
    }

    @Override
    public boolean excuteSDKExit(Context context, Object object) {
        // The boolean comes straight from the adapter's activity proxy.
        return createAdapter(context).activityProxy().excuteSDKExit(context, object);
    }

    @Override
    public void setSdkInitListener(ISdkInitListener sdkInitListener) {
        // Only stored; nothing in this class calls it.
        this.sdkInitListener = sdkInitListener;
    }

    @Override
    public ISdkInitListener getSdkInitListener() {
        return sdkInitListener;
    }
}
