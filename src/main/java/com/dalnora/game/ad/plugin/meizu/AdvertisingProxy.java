/*
 * Maps generic load, show, pause and destroy calls onto the SQBanner, SQInterstitial and SQVideo
 * objects. Each call turns the requester into an FSlot through FUtils.findAdSlotBySite and
 * branches on the slot's ad type: 1 interstitial, 2 banner, 3 rewarded video. A load builds the
 * SDK object with an anonymous listener. That listener logs, records events through ILogEvent and
 * forwards results, keyed by site id, to the ad manager's listener. interSite and playSite
 * remember the site last shown, so that show-time callbacks report that site.
 */
package com.dalnora.game.ad.plugin.meizu;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.dalnora.game.plugin.sdk.AdLog;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.FSlot;
import com.dalnora.game.plugin.sdk.FUtils;
import com.dalnora.game.plugin.sdk.ILogEvent;
import com.dalnora.game.plugin.sdk.proxy.IAdvertisingProxy;
import com.tormevex.listener.BannerListener;
import com.tormevex.listener.InterstitialListener;
import com.tormevex.listener.VideoListener;
import com.tormevex.sqsdk.SQBanner;
import com.tormevex.sqsdk.SQInterstitial;
import com.tormevex.sqsdk.SQVideo;

/**
 * One instance of each ad kind is kept, so a new load replaces the earlier object and its
 * listener, unless that one is still loading: then it is kept and reports when it is done.
 */
public class AdvertisingProxy extends IAdvertisingProxy {

    private SQBanner sqBanner;
    private SQInterstitial sqInterstitial;
    private SQVideo sqVideo;
    /**
     * Set by registerBannerContainer. loadBanner hands the current value to SQBanner, so
     * registration must come first. onAdClick reads the field live.
     */
    private volatile FrameLayout bannerContainer;
    /**
     * Null until the first video show. onVideoAdClose forwards it as it is, even if still null.
     */
    private String playSite = null;
    /**
     * Written both when an interstitial is shown and when one becomes ready, so whichever happened
     * last decides the reported site.
     */
    private String interSite = null;

