package com.drasavia.android.ptm.data.model;

/**
 * One file of an upload task (a row of tbl_upload_file_v2): conversationId is the task id, body
 * the file path, author the file type (IMAGE, AUDIO or VIDEO), time the duration, tag the sound
 * wave and preview the upload result (the remote URL). uploadProgress runs from 0 to 100.
 */
public class ChatMessage2 {
    private long id;
    private String conversationId;
    private String body;
    private String author;
    private int time;
    private String tag;
    private long sizeInBytes;
    private int uploadProgress;
    private String preview;

    public ChatMessage2(long id, String conversationId, String body, String author, int time, String tag, long sizeInBytes, int uploadProgress, String preview) {
        this.id = id;
        this.conversationId = conversationId;
        this.body = body;
        this.author = author;
        this.time = time;
        this.tag = tag;
        this.sizeInBytes = sizeInBytes;
        this.uploadProgress = uploadProgress;
        this.preview = preview;
    }

    public ChatMessage2(String conversationId, String body, String author, int time, String tag, long sizeInBytes, int uploadProgress, String preview) {
        this.conversationId = conversationId;
        this.body = body;
        this.author = author;
        this.time = time;
        this.tag = tag;
        this.sizeInBytes = sizeInBytes;
        this.uploadProgress = uploadProgress;
        this.preview = preview;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

}
