package com.drasavia.android.ptm.im.ui.emotion;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emotions of the panel, which are Unicode emoji, and the text work around them: sizing them
 * in a text and counting them.
 */
public class EmotionHelper {
    private static EmotionHelper instance;

    private final Context context;
    private final List<Emotion> emotions;

    private EmotionHelper(Context context) {
        this.context = context;
        List<Emotion> list = new ArrayList<>();
        // The face emoji from U+1F600 to U+1F637, then the gestures from U+1F44C to U+1F450.
        for (int cp = 0x1F600; cp <= 0x1F637; cp++) {
            list.add(new Emotion(new String(Character.toChars(cp))));
        }
        for (int cp = 0x1F44C; cp <= 0x1F450; cp++) {
            list.add(new Emotion(new String(Character.toChars(cp))));
        }
        emotions = Collections.unmodifiableList(list);
    }

    public static synchronized EmotionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EmotionHelper(context.getApplicationContext());
        }
        return instance;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }

    /**
     * The emotion whose code starts at index of text, or null.
     */
    public Emotion emotionAt(CharSequence text, int index) {
        for (Emotion emotion : emotions) {
            String code = emotion.getCode();
            if (index + code.length() <= text.length()
                    && code.contentEquals(text.subSequence(index, index + code.length()))) {
                return emotion;
            }
        }
        return null;
    }

    /**
     * The text with every emotion drawn at the size of the dimension resource sizeRes.
     */
    public CharSequence parseEmotions(CharSequence text, int sizeRes) {
        if (text == null) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        int size = context.getResources().getDimensionPixelSize(sizeRes);
        int i = 0;
        while (i < text.length()) {
            Emotion emotion = emotionAt(text, i);
            if (emotion != null) {
                int end = i + emotion.getCode().length();
                result.setSpan(new AbsoluteSizeSpan(size), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else {
                i++;
            }
        }
        return result;
    }

    /**
     * How many emotions the text holds. sizeRes is the size they are drawn at, which does not
     * change the count.
     */
    public int countEmotions(String text, int sizeRes) {
        int count = 0;
        int i = 0;
        while (text != null && i < text.length()) {
            Emotion emotion = emotionAt(text, i);
            if (emotion != null) {
                count++;
                i += emotion.getCode().length();
            } else {
                i++;
            }
        }
        return count;
    }

    public int countUnits(String text, int sizeRes) {
        return countEmotions(text, sizeRes);
    }
}
