/*
 * Holds one file message found in a chat so it can be shown and opened as a search result.
 * FileSearchRepository fills it from a stored message and the JSON in its extra data, the file
 * list shows it, and a tap passes downloadUrl, fileName, fileType and fileSize to FileOpener.
 * getQuery returns content, which the repository sets to "" and SearchHistoryFragment.filterFiles
 * overwrites with the typed keyword. getContact reads ownerId and senderToken, so both must be set
 * before its first call.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import com.drasavia.android.ptm.im.ui.search.SearchResult;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

public class FileSearchItem implements SearchResult {

    /**
     * Reported by getQuery. It is "" after mapping, and filterFiles sets it to the current keyword
     * on every item it tests, including items it then drops.
     */
    private String content;

    private String ownerId;
    private String sessionKey;
    private long rowId;
    private String senderToken;
    private int messageType;
    private String extra;

    private String fileName;
    private int fileType;
    /**
     * Zero when the extra JSON has no fileSize key, because the repository reads it with optLong.
     */
    private long fileSize;
    private String downloadUrl;


    private long sendTime;

    private int sessionType;
    private long sessionId;

    /**
     * Null until getContact first runs. It is package-private, so code in this package can also
     * set or read it directly.
     */
    StrangerSource contact;

    public FileSearchItem() {

    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String getQuery() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setSenderToken(String senderToken) {
        this.senderToken = senderToken;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The sender, as seen by the owner. Built on the first call and cached, so setter calls made
     * after that do not change the returned contact.
     */
    public StrangerSource getContact() {
        if (contact == null) {
            contact = new DefaultStrangerSource(ownerId, senderToken);
        }
        return contact;
    }
}
