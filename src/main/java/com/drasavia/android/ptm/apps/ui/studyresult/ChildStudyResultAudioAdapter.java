/*
 * Shows voice clips as bubble rows whose width grows with clip length, each with a toggle button,
 * a sound-wave seek bar, a duration label and a downloading indicator. Each item's AudioData is
 * stored as the tag of its clickable views, so the shared click handler can find the clicked item.
 * A click moves that item's status along a fixed transition and then asks the AudioActionListener
 * to change playback. Dragging the seek bar holds playback at touch start and seeks at touch end,
 * and positionForAudio maps an AudioItem back to its row.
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
import com.drasavia.android.components.SeekBarWithSoundWaveGreen;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.audio.AudioAdapterCallback;
import com.drasavia.android.ptm.audio.AudioItem;
import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.DownloadingIndicatorComponent;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.List;

public class ChildStudyResultAudioAdapter extends BaseQuickAdapter<AudioData, BaseViewHolder>
    implements View.OnClickListener, AudioAdapterCallback {

  /**
   * Narrowest bubble width in pixels: 76dp converted once when the class loads.
   */
  private static final int minBubbleWidth = DensityUtils.dp2px(76.0F);

  /**
   * Filled in the constructor from the activity's default display; its widthPixels sets the widest
   * bubble allowed.
   */
  private final DisplayMetrics displayMetrics = new DisplayMetrics();

  private AudioActionListener listener;

  public interface AudioActionListener {
    void onToggleAudioPlaying(AudioData audioData, ChildStudyResultAudioAdapter adapter);

    void onHoldAudioPlaying(ChildStudyResultAudioAdapter adapter);

    void onSeekAudioProgress(int position, ChildStudyResultAudioAdapter adapter);
  }

  /**
   * context must be an Activity, since it is cast to read the display metrics.
   */
  ChildStudyResultAudioAdapter(Context context, List<AudioData> audioDataList) {
    super(R.layout.item_child_study_result_audio, audioDataList);

    Activity activity = (Activity) context;
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
  }

  public void setListener(AudioActionListener listener) {
    this.listener = listener;
  }


  /**
   * Both ids lead to the same toggle; the clicked view's tag, not a position, identifies the item.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_toggle) {
      togglePlayback(v);
    }

    if (id == R.id.voice_seek_bar_parent) {
      togglePlayback(v);
    }

  }

  @Override
  protected BaseViewHolder createBaseViewHolder(View view) {
    // Listeners are attached once per created holder, not on each bind, so they act on whatever
    // AudioData the views carry at click time.
    BaseViewHolder vh = super.createBaseViewHolder(view);

    vh.setOnClickListener(R.id.iv_toggle, this);
    vh.setOnClickListener(R.id.voice_seek_bar_parent, this);
    SeekBarWithSoundWaveGreen seekBar = vh.getView(R.id.voice_seek_bar);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          seekBar.setProgress(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // listener is used here without a null check, so setListener must have been called before
        // a seek bar is dragged.
        listener.onHoldAudioPlaying(ChildStudyResultAudioAdapter.this);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        listener.onSeekAudioProgress(seekBar.getProgress(), ChildStudyResultAudioAdapter.this);
      }


    });

    return vh;
  }


  @SuppressLint("DefaultLocale")
  @Override
  protected void convert(BaseViewHolder helper, AudioData audioData) {
    bindAudioItem(helper, audioData);
  }

  @SuppressLint("DefaultLocale")
  protected void bindAudioItem(
      BaseViewHolder helper,
      AudioData audioData) {
    // The duration in milliseconds is rounded up to whole seconds. For example, 2500 gives 3
    // and 1000 gives 1.
    int seconds = (int) Math.ceil(audioData.getDurationMs() / 1000f);
    // Width comes from calculateBound with the seconds, the 76dp minimum and 77.6% of screen width
    // as the maximum; on a 1080px-wide screen that cap is round(838.08) = 838px.
    helper.itemView.getLayoutParams().width = AudioUtils.calculateBound(seconds,minBubbleWidth,Math.round(displayMetrics.widthPixels * 0.776f));

    View playbackView = helper.getView(R.id.iv_toggle);
    SeekBarWithSoundWaveGreen seekBar = helper.getView(R.id.voice_seek_bar);
    ClickableSeekBarSupport clickableSeekBarSupport = (ClickableSeekBarSupport) seekBar.getParent();
    TextView durationTextView = helper.getView(R.id.tv_voice_duration);
    DownloadingIndicatorComponent proBar = helper.getView(R.id.downloading_indicator);

    // Whole seconds followed by a double quote, so 3 seconds shows as 3".
    durationTextView.setText(String.format("%d\"", seconds));

    seekBar.setTag(audioData);
    seekBar.setEnabled(isPlayable(audioData));
    // The seek range uses getDuration while the label uses getDurationMs; progress restores the
    // item's stored position on rebind.
    seekBar.setMax(audioData.getDuration());
    seekBar.setProgress(audioData.getPosition());
    seekBar.setSoundWave(audioData.getData());
    // The indicator is visible only for status 4, and the toggle is selected only for status 1.
    proBar.setVisibility(audioData.getStatus() == 4 ? View.VISIBLE : View.GONE);
    playbackView.setSelected((audioData.getStatus() == 1));
    playbackView.setTag(audioData);//tag for playback click
    clickableSeekBarSupport.setTag(audioData);//tag for playback click
  }

  /**
   * The seek bar is enabled only in status 1 or 2.
   */
  private boolean isPlayable(AudioData audioData) {
    int status = audioData.getStatus();
    return status == 1 || status == 2;
  }

  private void togglePlayback(View playbackView) {

    // Views with no tag yet are ignored, so a click before binding does nothing.
    if (playbackView.getTag() == null) {
      return;
    }

    AudioData audioData = (AudioData) playbackView.getTag();

    // Transitions are 0 to 1, 1 or 3 to 2, and 2 to 3; any other value, such as 4, stays as it is,
    // but the listener below is still called.
    switch (audioData.getStatus()) {
      case 0:
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A muted music stream only triggers a toast; the status still changes and playback is
        // still requested.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
          new PtmToaster(mContext).toast(R.string.music_volume_0);
        }
        // Stored play mode defaults to 1 when unset; only 2 routes output to the speaker, and
        // every other value uses the earpiece.
        int playModePreset = PreferenceHelper.getInstance(mContext).getInt("key_audio_play_mode", 1);
        if (playModePreset == 2) {
          ActivityTracker.switchToSpeaker(mContext);
        } else {
          ActivityTracker.switchToEarpiece(mContext);
        }
        audioData.setStatus(1);
        break;
      case 1:
      case 3:
        audioData.setStatus(2);
        break;
      case 2:
        audioData.setStatus(3);
        break;
      default:
    }

    // request playback change for record we clicked
    if (listener != null) {
      listener.onToggleAudioPlaying(audioData, this);
    }
  }

  @Override
  public int positionForAudio(final AudioItem audio) {
    return CollectionUtils.indexOfMatch(getData(), new Predicate<AudioData>() {
      @Override
      public boolean test(AudioData element) {
        return element.isSameAudio(audio);
      }
    });
  }
}
