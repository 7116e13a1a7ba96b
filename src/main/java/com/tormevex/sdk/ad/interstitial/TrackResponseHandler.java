package com.tormevex.sdk.ad.interstitial;

import com.tormevex.sdk.ad.net.AdResponse;

/**
 * For tracking GETs, whose answer is not read.
 */
public class TrackResponseHandler implements AdResponse.ResponseHandler {

    @Override
    public Object handle(String body) {
        return null;
    }
}
