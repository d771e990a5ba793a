/*
 * Reply input bar with an EditText capped at INPUT_LIMIT characters and voice, emoji, album,
 * remark and star buttons, inflated from a layout in init. Text is read, written and has emotions
 * inserted or deleted through an EmotionInputHelper bound to the EditText. The send IME action and
 * every text change are reported to the InputBarCallback. The buttons are exposed through getters
 * so the host can attach click handling. Setters toggle their selection, red dots, visibility and
 * clickability.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.emotion.Emotion;
import com.drasavia.android.ptm.im.ui.emotion.EmotionInputHelper;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.Arrays;
import java.util.List;

/**
 * 回复端输入条
 */
public class RnReplyInputBar extends FrameLayout implements EmotionInputHelper.EmotionInputListener {
    private View inputVoice;
    private View inputEmotion;
    private View inputAlbum;
    private View inputRemark;
    private View inputStar;
    private EditText inputText;
    private TextView tvImageNum;
    private View newFlag;
    private View newFlagStar;
    private RelativeLayout rlVoiceModule;
    private RelativeLayout rlImageModule;
    private RelativeLayout rlStarModule;
    private ImageView ivOpenAndRetract;
    /**
     * True while the text box is expanded to 228dp; it is flipped by taps on ivOpenAndRetract.
     */
    private boolean isOpen;


    private EmotionInputHelper mEmotionInputHelper;

    public RnReplyInputBar(Context context) {
        super(context);
        init(context);
    }

    public RnReplyInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RnReplyInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must be set before the send action fires: onTextChange is null-checked, but sendText calls
     * onSendText without a check.
     */
    private InputBarCallback callback;

    public void setCallback(InputBarCallback callback) {
        this.callback = callback;
    }

