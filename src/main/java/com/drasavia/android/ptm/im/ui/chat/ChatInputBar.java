/*
 * Chat input bar that wraps an EditText with emoji input, @mentions, a length limit and buttons
 * for voice, emoji, more, album and camera, and reports user actions through ChatInputCallback.
 * Text is read and written through EmotionInputHelper, which is given this bar as its listener for
 * afterSetInputContent. Mentions are kept in mAtTargets with a name, user id and start/end
 * offsets. appendAtTarget adds them, and a single-character delete at a mention's end removes the
 * whole mention. sendText drops mentions whose name no longer appears at the recorded span before
 * handing the list to onSend. setKeepSilence disables input and makes album and camera show a tip
 * instead.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.emotion.Emotion;
import com.drasavia.android.ptm.im.ui.emotion.EmotionInputHelper;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatInputBar extends FrameLayout implements EmotionInputHelper.EmotionInputListener {
    /**
     * Maximum input length in characters. It is enforced by the LengthFilter and by the
     * afterTextChanged trim, and it is also passed to EmotionInputHelper.
     */
    private static final int INPUT_LIMIT = 1024;
    private ChatInputCallback callback;
    private EditText inputText;
    private View inputVoice;
    private View inputEmotion;
    private View inputMore;

    private EmotionInputHelper mEmotionInputHelper;
    /**
     * Mentions in insertion order. Their offsets point into the text as it was when each was added
     * and are not shifted by later edits, so they are rechecked against the text before sending.
     */
    private List<AtTarget> mAtTargets = new ArrayList<>(8);
    private boolean mReadyForAtSomebody = true; // 每次设置输入内容后重置为true
    private boolean mShouldKeepSilence = false; // 是否处于禁言状态

    public ChatInputBar(Context context){
        super(context);
        init(context);
    }

    public ChatInputBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public ChatInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
    }

    private void init(Context context) {
        View view = View.inflate(context, ImResources.layout.layout_chat_input_bar, this);
        inputText = (EditText) view.findViewById(ImResources.id.text_input);
        inputText.setHorizontallyScrolling(false);
        inputText.setMaxLines(5);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled. Returning sendText's result leaves the
                // action unconsumed when the input is empty.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    return sendText();
                }

                return false;
            }
        });
        inputText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(INPUT_LIMIT) });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Only the removal of a single character, one character replaced by nothing, can
                // trigger emoji or mention deletion. The do/while(false) lets each check leave
                // early with break.
                boolean isDeleteSingleChar = (count == 1 && after == 0);

                do {
                    if (!isDeleteSingleChar) {
                        break;
                    }

                    // Emoji deletion is checked first; when the helper consumes the delete, the
                    // mention logic is skipped.
                    if (mEmotionInputHelper.consumeEmotionDelete(s, start)) {
                        break;
                    }

                    if (mAtTargets.isEmpty()) {
                        break; // 没有@对象，直接使用系统默认的删除动作
                    }

                    AtTarget atTarget = findAtTargetByPosition(start);
                    if (atTarget == null) {
                        break; // 删除的内容不是@对象，使用系统默认的删除
                    }
                    StringBuilder sb = new StringBuilder(inputText.getText());
                    // The span from start through the trailing space must still contain the name.
                    // If it does, the text from start up to but not including the space is cut.
                    // For example, "hi @abc " with start 3 and end 7 becomes "hi  ".
                    if (sb.substring(atTarget.start, atTarget.end + 1).contains(atTarget.name)) {
                        StringBuilder deleted = sb.delete(atTarget.start, atTarget.end);
                        mEmotionInputHelper.setText(deleted.toString());
                        mAtTargets.remove(atTarget);
                    }
                } while (false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when a change inserts exactly one character and the whole text afterwards
                // ends with '@'. So typing '@' in the middle of text that does not end with '@'
                // does not ask for a mention target.
                if (mReadyForAtSomebody && s.toString().endsWith("@") && count == 1) {
                    if (callback != null) {
                        callback.onAtRequested(ChatInputBar.this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Handles text that is still longer than the limit despite the filter. It is cut
                // to INPUT_LIMIT characters, the cursor moves to the end and a toast is shown.
                if (text.length() > INPUT_LIMIT) {
                    inputText.setText(text.subSequence(0, INPUT_LIMIT));
                    inputText.setSelection(INPUT_LIMIT);
                    new PtmToaster(getContext()).toast(ImResources.StringRes.chat_input_max_lenth_reached);
                }
            }
        });

        inputVoice = view.findViewById(ImResources.id.input_voice);
        inputEmotion = view.findViewById(ImResources.id.input_emoji);
        inputMore = view.findViewById(ImResources.id.input_more);

        view.findViewById(ImResources.id.input_album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While silenced, album taps show a tip instead of reaching the callback; the
                // camera button below works the same way.
                if (mShouldKeepSilence) {
                    new PtmToaster(context).toast(ImResources.StringRes.tip_keeping_silence);
                } else {
                    callback.onAlbumClick(ChatInputBar.this);
                }
            }
        });
        view.findViewById(ImResources.id.input_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShouldKeepSilence) {
                    new PtmToaster(context).toast(ImResources.StringRes.tip_keeping_silence);
                } else {
                    callback.onCameraClick(ChatInputBar.this);
                }
            }
        });

        mEmotionInputHelper = new EmotionInputHelper(inputText, this, INPUT_LIMIT);
    }

    private boolean sendText() {
        // The text to send comes from the helper, and an empty result is not sent.
        String toSend = mEmotionInputHelper.getInputText();

        boolean canSend = !TextUtils.isEmpty(toSend);
        if (canSend) {
            // Mentions are verified against the text being sent before the input is cleared.
            callback.onSend(toSend, verifiedAtTargets(toSend), this);
            mEmotionInputHelper.setText("");
        }

        return canSend;
    }

    public boolean shouldKeepSilence() {
        return mShouldKeepSilence;
    }

    public View getInputEmotionButton(){
        return inputEmotion;
    }

    public View getInputVoiceButton(){
        return inputVoice;
    }

    public View getInputMoreButton(){
        return inputMore;
    }

    public EditText getEditText(){
        return inputText;
    }

    /**
     * 在输入内容末尾追加一个@对象，并以空格结尾
     *
     * @param style 要@的名字
     * @param targetHasPrefix 为true时在名字前加上@
     */
    public void appendAtTarget(String style, String userId, boolean targetHasPrefix){
        // The name is appended after the current text and followed by a space. start is the '@'
        // right before the name, so with targetHasPrefix false the span begins at an '@' the user
        // already typed, or at the name itself when there is none.
        if (mShouldKeepSilence || style == null) {
            return;
        }
        StringBuilder sb = new StringBuilder().append(mEmotionInputHelper.getInputText());
        sb.append(targetHasPrefix ? "@" : "");
        sb.append(style);
        sb.append(" ");
        String result = sb.toString();
        mEmotionInputHelper.setText(result);
        // nameStart is the index of the name's first character. For example, existing text "hi @"
        // with style "abc" and targetHasPrefix false gives "hi @abc " (length 8), so nameStart is
        // 4, atStart is 3 and end is 7.
        int nameStart = result.length() - 1 - style.length();
        int atStart = nameStart > 0 && result.charAt(nameStart - 1) == '@' ? nameStart - 1 : nameStart;
        AtTarget atTarget = new AtTarget(style, userId, atStart, result.lastIndexOf(" "));
        mAtTargets.add(atTarget);
    }

    public void appendEmotion(Emotion emotion) {
        mEmotionInputHelper.insertEmotion(emotion);
    }

    public void setKeepSilence(boolean keepSilence) {
        // A repeated call with the same value does nothing, so the input text is not reset.
        if (keepSilence == this.mShouldKeepSilence) {
            return;
        }
        mShouldKeepSilence = keepSilence;

        if (mShouldKeepSilence) {
            inputText.setEnabled(false);
            // While silenced, the field holds the silence notice and all three toggle buttons are
            // unselected.
            inputText.setText(ImResources.StringRes.keeping_silence);
            inputText.setGravity(Gravity.CENTER);
            setSelectedButton(null);
        } else {
            inputText.setEnabled(true);
            // Lifting the silence clears the field rather than restoring the earlier input.
            inputText.setText("");
            inputText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    public void setSelectedButton(final View selectedButton) {
        // Leaves at most one of voice, emotion and more selected, or none when null is passed. A
        // button outside these three is still marked selected, with all three cleared.
        CollectionUtils.forEachQuietly(Arrays.asList(inputVoice, inputEmotion, inputMore), new Consumer<View>() {
            @Override
            public void accept(View view) {
                if (view != selectedButton) {
                    view.setSelected(false);
                }
            }
        });

        if (selectedButton != null) {
            selectedButton.setSelected(true);
        }
    }

    public void postDeleteEmotion() {
        mEmotionInputHelper.deleteEmotion();
    }

    public void postSendEmotions() {
        sendText();
    }

    private AtTarget findAtTargetByPosition(final int position) {
        return CollectionUtils.findMatch(mAtTargets, new Predicate<AtTarget>() {
            @Override
            public boolean test(AtTarget atTarget) {
                // Matches by end, the index of the space after the name, because the delete check
                // passes the index of the character being removed.
                return atTarget.end == position;
            }
        });
    }

    /*
    解析@格式的时候，以start和end分别定位到@和空格，然后获取子字符串，不包含前后为真，因此后面在截的时候需要多加一个
     */
    private List<AtTarget> verifiedAtTargets(final String text) {
        // 移除在文本中已找不到名字的@对象
        CollectionUtils.removeMatching(mAtTargets, new Predicate<AtTarget>() {
            @Override
            public boolean test(AtTarget atTarget) {
                String past;
                try {
                    // The substring runs from start through end inclusive, so the trailing space
                    // is part of the checked text. Offsets beyond the text length throw, and the
                    // mention is dropped.
                    past = text.substring(atTarget.start, atTarget.end + 1);
                } catch (IndexOutOfBoundsException ignored) {
                    return true;
                }

                return !past.contains(atTarget.name);
            }
        });

        // A copy is returned, so the callback's list does not change with later edits to
        // mAtTargets.
        return new ArrayList<>(mAtTargets);
    }

    public void toggleInputVisible(boolean visible) {
        if (visible) {
            inputText.setVisibility(VISIBLE);
        } else {
            inputText.setVisibility(GONE);
        }
    }

    @Override
    public void afterSetInputContent(String text, int textLength) {
        // Setting empty content drops all mentions, and setting any content re-enables the '@'
        // prompt.
        if (TextUtils.isEmpty(text)) {
            mAtTargets.clear();
        }
        mReadyForAtSomebody = true;
    }


    public static class AtTarget {
        String name;
        public String userId;
        int start, end;

        /**
         * @param name 原始截下来的字符串
         * @param start 字符串@的位置，从开始位置截字符串的时候需要 +1
         * @param end 字符串结束位置，是空格的位置，从结束位置截字符串的时候，需要 -1
         */
        AtTarget(String name, String userId, int start, int end) {
            this.name = name;
            this.userId = userId;
            this.start = start;
            this.end = end;
        }
    }

    public interface ChatInputCallback {

        void onAtRequested(ChatInputBar chatInputBar);

        void onAlbumClick(ChatInputBar chatInputBar);

        void onCameraClick(ChatInputBar chatInputBar);

        void onSend(String text, List<AtTarget> atTargets, ChatInputBar chatInputBar);
    }
}
