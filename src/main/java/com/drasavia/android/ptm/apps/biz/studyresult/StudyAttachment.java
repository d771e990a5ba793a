package com.drasavia.android.ptm.apps.biz.studyresult;

import android.text.TextUtils;

/**
 * A file of a homework, a work or a teacher's comment. Its type is 1 for an image, 2 for a video
 * and 3 for an audio; comment files carry it as text ("type"), homework files as a number
 * ("fileType").
 */
public class StudyAttachment {
    private String fileKey;
    private long fileSize;
    private String fileUrl;
    private String soundWave;
    private int fileType;
    private int seconds;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getUrl() {
        return getFileUrl();
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSoundWave() {
        return soundWave;
    }

    public String getEncodedData() {
        return getSoundWave();
    }

    public void setSoundWave(String soundWave) {
        this.soundWave = soundWave;
    }

    public int getType() {
        return fileType;
    }

    public int getMediaType() {
        return getType();
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setType(String type) {
        this.fileType = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type.trim());
    }

    public int getSeconds() {
        return seconds;
    }

    public int getDurationSeconds() {
        return getSeconds();
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
