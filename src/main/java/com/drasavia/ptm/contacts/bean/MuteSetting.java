/*
 * Holds three independent on/off flags for a session: pinning, no notification and mute, each
 * false until set.
 */
package com.drasavia.ptm.contacts.bean;

/**
 * 会话的置顶、免打扰和禁言设置
 */
public class MuteSetting {
    private boolean topping;
    private boolean noNotification;
    private boolean muted;

    public boolean isTopping() {
        return topping;
    }

    public void setTopping(boolean topping) {
        this.topping = topping;
    }

    public boolean isNoNotification() {
        return noNotification;
    }

    public void setNoNotification(boolean noNotification) {
        this.noNotification = noNotification;
    }

    /**
     * Mute is kept apart from noNotification; setting one leaves the other as it was.
     */
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
