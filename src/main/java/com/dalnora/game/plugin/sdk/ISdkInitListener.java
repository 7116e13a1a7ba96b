/*
 * Callback pair reporting SDK initialization success or failure, each with an untyped payload.
 */
package com.dalnora.game.plugin.sdk;

public interface ISdkInitListener {

    /**
     * SDK初始化成功时回调
     * @param o
     */
    void inited(Object o);
    void error(Object o);
}