    @Override
    public void loadAd(final Context context, Object requester) {
        // String.valueOf makes a null requester the site "null". An unknown site returns without
        // any error callback.
        final FSlot slot = FUtils.findAdSlotBySite(context, String.valueOf(requester));
        if (slot == null) {
            return;
        }
        final int adType = slot.getAdType();
        // 1 插屏, 2 banner, 3 激励视频
        switch (adType) {
            case 1:
                loadInterstitial(context, slot);
                break;
            case 2:
                loadBanner(context, slot);
                break;
            case 3:
                loadRewardedVideo(context, slot);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAd(Context context, Object requester) {
        final FSlot slot = FUtils.findAdSlotBySite(context, String.valueOf(requester));
        if (slot == null) {
            AdLog.printMessage("slot 不可用....");
            return;
        }
        final int adType = slot.getAdType();
        // Type 2 has no show step here, so showAd does nothing for banner sites.
        switch (adType) {
            case 1:
                // Nothing happens when no interstitial has been loaded yet.
                if (sqInterstitial != null) {
                    boolean interstitialAdReady = sqInterstitial.isInterstitialAdReady();
                    if (interstitialAdReady) {
                        interSite = String.valueOf(requester);
                        sqInterstitial.showInterstitialAd((Activity) context);
                    } else {
                        AdLog.e("interstitial ad not ready.....");
                        // Not ready: a reload is started instead of a show. The caller hears
                        // nothing until the listener fires onInterstitialAdReady.
                        sqInterstitial.loadInterstitialAd();
                    }
                }
                break;
            case 3:
                if (sqVideo != null) {
                    if (sqVideo.isVideoReady()) {
                        playSite = String.valueOf(requester);
                        sqVideo.playVideoAd((Activity) context);
                    } else {
                        AdLog.e("Video ad nota ready .....");
                        // Same as the interstitial branch: a fetch is started and the result comes
                        // later through onVideoAdReady.
                        sqVideo.fetcgedVideo();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void pauseAd(Context context, Object requester) {
        // Only the interstitial is paused; banner and video are left alone.
        if (sqInterstitial != null) {
            sqInterstitial.onPause();
        }
    }

    @Override
    public void destroyAd(Context context, Object requester) {
        // References are kept, not set to null, so later adAvailable and showAd calls still reach
        // these same objects.
        if (sqBanner != null) {
            sqBanner.onDestory();
        }
        if (sqInterstitial != null) {
            sqInterstitial.onDestory();
        }
        if (sqVideo != null) {
            sqVideo.onDestory();
        }
    }

    @Override
    public void registerBannerContainer(Context context, FrameLayout frameLayout, Object data) {
        bannerContainer = frameLayout;
    }

    private void loadInterstitial(Context context, final FSlot slot) {
        if (sqInterstitial != null && sqInterstitial.isInterstitialAdLoading()) {
            return;
        }
        sqInterstitial = new SQInterstitial(context,
                slot.getSlotId(), "", new InterstitialListener() {
            @Override
            public void onInterstitialAdShow() {
                // 插屏广告展示
                AdLog.printMessage("onInterstitialAdShow = " + slot.getSiteId());
                // The shared interstitial can be shown for a site other than the one it was loaded
                // for. Example: loaded for site A, then shown for site B of type 1. interSite is
                // B, so the impression is logged with B's slot id and reported as B. If interSite
                // has no slot, the load-time slot is used.
                FSlot find = FUtils.findAdSlotBySite(context, interSite);
                find = find == null ? slot : find;
                ILogEvent.logAdEvent(context, ILogEvent.id_interstitial, ILogEvent.key_ad_impression, find.getSlotId());
                FAdHelper.getAdManager().getAdListener().onAdImpressed(find.getSiteId());
            }

            @Override
            public void onInterstitialAdClick() {
                // 插屏点击
                AdLog.printMessage("onInterstitialAdClick = " + slot.getSiteId());
                FSlot find = FUtils.findAdSlotBySite(context, interSite);
                find = find == null ? slot : find;
                ILogEvent.logAdEvent(context, ILogEvent.id_interstitial, ILogEvent.key_ad_click, find.getSlotId());
                FAdHelper.getAdManager().getAdListener().onAdCliked(find.getSiteId());
            }

            @Override
            public void onInterstitialAdFailed(String msg) {
                // 插屏广告加载失败
                AdLog.printMessage("onInterstitialAdFailed：" + msg);
                // The error text is the site id with "error:" and the message appended, for
                // example "inter_1error:timeout".
                FAdHelper.getAdManager().getAdListener().onAdLoadError(slot.getSiteId() + "error:" + msg);
            }

            @Override
            public void onInterstitialAdClose() {
                // 插屏广告关闭
                AdLog.printMessage("onInterstitialAdClose = " + slot.getSiteId());
                // A closed interstitial is reported as onAdPlayCompleted, not onAdClosed, with the
                // remembered site.
                FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(interSite);
            }

            @Override
            public void onInterstitialAdReady() {
                // 获取到插屏广告
                AdLog.printMessage("onInterstitialAdReady = " + slot.getSiteId());
                // Readiness resets the remembered site to the site this object was loaded for.
                interSite = slot.getSiteId();
                FAdHelper.getAdManager().getAdListener().onAdLoaded(interSite);
            }
        });
        if (sqInterstitial != null) {
            sqInterstitial.loadInterstitialAd();
        }
    }

    private void loadBanner(final Context context, final FSlot slot) {
        // No loading guard here: each banner load builds a new SQBanner and replaces the previous
        // one, and no separate load call is made.
        sqBanner = new SQBanner(context, slot.getSlotId(), bannerContainer, new BannerListener() {
            @Override
            public void onAdShow() {
                // banner广告展示
                AdLog.printMessage("onAdShow");
                ILogEvent.logAdEvent(context, ILogEvent.id_banner, ILogEvent.key_ad_impression, slot.getSlotId());
                FAdHelper.getAdManager().getAdListener().onAdImpressed(slot.getSiteId());
            }

            @Override
            public void onAdClick() {
                // banner广告点击
                AdLog.printMessage("onAdClick");
                ILogEvent.logAdEvent(context, ILogEvent.id_banner, ILogEvent.key_ad_click, slot.getSlotId());
                FAdHelper.getAdManager().getAdListener().onAdCliked(slot.getSiteId());
                // A click empties the container. The banner view is not re-added by this code.
                if(bannerContainer!=null){
                    if(bannerContainer.getChildCount()>0){
                        bannerContainer.removeAllViews();
                    }
                    AdLog.printMessage("bannerContainer被移除");
                }
            }

            @Override
            public void onAdError(String msg) {
                // 广告异常、失败
                AdLog.printMessage(slot.getSiteId()+"  "+"onAdError：" + msg);
                FAdHelper.getAdManager().getAdListener().onAdLoadError(slot.getSiteId() + "error:" + msg);
            }

            @Override
            public void onAdClose() {
                // 广告关闭
                AdLog.printMessage("onAdClose");
                // A banner close is reported as onAdPlayCompleted, like the interstitial close.
                FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(slot.getSiteId());
            }
        });
    }

    private void loadRewardedVideo(final Context context, final FSlot slot) {
        // An already-ready video is reported as loaded again at once, without a new fetch.
        if (sqVideo != null && sqVideo.isVideoReady()) {
            FAdHelper.getAdManager().getAdListener().onAdLoaded(slot.getSiteId());
            return;
        }
        // While a fetch is running, no callback is sent here; the running fetch's listener reports
        // the result.
        if (sqVideo != null && sqVideo.isVideoLoading()) {
            return;
        }
        sqVideo = new SQVideo(context,
                slot.getSlotId(), new VideoListener() {
            @Override
            public void onVideoAdReady() {
                // 激励视频广告加载完成
                AdLog.printMessage("onVideoAdReady = " + slot.getSiteId());
                FAdHelper.getAdManager().getAdListener().onAdLoaded(slot.getSiteId());
            }

            @Override
            public void onVideoAdFailed(String msg) {
                // 激励视频异常、失败
                AdLog.printMessage("onVideoAdFailed：" + msg);
                FAdHelper.getAdManager().getAdListener().onAdLoadError(slot.getSiteId() + "error:" + msg);
            }

            @Override
            public void onVideoAdPlayFailed(String msg) {
                //play error
                AdLog.printMessage("onVideoAdPlayFailed：" + msg);
                // A playback failure is reported as a close, using the load-time site rather than
                // playSite.
                FAdHelper.getAdManager().getAdListener().onAdClosed(slot.getSiteId());
            }

            @Override
            public void onVideoAdPlayComplete() {
                // 激励视频广告播放完毕
                AdLog.printMessage("onVideoAdPlayComplete = " + slot.getSiteId());
                // Same fallback as the interstitial: playSite is used when it maps to a slot,
                // otherwise the load-time slot.
                FSlot find = FUtils.findAdSlotBySite(context, playSite);
                find = find == null ? slot : find;
                ILogEvent.logAdEvent(context, ILogEvent.id_rewardedVideo, ILogEvent.key_ad_play_completed, find.getSlotId());
                FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(find.getSiteId());
            }

            @Override
            public void onVideoAdClose() {
                // 激励视频广告关闭
                AdLog.printMessage("onVideoAdClose = " + slot.getSiteId());
                FAdHelper.getAdManager().getAdListener().onAdClosed(playSite);
            }
        });
        // The fetch starts right after construction, so isVideoLoading reflects it on the next
        // loadAd.
        sqVideo.fetcgedVideo();
    }

    @Override
    public boolean adAvailable(Context context, String requester) {
        final FSlot slot = FUtils.findAdSlotBySite(context, requester);
        if (slot == null) {
            return false;
        }
        final int adType = slot.getAdType();
        switch (adType) {
            case 1:
                return sqInterstitial != null && sqInterstitial.isInterstitialAdReady();
            case 3:
                return sqVideo != null && sqVideo.isVideoReady();
            default:
                return false;
        }
    }
}
