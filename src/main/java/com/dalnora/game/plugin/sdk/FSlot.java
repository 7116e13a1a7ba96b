/*
 * Holder for one ad slot parsed from the config asset: a site id used for lookup, a slot id and an
 * integer ad type, which stays 0 when omitted.
 */
package com.dalnora.game.plugin.sdk;

public class FSlot {

    //分发平台App唯一值
    private String siteId;
    //广告platform　唯一值
    private String slotId;
    //广告类型
    private int adType;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
