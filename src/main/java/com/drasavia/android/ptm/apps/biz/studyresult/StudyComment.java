/*
 * Holds a comment's text and its file list. Getter aliases let the same object serve screens that
 * read a remark, a title or attachments.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import java.util.List;

/**
 * A teacher's comment or study advice: its text and its files.
 */
public class StudyComment {
    private String content;
    private List<StudyAttachment> files;

    public String getContent() {
        return content;
    }

    /**
     * getRemark and getTitle both return content unchanged.
     */
    public String getRemark() {
        return getContent();
    }

    public String getTitle() {
        return getContent();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<StudyAttachment> getFiles() {
        return files;
    }

    public List<StudyAttachment> getAttachments() {
        return getFiles();
    }

    public void setFiles(List<StudyAttachment> files) {
        this.files = files;
    }
}
