/*
 * Signals that an engine finished destroying, so switching can proceed.
 */
package com.cytato.rtc.event;

/**
 * 引擎销毁的回调
 */
public interface DestroyCallback {

    void destroySuccess();
}
