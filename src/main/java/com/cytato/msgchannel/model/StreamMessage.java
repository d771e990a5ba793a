package com.cytato.msgchannel.model;

import org.json.JSONObject;

/**
 * A stream message waiting for the server's ack: resent up to retryCount times after a reconnect,
 * failed when timeout ms pass with no retries left.
 */
public class StreamMessage {
    private String msgId;
    private JSONObject data;
    private Callback callback;
    private boolean ack;
    private long postTime;
    private int retryCount = 3;
    private long timeout = 10000L;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Told once whether the message was delivered (code 0) or not.
     */
    public interface Callback {
        void call(MessageResult result);
    }
}
