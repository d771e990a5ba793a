/*
 * Mutable playback record for one player view: voice info, seek bar progress and max, a numeric
 * state and a ready flag. It does no checking, so the ints stay 0 and voiceInfo stays null until
 * they are set.
 */
package com.drasavia.android.ptm.rnmodules.rnvoice;

public class VoicePlayerState {
    /**
     * 语音播放信息
     */
    private VoiceInfoBean voiceInfo;
    /**
     * 语音播放进度，由SeekBar显示增量.
     */
    private int progress;
    /**
     * 语音总时长，由SeekBar显示总长
     */
    private int max;
    /**
     * 播放状态
     */
    private int state;
    /**
     * 是否加载完成
     */
    private boolean ready;

    public VoicePlayerState() {
    }

    public VoiceInfoBean getVoiceInfo() {
        return voiceInfo;
    }

    public void setVoiceInfo(VoiceInfoBean voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
