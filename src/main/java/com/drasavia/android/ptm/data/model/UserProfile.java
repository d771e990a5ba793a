/*
 * Mutable holder for a voice-to-text record, holding the audio file's key, path, URL, date, size
 * and duration and the platform. It also holds the transcriber's task id, result and begin and end
 * times, and the report result, date and count. It is built empty and filled only by setters. Each
 * field keeps its Java default of 0 or null until set, and nothing is checked or derived.
 */
package com.drasavia.android.ptm.data.model;

/**
 * A voice-to-text record (a row of tbl_voice_text_record).
 */
public class UserProfile {
    /**
     * Row id, which reads 0 until setId is called because the only constructor sets nothing.
     */
    private long id;
    private String bizType;
    private String fileKey;
    private String filePath;
    private String fileUrl;
    /**
     * File date and size are longs stored as given, and their units are not fixed here.
     */
    private long fileDate;
    private long fileSize;
    private long duration;
    private String platform;
    /**
     * The transcriber result is one String that stays null until set, and its format is left to
     * callers.
     */
    private String transcriberResult;
    private String transcriberTaskId;
    /**
     * Begin and end are kept as two longs and no span is derived from them; a caller that needs
     * one computes end minus begin, for example 1500 minus 1000 gives 500.
     */
    private long transcriberBegin;
    private long transcriberEnd;
    /**
     * setReportTimes replaces the count instead of adding to it, so counting one more report means
     * reading reportTimes, adding 1 and setting the result back.
     */
    private int reportResult;
    private long reportDate;
    private int reportTimes;

    public UserProfile() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTranscriberResult() {
        return transcriberResult;
    }

    public void setTranscriberResult(String transcriberResult) {
        this.transcriberResult = transcriberResult;
    }

    public String getTranscriberTaskId() {
        return transcriberTaskId;
    }

    public void setTranscriberTaskId(String transcriberTaskId) {
        this.transcriberTaskId = transcriberTaskId;
    }

    public long getTranscriberBegin() {
        return transcriberBegin;
    }

    public void setTranscriberBegin(long transcriberBegin) {
        this.transcriberBegin = transcriberBegin;
    }

    public long getTranscriberEnd() {
        return transcriberEnd;
    }

    public void setTranscriberEnd(long transcriberEnd) {
        this.transcriberEnd = transcriberEnd;
    }

    public int getReportResult() {
        return reportResult;
    }

    public void setReportResult(int reportResult) {
        this.reportResult = reportResult;
    }

    public long getReportDate() {
        return reportDate;
    }

    public void setReportDate(long reportDate) {
        this.reportDate = reportDate;
    }

    public int getReportTimes() {
        return reportTimes;
    }

    public void setReportTimes(int reportTimes) {
        this.reportTimes = reportTimes;
    }

}