    private void init(Context context) {
        final View view = inflate(context, R.layout.layout_rn_reply_input_bar, this);
        inputText = (EditText) view.findViewById(R.id.text_input);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Returning true consumes the send action; empty content returns false and
                    // leaves the action to default handling.
                    return sendText();
                }
                return false;
            }
        });
        // The filter caps length at 1000 on input, and afterTextChanged checks the same limit
        // again.
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_LIMIT)});
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Removing one character while inserting none is a single-character delete, such
                // as a backspace; the helper gets the text and the start so it can handle an
                // emotion there.
                if (count == 1 && after == 0) {
                    // possible user delete emotion when pressing DEL button
                    if (mEmotionInputHelper.handleDelete(s, start)) {
                        return;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //限制最大字数 1000
                if (s.length() > INPUT_LIMIT) {
                    // setText here fires this watcher again, but the new length equals
                    // INPUT_LIMIT, so the check fails and it does not recurse. The cursor then
                    // moves to the end and a toast reports the limit.
                    inputText.setText(s.subSequence(0, INPUT_LIMIT));
                    inputText.setSelection(INPUT_LIMIT);
                    new PtmToaster(getContext()).toast(R.string.reply_input_max_lenth_reached);
                }
                if (null != callback) {
                    callback.onTextChange(s, RnReplyInputBar.this);
                }
            }
        });
        inputVoice = view.findViewById(R.id.input_voice);
        inputEmotion = view.findViewById(R.id.input_emoji);
        inputAlbum = view.findViewById(R.id.input_album);
        tvImageNum = (TextView) view.findViewById(R.id.tv_image_num);
        newFlag = view.findViewById(R.id.view_flag);
        inputRemark = view.findViewById(R.id.input_remark);
        inputStar = view.findViewById(R.id.input_star);
        newFlagStar = view.findViewById(R.id.view_flag_star);
        rlVoiceModule = (RelativeLayout) view.findViewById(R.id.rl_voice_module);
        rlImageModule = (RelativeLayout) view.findViewById(R.id.rl_image_module);
        rlStarModule = (RelativeLayout) view.findViewById(R.id.rl_star_module);

        ivOpenAndRetract = (ImageView) view.findViewById(R.id.iv_zoom);
        ivOpenAndRetract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires inputText's parent in the inflated layout to be a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inputText.getLayoutParams();

                //收起状态
                if (!isOpen) {
                    isOpen = true;
                    // Toggles between 36dp and 228dp. The icon's selected state mirrors isOpen so
                    // its drawable can show the current mode.
                    layoutParams.height = DensityUtils.dp2px(228f);
                } else {//展开状态
                    isOpen = false;
                    layoutParams.height = DensityUtils.dp2px(36f);
                }
                ivOpenAndRetract.setSelected(isOpen);
                inputText.setLayoutParams(layoutParams);
            }
        });
        //默认不显示小红点
        newFlag.setVisibility(INVISIBLE);
        // Built last: the TextWatcher above reads this field, and no text changes before this line
        // runs.
        mEmotionInputHelper = new EmotionInputHelper(inputText, this, INPUT_LIMIT);
    }

    private boolean sendText() {
        String text = getInputContent();
        // Content comes from the helper, not from the raw EditText text; only non-empty content is
        // sent, and the box is then cleared through the helper.
        if (!TextUtils.isEmpty(text)) {
            callback.onSendText(text, RnReplyInputBar.this);
            setInputContent("");
            return true;
        }
        return false;
    }

    public void setTvImageNum(int count) {
        if (tvImageNum == null) {
            return;
        }
        // Zero hides the badge; any other value, including a negative one, is shown as its number.
        if (count == 0) {
            tvImageNum.setVisibility(GONE);
        } else {
            tvImageNum.setVisibility(VISIBLE);
            tvImageNum.setText(String.valueOf(count));
        }
    }

    public void setDisableAudioRedDot(boolean disableRedDot) {
        // Passing true shows the dot and false hides it.
        newFlag.setVisibility(disableRedDot ? VISIBLE : INVISIBLE);
    }

    public void setDisableStarRedDot(boolean disableRedDot) {
        newFlagStar.setVisibility(disableRedDot ? VISIBLE : INVISIBLE);
    }

    public View getInputEmotionButton() {
        return inputEmotion;
    }

    public View getInputVoiceButton() {
        return inputVoice;
    }

    public View getInputAlbumButton() {
        return inputAlbum;
    }

    public View getInputRemarkButton() {
        return inputRemark;
    }

    public View getInputStarButton() {
        return inputStar;
    }

    public EditText getEditText() {
        return inputText;
    }

    public String getInputContent() {
        return mEmotionInputHelper.getContent();
    }

    public void setInputContent(String text) {
        mEmotionInputHelper.setContent(text);
    }

    public void appendEmotion(Emotion emotion) {
        mEmotionInputHelper.appendEmotion(emotion);
    }

    public void setSelectedButton(final View selectedView) {
        // Covers the five buttons: every one except selectedView is deselected, and a null
        // selectedView leaves all of them unselected.
        List<View> allViews = Arrays.asList(new View[]{inputVoice, inputEmotion, inputAlbum, inputRemark, inputStar});
        CollectionUtils.forEachQuietly(allViews, new Consumer<View>() {
            @Override
            public void accept(View view) {
                if (view != selectedView) {
                    view.setSelected(false);
                }
            }
        });
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    public void postDeleteEmotion() {
        mEmotionInputHelper.deleteEmotion();
    }

    public void setVoiceModuleVisible(int visibility) {
        if (rlVoiceModule != null) {
            rlVoiceModule.setVisibility(visibility);
        }
    }

    public void setImageModuleVisible(int visibility) {
        if (rlImageModule != null) {
            rlImageModule.setVisibility(visibility);
        }
    }

    public void setEmojiModuleVisible(int visibility) {
        if (inputEmotion != null) {
            inputEmotion.setVisibility(visibility);
        }
    }

    public void setRemarkModuleVisible(int visibility) {
        if (inputRemark != null) {
            inputRemark.setVisibility(visibility);
        }
    }

    public void setStarModuleVisible(int visibility) {
        if (rlStarModule != null) {
            rlStarModule.setVisibility(visibility);
        }
    }

    public void setViewClickable(boolean can) {
        // Only the EditText is disabled; the buttons lose clickability but keep their enabled
        // state.
        inputText.setEnabled(can);
        ivOpenAndRetract.setClickable(can);
        inputEmotion.setClickable(can);
        inputVoice.setClickable(can);
        inputAlbum.setClickable(can);
        inputRemark.setClickable(can);
        inputStar.setClickable(can);
    }

    public interface InputBarCallback {
        void onSendText(String text, RnReplyInputBar inputBar);

        void onTextChange(Editable editable, RnReplyInputBar inputBar);
    }

    /**
     * There is nothing to do after the helper sets content; the method exists to satisfy
     * EmotionInputListener.
     */
    @Override
    public void afterSetInputContent(String text, int position) {

    }

    /**
     * Shared by the length filter, the truncation in afterTextChanged and the EmotionInputHelper.
     */
    public static final int INPUT_LIMIT = 1000;
}
