/*
 * Holds one study result: answers as SourceItem entries, recordings and replies as AudioData
 * entries, homework and corrections as AudioChunk entries, plus an answer title and a remark.
 * There is no logic: each setter stores the reference it is given and each getter returns it, so
 * every field is null until set.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;

import java.util.List;

public class StudyResultData {
    private List<SourceItem> answers; // 作答
    /**
     * Unlike homeWorks and corrections, this list and audioReplies hold AudioData, which carries
     * its own playback position and status.
     */
    private List<AudioData> audios; // 录音数据
    private String answerTitle; //作答标题
    /**
     * Homework and corrections share the AudioChunk type from the biz package, not AudioData.
     */
    private List<AudioChunk> homeWorks; //作业
    private String remark; //评语
    private List<AudioChunk> corrections; //纠音
    private List<AudioData> audioReplies; // 回复

    public List<SourceItem> getAnswers() {
        return answers;
    }

    public void setAnswers(List<SourceItem> answers) {
        this.answers = answers;
    }

    public List<AudioData> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioData> audios) {
        this.audios = audios;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    public List<AudioChunk> getHomeWorks() {
        return homeWorks;
    }

    public void setHomeWorks(List<AudioChunk> homeWorks) {
        this.homeWorks = homeWorks;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<AudioChunk> getCorrections() {
        return corrections;
    }

    public void setCorrections(List<AudioChunk> corrections) {
        this.corrections = corrections;
    }


    public List<AudioData> getAudioReplies() {
        return audioReplies;
    }

    public void setAudioReplies(List<AudioData> audioReplies) {
        this.audioReplies = audioReplies;
    }
}
