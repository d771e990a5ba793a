/*
 * Holds one chat message as a mutable record of identity, content, delivery and playback fields,
 * and also acts as the request and the listener for turning its voice audio into text. The
 * transcription side reads the audio file name from mediaContent through getAudioUrl. It pushes
 * text chunks into onText, which collect in textBuffer until clearText drops them, and it pushes
 * status codes into onStatus, which getRecognizeStatus reads back. Equality and hash code rest on
 * msgId alone, so msgId must be set before an instance goes into a collection or is compared.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.audio.voice2text.StatusListener;
import com.drasavia.android.ptm.audio.voice2text.TranscribeRequest;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

public class ChatMessage2 implements TranscribeRequest,StatusListener{
    /**
     * Compared with senderToken by the view holders to tell the owner's own messages from those of
     * others.
     */
    private String ownerId;
    private String sessionKey;
    private int chatType;
    private String senderToken;
    /**
     * The only field used by equals and hashCode.
     */
    private String msgId;
    private int mediaStatus;
    private int unreadCount;

    /**
     * Row key in the message DAO; delete and forward use it.
     */
    private long rowId;
    /**
     * Matched against SyncMsgRevokedEvent.localId by the operation menu.
     */
    private long localId;
    /**
     * Passed to the IM engine when the message is revoked.
     */
    private long serverId;
    private String content;
    private int msgType;
    private int contentType;
    private int sendStatus;
    private int playDuration;

    /**
     * The operation handler moves this between 0, 1, 2 and 3 and reads states 1 and 2 to decide
     * whether to stop playback.
     */
    private int playStatus;
    private long deliverTime;
    private long ackTime;
    private boolean downloading;

    private String extra;
    private int playProgress;
    private boolean selected; // 消息是选中状态

    private StrangerSource strangerTarget;
    private MediaContent mediaContent;
    private StringBuilder textBuffer; // 语音文件解析出来的文字
    /**
     * Last value passed to onStatus; buildActionFlags offers transcription only when it is 2.
     */
    private int recognizeStatus;
    private long sessionFlags;

    /**
     * The sender, as seen by the owner. Built once, on the first call, from the sender fields as
     * they are then. Later setter calls do not change a target that already exists.
     */
    public StrangerSource getStrangerTarget() {
        if (strangerTarget == null) {
            strangerTarget = new DefaultStrangerSource(ownerId, senderToken);
        }
        return strangerTarget;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getSessionKey(){
        return sessionKey;
    }

    public int getChatType() {
        return chatType;
    }

    public String getSenderToken() {
        return senderToken;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setSenderToken(String senderToken) {
        this.senderToken = senderToken;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getDeliverTime() {
        return deliverTime;
    }

    public long getAckTime() {
        return ackTime;
    }

    public void setDeliverTime(long deliverTime) {
        this.deliverTime = deliverTime;
    }

    public void setAckTime(long ackTime) {
        this.ackTime = ackTime;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlayDuration(int duration){
        this.playDuration = duration;
    }

    public int getPlayDuration(){
        return this.playDuration;
    }

    public void setPlayStatus(int status){
        this.playStatus = status;
    }
    public int getPlayStatus(){
        return this.playStatus;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSessionFlags(long sessionFlags) {
        this.sessionFlags = sessionFlags;
    }

    @Override
    public String getAudioUrl() {
        // mediaContent must be set before this is called; a null mediaContent fails on the field
        // access, and the assert only runs when assertions are enabled.
        assert mediaContent.url != null;
        return AudioUtils.getFileName(mediaContent.url);
    }

    @Override
    public String getCacheKey() {
        return "1";
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else if(!(obj instanceof ChatMessage2)){
            return false;
        } else {
            // No other field is consulted, so two instances built separately match whenever their
            // msgIds are equal, whatever their row ids or contents.
            return ((ChatMessage2) obj).msgId.equals(msgId);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int hashCode() {
        // Consistent with equals, which also uses only msgId.
        return msgId.hashCode();
    }

    @Override
    public void onText(String text) {
        // The buffer is created lazily, so getText can tell "no text received" (null) from
        // received text.
        if (textBuffer == null) {
            textBuffer = new StringBuilder();
        }
        // Chunks are appended in arrival order with no separator, so the full text is the
        // concatenation of every onText call since the last clearText.
        textBuffer.append(text);
    }

    public void clearText() {
        // Setting null rather than emptying makes getText return null again until the next onText.
        textBuffer = null;
    }

    /**
     * The log line calls getAudioUrl, so mediaContent must already be set when a status arrives.
     */
    @Override
    public void onStatus(int status) {
        // The status is stored before the log line, so it is recorded even if building the log
        // message fails.
        this.recognizeStatus = status;
        Log.i("voice2text","set status to "+status+": "+getAudioUrl());
    }

    public int getRecognizeStatus() {
        return recognizeStatus;
    }

    public String getText() {
        // Builds a new String from the buffer on each call.
        return textBuffer == null ? null : textBuffer.toString();
    }
}
