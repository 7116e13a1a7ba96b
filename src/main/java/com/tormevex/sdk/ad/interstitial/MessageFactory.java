/*
 * Fills a message taken from Android's Message pool with a what code and a payload object, so
 * callers reuse pooled messages instead of allocating new ones.
 */
package com.tormevex.sdk.ad.interstitial;

import android.os.Message;

final class MessageFactory {

    private MessageFactory() {
    }

    static Message obtain(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
