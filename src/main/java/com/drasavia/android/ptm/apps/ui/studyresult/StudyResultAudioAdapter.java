/*
 * Binds a list of AudioData rows for the study result screen, sizing each row by its duration and
 * driving a seek bar, a toggle button and a download indicator from the item's status code. Taps
 * on the toggle or on the seek bar's parent move the shared AudioData through statuses 0 to 3 in
 * toggleAudio, then report it to the AudioActionListener. The listener also gets the adapter, so
 * it can find rows through positionForAudio. Seek bar drags send hold and seek events to the same
 * listener. convert stores each item as a tag on the clickable views, so clicks act only after a
 * row has been bound.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.ClickableSeekBarSupport;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.audio.AudioAdapterCallback;
import com.drasavia.android.ptm.audio.AudioItem;
import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.base.DateUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.DownloadingIndicatorComponent;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.List;

public class StudyResultAudioAdapter extends BaseQuickAdapter<AudioData, BaseViewHolder> implements View.OnClickListener, AudioAdapterCallback {
    /**
     * Lower bound for a row's width in pixels, converted once from 94 dp.
     */
    private static final int minItemWidth = DensityUtils.dp(94f);
    /**
     * Filled in the constructor with the window's metrics. Only widthPixels is read, and it sets
     * the upper width bound in convert.
     */
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    private AudioActionListener listener;

    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    StudyResultAudioAdapter(Context context, List<AudioData> source) {
        super(R.layout.item_study_result_audio, source);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    public void setListener(AudioActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both the toggle icon and the seek bar's parent container start or pause the same item, since
     * convert tags both with it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_toggle) {
            toggleAudio(v);
        }
        if (v.getId() == R.id.voice_seek_bar_parent) {
            toggleAudio(v);
        }
    }

    /**
     * Listeners are attached once per view holder rather than on every bind. The seek bar listener
     * keeps this holder's duration view, so it always writes to the row it belongs to.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        BaseViewHolder holder = super.createBaseViewHolder(view);
        holder.setOnClickListener(R.id.iv_toggle, this);
        holder.setOnClickListener(R.id.voice_seek_bar_parent, this);
        final TextView durationView = holder.getView(R.id.tv_voice_duration);
        ((SeekBar) holder.getView(R.id.voice_seek_bar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekBar.setProgress(progress);
                }
                // A progress of 0 leaves the text alone, so a reset seek bar keeps the duration
                // text set in convert.
                if (progress != 0) {
                    setDurationText(progress, durationView);
                }
            }

            // No null check here, so setListener must be called before a user can drag a seek bar.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onHoldAudioPlaying(StudyResultAudioAdapter.this);
            }

            // The final thumb position goes to the listener, and the label then shows that same
            // position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekAudioProgress(seekBar.getProgress(), StudyResultAudioAdapter.this);
                setDurationText(seekBar.getProgress(), durationView);
            }
        });
        return holder;
    }

    /**
     * Each bind resets width, duration text, seek range and position, the enabled state, the
     * download indicator and the selected state. Recycled rows therefore carry nothing over,
     * except duration text for statuses other than 0 and 2.
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(BaseViewHolder holder, AudioData item) {
        // The duration in milliseconds is rounded up to whole seconds, e.g. 1500 -> 2. The
        // width runs from minItemWidth up to 77.6% of the screen width, e.g. 838 px on a 1080 px
        // screen.
        int duration = (int) Math.ceil(item.getDurationMs() / 1000f);
        holder.itemView.getLayoutParams().width = AudioUtils.calculateBound(duration, minItemWidth, Math.round(displayMetrics.widthPixels * .776f));

        final View toggleView = holder.getView(R.id.iv_toggle);
        final SeekBar seekBar = holder.getView(R.id.voice_seek_bar);
        final ClickableSeekBarSupport seekBarParent = (ClickableSeekBarSupport) seekBar.getParent();
        final TextView durationView = holder.getView(R.id.tv_voice_duration);
        final DownloadingIndicatorComponent downloadIndicator = holder.getView(R.id.downloading_indicator);

        // set duration by status
        if (item.getStatus() == 0) {
            // Status 0 shows the text from getDurationMs() and status 2 shows getDuration(). Any
            // other status keeps the text the row already had.
            setDurationText((int) Math.ceil(item.getDurationMs()), durationView);
        } else if (item.getStatus() == 2) {
            setDurationText(item.getDuration(), durationView);
        }
        // The item tag lets toggleAudio find the data behind a clicked view without a position
        // lookup.
        seekBar.setTag(item);
        // Dragging is only possible in statuses 1 and 2. Statuses 0, 3 and 4 give a disabled seek
        // bar.
        seekBar.setEnabled(isPlayable(item));
        seekBar.setMax(item.getDuration());
        seekBar.setProgress(item.getPosition());

        // status 4 means the audio is still downloading
        downloadIndicator.setVisibility(item.getStatus() == 4 ? View.VISIBLE : View.GONE);
        downloadIndicator.setDownloading(item.getStatus() == 4, true);
        // The toggle icon shows its selected state only for status 1.
        toggleView.setSelected(item.getStatus() == 1);
        toggleView.setTag(item);
        seekBarParent.setTag(item);
    }

    private boolean isPlayable(AudioData model) {
        int status = model.getStatus();
        return status == 1 || status == 2;
    }

    /**
     * Changes the status on the shared AudioData in place before the listener hears of it. The
     * adapter itself does not refresh the row here.
     */
    private void toggleAudio(View v) {
        if (v.getTag() == null) {
            return;
        }
        AudioData tag = (AudioData) v.getTag();
        // Statuses 0→1, 1→2, 2→3 and 3→2. Any other value, such as 4 while downloading, leaves the
        // status unchanged, but the listener is still notified.
        switch (tag.getStatus()) {
            case 0:
                final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A muted music stream only shows a warning toast. The status still becomes 1.
                if (volume == 0) {
                    new PtmToaster(mContext).toast(R.string.music_volume_0);
                }
                // The saved play mode picks the route: 2 means earpiece, and any other value,
                // including the default 1, means speaker.
                int audioMode = PreferenceHelper.getInstance(mContext).getInt("key_audio_play_mode", 1);
                if (audioMode == 2) {
                    ActivityTracker.useEarpiece(mContext);
                } else {
                    ActivityTracker.useSpeaker(mContext);
                }
                tag.setStatus(1);
                break;
            case 1:
            case 3:
                tag.setStatus(2);
                break;
            case 2:
                tag.setStatus(3);
                break;
        }
        if (listener != null) {
            listener.onToggleAudioPlaying(tag, this);
        }
    }

    /**
     * Finds the first row whose AudioData matches the given audio by isSameAudio. The index and
     * the no-match result come from CollectionUtils.indexOfMatch.
     */
    @Override
    public int positionForAudio(final AudioItem audio) {
        return CollectionUtils.indexOfMatch(getData(), new Predicate<AudioData>() {
            @Override
            public boolean test(AudioData audioData) {
                return audioData.isSameAudio(audio);
            }
        });
    }

    /**
     * DateUtils.formatDuration gets whatever value the caller passes. Callers pass milliseconds
     * for status 0 and the item's getDuration or seek progress otherwise.
     */
    private void setDurationText(int duration, TextView view) {
        view.setText(DateUtils.formatDuration(duration));
    }

    /**
     * Implemented by StudyResultDataRenderer, which forwards each event to its own Callback.
     */
    public interface AudioActionListener {

        void onToggleAudioPlaying(AudioData source, StudyResultAudioAdapter adapter);

        void onHoldAudioPlaying(StudyResultAudioAdapter adapter);

        void onSeekAudioProgress(int position, StudyResultAudioAdapter adapter);
    }
}
