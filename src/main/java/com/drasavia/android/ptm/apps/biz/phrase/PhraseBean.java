/*
 * Holds one phrase record (an id, the phrase text, its meaning and a score) as a mutable bean that
 * Android can pass through a Parcel. writeToParcel writes the four fields in a fixed order. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.drasavia.android.ptm.apps.biz.phrase;

import android.os.Parcel;
import android.os.Parcelable;

public class PhraseBean implements Parcelable {
    private long phraseId;
    private String phrase;
    private String meaning;
    private float score;

    public long getPhraseId() {
        return phraseId;
    }

    public void setPhraseId(long phraseId) {
        this.phraseId = phraseId;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor; a mismatch shifts every later value.
        out.writeLong(phraseId);
        out.writeString(phrase);
        out.writeString(meaning);
        out.writeFloat(score);
    }

    public static final Creator<PhraseBean> CREATOR = new Creator<PhraseBean>() {
        @Override
        public PhraseBean createFromParcel(Parcel in) {
            return new PhraseBean(in);
        }

        @Override
        public PhraseBean[] newArray(int size) {
            return new PhraseBean[size];
        }
    };

    protected PhraseBean(Parcel in) {
        phraseId = in.readLong();
        phrase = in.readString();
        meaning = in.readString();
        score = in.readFloat();
    }

    /**
     * Leaves the id and score at 0 and both strings null until the setters run.
     */
    public PhraseBean() {
    }

}
