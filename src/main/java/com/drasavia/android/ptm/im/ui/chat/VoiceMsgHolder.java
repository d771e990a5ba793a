/*
 * Renders a voice message bubble: the duration text, a sound-wave seek bar whose bubble width
 * depends on the duration, a new-message flag, a play/pause toggle and an optional voice-to-text
 * area. bind puts the message on the toggle, the seek bar and its container as tags, and the click
 * handlers read it back from there. A tap on the toggle or on the container moves the message's
 * playStatus through a small cycle and notifies the listener. The bubble width needs the
 * container's measured maximum width; when that is still 0, the holder waits for a layout pass and
 * then asks the listener to relayout its adapter position.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasavia.android.components.ClickableSeekBarSupport;
import com.drasavia.android.components.SeekBarWithSoundWave;
import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.audio.voice2text.TranscribeOutcome;
import com.drasavia.android.ptm.audio.voice2text.Voice2TextResultRenderer;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.ActivityIndicator;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

/**
 * 呈现声音消息
 */
public class VoiceMsgHolder extends MessageViewHolder implements View.OnLayoutChangeListener{
    TextView durationView;  //显示语音时间
    SeekBarWithSoundWave soundWaveBar;  //显示语音音频
    ImageView newFlagView; //是否有新的语音
    ImageView toggleView; //语音气泡，点击开始播放音频和暂停

    VoiceMsgListener voiceListener;
    /**
     * Stores pixels: 94 dp converted once when the class loads, used as the minimum bubble width.
     */
    private static final int MIN_BUBBLE_WIDTH_DP = DensityUtils.dpToPx(94);

    ClickableSeekBarSupport seekBarContainer; //拖动条

    public interface VoiceMsgListener extends MessageEventListener{
        /**
         * 播放按钮点击，返回 false 时不切换播放状态
         */
        boolean onToggleClick(ChatMessage2 msg, VoiceMsgHolder holder);
        void onSeekStart();
        void onSeekStop(int progress);

        /**
         * 请求重新布局指定位置
         */
        void onRelayoutRequested(int position);

        /**
         * 播放状态切换后回调
         */
        void onVoiceLongClick(ChatMessage2 msg, VoiceMsgHolder holder, View toggle);

        /**
         * 请求语音转文字
         */
        void onVoiceTextReady(ChatMessage2 msg, com.bumptech.glide.request.target.Target<TranscribeOutcome> target);
    }

    View voiceTextContainer;
    View splitView;  //语音消息和语音转文字消息分隔线

    ActivityIndicator transcribeIndicator;  //语音转文字状态
    Voice2TextResultRenderer voiceTextView;  //显示语音转文字
    View transcribeStatusView; //语音转文字成功标识

    @Override
    public int getContentLayoutRes(Side side) {
        return side == Side.Left ? ImResources.layout.voice_msg_content_left : ImResources.layout.voice_msg_content_right;
    }

