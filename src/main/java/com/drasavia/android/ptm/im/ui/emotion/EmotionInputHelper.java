package com.drasavia.android.ptm.im.ui.emotion;

import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Edits an input field that may hold emotions: puts an emotion at the caret, deletes the emotion
 * or character before it, and keeps an emotion whole when one of its characters is deleted.
 */
public class EmotionInputHelper {

    public interface EmotionInputListener {
        /**
         * Called after the whole content was replaced.
         */
        void afterSetInputContent(String text, int textLength);
    }

    private final EditText editText;
    private final EmotionInputListener listener;
    private final int maxLength;
    private final EmotionHelper emotionHelper;

    public EmotionInputHelper(EditText editText, EmotionInputListener listener, int maxLength) {
        this.editText = editText;
        this.listener = listener;
        this.maxLength = maxLength;
        this.emotionHelper = EmotionHelper.getInstance(editText.getContext());
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public String getContent() {
        return getInputText();
    }

    /**
     * Replaces the content and puts the caret at its end.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        if (listener != null) {
            listener.afterSetInputContent(text, text == null ? 0 : text.length());
        }
    }

    public void setContent(String text) {
        setText(text);
    }

    /**
     * Puts the emotion at the caret; an emotion that would pass the length limit is dropped.
     */
    public void insertEmotion(Emotion emotion) {
        String code = emotion.getCode();
        if (editText.getText().length() + code.length() > maxLength) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), code);
    }

    public void appendEmotion(Emotion emotion) {
        insertEmotion(emotion);
    }

    /**
     * Deletes before the caret as the delete key does: one emotion or one character.
     */
    public void deleteEmotion() {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Called before one character at start is deleted. When that character belongs to an emotion
     * of several characters, the rest of the emotion is removed right after and true is returned.
     */
    public boolean consumeEmotionDelete(CharSequence text, int start) {
        for (int i = Math.max(0, start - 1); i <= start; i++) {
            final Emotion emotion = emotionHelper.emotionAt(text, i);
            if (emotion != null && emotion.getCode().length() > 1 && start < i + emotion.getCode().length()) {
                final int from = i;
                final int length = emotion.getCode().length() - 1;
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        int to = Math.min(from + length, editText.getText().length());
                        if (from < to) {
                            editText.getText().delete(from, to);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    public boolean handleDelete(CharSequence text, int start) {
        return consumeEmotionDelete(text, start);
    }
}