    public VoiceMsgHolder(Context context, Side side, final VoiceMsgListener listener) {
        super(context, side, listener);
        this.voiceListener = listener;

        durationView = (TextView) itemView.findViewById(ImResources.id.tv_voice_duration);
        soundWaveBar = (SeekBarWithSoundWave) itemView.findViewById(ImResources.id.voice_seek_bar);
        newFlagView = (ImageView) itemView.findViewById(ImResources.id.new_voice_flag);
        toggleView = (ImageView) itemView.findViewById(ImResources.id.iv_toggle);
        //play or pause, audio click
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only in bind, so a tap on a holder that was never bound is
                // ignored.
                if(v.getTag() == null) return;
                ChatMessage2 msg = (ChatMessage2) v.getTag();
                // When onToggleClick returns false, playStatus stays unchanged and no further
                // callback runs.
                if(!listener.onToggleClick(msg,VoiceMsgHolder.this)) return;
                // Transitions: 0 goes to 1, 1 or 3 go to 2, and 2 goes to 3. Any other value, such
                // as 4, is left as it is. Starting from 0, taps give 1, 2, 3, then 2 again, and
                // the cycle repeats between 2 and 3.
                switch (msg.getPlayStatus()){
                    case 0:
                        msg.setPlayStatus(1);
                        break;
                    case 1:
                    case 3:
                        msg.setPlayStatus(2);
                        break;
                    case 2:
                        msg.setPlayStatus(3);
                        break;
                }
                // Runs after every accepted toggle, with the new playStatus already set.
                voiceListener.onVoiceLongClick(msg, VoiceMsgHolder.this, itemView);
            }
        });
        // The seek bar's direct parent must be a ClickableSeekBarSupport or this cast fails.
        // Tapping that container goes through the toggle's own click path.
        seekBarContainer = (ClickableSeekBarSupport) soundWaveBar.getParent();
        seekBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toggleView.performClick();
            }
        });
        // The message comes from the container's tag, set in bind. Returning true consumes the
        // long press, so no click follows it.
        seekBarContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onContentLongClick((ChatMessage2) v.getTag(), itemView, v);
                return true;
            }
        });

        soundWaveBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag only moves the bar; the position is reported once, through onSeekStop
                // with the final progress.
                if(fromUser) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onSeekStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekStop(seekBar.getProgress());
            }
        });

        splitView = itemView.findViewById(ImResources.id.vertical_split);
        voiceTextContainer = itemView.findViewById(ImResources.id.voice_text_parent);
        transcribeIndicator = (ActivityIndicator) voiceTextContainer.findViewById(ImResources.id.transcriber_indicator);
        voiceTextView = (Voice2TextResultRenderer) itemView.findViewById(ImResources.id.tv_voice_text);
        transcribeStatusView = itemView.findViewById(ImResources.id.tv_transcribe_status);

        voiceTextView.bindTranscriberIndicator(transcribeIndicator);
        voiceTextView.bindTranscribeSucceedFlag(transcribeStatusView);
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void bind(ChatMessage2 msg) {
        super.bind(msg);
        MediaContent voiceInfo = msg.getMediaContent();
        if(voiceInfo != null) {
            durationView.setText(String.format("%d\"", voiceInfo.duration));
            //检测容器的实际宽度
            if(contentContainer.getMaxWidthRelativeToParent() == 0){
                contentContainer.addOnLayoutChangeListener(this); //后续布局完成，再调整位置
            }else {
                //对齐
                ViewGroup parent = (ViewGroup) seekBarContainer.getParent();
                // The width is derived from the duration, the 94 dp minimum and the measured
                // maximum, and it applies on the parent's next layout.
                parent.getLayoutParams().width = calcBubbleWidth(voiceInfo);
            }
            soundWaveBar.setSoundWave(voiceInfo.getAudioBytes());
        }

        // mediaStatus 1 hides the new flag and any other value shows it. The null check covers a
        // layout that has no flag view.
        if(newFlagView != null)newFlagView.setVisibility(msg.getMediaStatus() == 1?View.GONE:View.VISIBLE);

        seekBarContainer.setTag(msg);
        toggleView.setTag(msg);
        toggleView.setSelected(msg.getPlayStatus() == 1);
        soundWaveBar.setTag(msg);
        soundWaveBar.setProgress(msg.getPlayProgress());
        soundWaveBar.setMax(msg.getPlayDuration());
        // Dragging is allowed only in playStatus 1 or 2; 0, 3, 4 and any other value disable the
        // bar.
        soundWaveBar.setEnabled(isSeekEnabled(msg));
        // playStatus 4 means the audio is downloading.
        boolean downloading = msg.getPlayStatus() == 4;
        downloadingIndicator.setVisibility(downloading?View.VISIBLE:View.GONE);
        downloadingIndicator.setDownloading(downloading);

        voiceTextContainer.setVisibility(shouldShowVoiceText(msg)?View.VISIBLE:View.GONE);
        // The divider always mirrors the text area's visibility.
        splitView.setVisibility(voiceTextContainer.getVisibility());

        voiceTextView.bindVoice2TextResult(msg);
        //语音转文字结果处理
        if(voiceTextContainer.getVisibility() == View.VISIBLE) {
            int resultState = msg.getRecognizeStatus();//voice text recognition status
            // Status 0 asks the listener to recognise the speech, with voiceTextView as the Glide
            // target that receives the TranscribeOutcome. Any other status is rendered at once
            // from the stored text.
            if (resultState == 0) {
                if (voiceListener != null)voiceListener.onVoiceTextReady(msg, voiceTextView);
            } else {
                voiceTextView.update(resultState, msg.getText());
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first keeps this a one-shot per registration. The listener is then asked
        // to relayout this position, and a later bind can find a non-zero maximum width and set
        // the bubble width.
        contentContainer.removeOnLayoutChangeListener(this);
        voiceListener.onRelayoutRequested(getAdapterPosition());
    }

    private int calcBubbleWidth(MediaContent audio) {
        return MessageConverter.calculateBubbleWidth(audio.duration, MIN_BUBBLE_WIDTH_DP, contentContainer.getMaxWidthRelativeToParent());
    }

    /**
     * 是否显示语音转文字区域：wav 语音且已发送成功
     */
    private boolean shouldShowVoiceText(ChatMessage2 msg){
        // Example: a wav message with sendStatus 1 shows the area. The same message with another
        // sendStatus, or with a URL that AudioUtils.isWav rejects, hides both the area and the
        // divider.
        return msg.getMediaContent() != null && AudioUtils.isWav(msg.getMediaContent().url) && msg.getSendStatus() == 1;
    }

    /**
     * 能否拖动
     */
    private boolean isSeekEnabled(ChatMessage2 msg){
        return msg.getPlayStatus() == 1 ||
                msg.getPlayStatus() == 2;
    }
}
