/*
 * Runs a voice recording screen inside an activity and returns the recording to its caller as an
 * activity result. On inflation it loads any audio passed in the launch extras, asks for recording
 * and storage permissions, and wires an AudioLayout with a recorder and this delegate as its
 * callback. Recorder callbacks keep isRecording current and fill mAudioData. Sending finishes with
 * confirm, while tapping outside finishes with cancel, after a confirmation dialog if a recording
 * is in progress. Both exits return RESULT_OK with the audio and the submit type, which
 * RnVoiceInputCallback reads.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.im.ui.chat.VoicePlaybackRecorder;
import com.drasavia.android.ptm.im.ui.chat.audio.AudioFileBean;
import com.drasavia.android.ptm.im.ui.chat.audio.AudioLayout;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.components.ui.ActivityDelegate;
import com.drasavia.zhixuezhen.app.teacher.R;

import com.drasavia.android.ptm.base.medias.picker.PermissionRequester;

public class RnVoiceInputDelegate extends ActivityDelegate implements View.OnClickListener, AudioLayout.Callback {
  public static final int REQ_VOICE_INPUT = 8200;

  /**
   * Submit types sent back under EXTRA_SUBMIT_TYPE.
   */
  public static final String CONFIRM = "confirm";
  public static final String CANCEL = "cancel";

  /**
   * Launch-extras key for audio to preload, kept apart from EXTRA_AUDIO_DATA, which is the result
   * key.
   */
  public static final String EXTRA_AUDIO = "extra_audio";
  public static final String EXTRA_SUBMIT_TYPE = "extra_submit_type";
  public static final String EXTRA_AUDIO_DATA = "EXTRA_AUDIO_DATA";

  private BaseActivity activity;
  private AudioLayout mAudioLayout;
  private AudioFileBean mAudioData;
  private View mViewOutside;

  /**
   * True from a recording start or duration update until its finish, cancel or failure; it decides
   * whether leaving needs a prompt and whether onStop cancels the recording.
   */
  private boolean isRecording;

  public static Bundle bundle(Class<? extends ActivityDelegate> clazz, AudioFileBean data) {
    Bundle bundle = new Bundle();
    bundle.putString("extra_delegate_clazz", clazz.getName());
    bundle.putParcelable(EXTRA_AUDIO, data);
    return bundle;
  }

  public RnVoiceInputDelegate(BaseActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onViewsInflated(View rootView) {
    Bundle bundle = activity.getIntent().getExtras();
    if (bundle != null) {
      // A failing unparcel is logged and ignored, which leaves mAudioData null.
      try {
        mAudioData = bundle.getParcelable(EXTRA_AUDIO);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Requested before the layout is set up; if any of the three permissions is refused, the
    // callback shows an error toast and finishes.
    requestAudioRecordPermission();

    mAudioLayout = (AudioLayout) rootView.findViewById(R.id.replay_audio_layout);
    mAudioLayout.setRecorder(new VoicePlaybackRecorder(activity, AppDelegateProxy.from(activity).getExceptionHandler()));
    mAudioLayout.setCallback(this);

    mViewOutside = rootView.findViewById(R.id.view_outside);
    mViewOutside.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (ClickUtils.isFastClick()) {
      return;
    }
    if (v == mViewOutside) {
      if (isRecording) {
        // The recording is cancelled and the screen closed only when the dialog confirms.
        PromptFinishVoiceDialog dialog = new PromptFinishVoiceDialog(activity);
        dialog.setOnLogoutListener(new PromptFinishVoiceDialog.OnConfirmListener() {
          @Override public void onConfirm() {
            mAudioLayout.cancelRecording();
            finishWithResult(CANCEL);
          }
        });
        dialog.show();
      } else {
        finishWithResult(CANCEL);
      }
    }
  }

  /**
   * Hands mAudioData to the layout on every start; the null check covers a start before the views
   * are inflated.
   */
  @Override public void onStart() {
    super.onStart();

    if (mAudioLayout != null) {
      mAudioLayout.setAudioData(mAudioData);
    }
  }

  @Override public void onStop() {
    super.onStop();

    if (mAudioLayout != null) {
      // Leaving the screen discards an unfinished recording before the layout is told to cancel.
      if (isRecording) {
        mAudioLayout.cancelRecording();
      }
      mAudioLayout.cancel();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (mAudioLayout != null) {
      mAudioLayout.cancelRecording();
      mAudioLayout.cancel();
    }
  }

  @Override public void onVolumeChanged(int volume) {

  }

  @Override public void onSendVoice(String url, int duration, String soundWave, AudioLayout layout) {
    setAudioData(url, duration, soundWave);
    finishWithResult(CONFIRM);
  }

  /**
   * After a delete, a later cancel returns null audio, which RnVoiceInputCallback turns into an
   * empty map.
   */
  @Override public void onDeleteVoice() {
    mAudioData = null;
  }

  @Override public void onRecordingStarted() {
    isRecording = true;
  }

  @Override public void onRecordingFinished(String filePath, long durationMillis, boolean isRecording, boolean sending) {
    this.isRecording = false;

    // Round the recording length up to whole seconds
    int duration = (int) Math.ceil(durationMillis / 1000f);
    // E.g. 1,200 ms gives 2 seconds. A random sound wave for that length is stored as soundWave.
    String soundWave = MessageConverter.generateSoundWave(duration);
    // A finished recording is stored but not sent; it reaches the caller only through a later
    // send, or a cancel, since cancel also returns mAudioData.
    setAudioData(filePath, duration, soundWave);
  }

  @Override public void onRecordingDurationUpdated(long durationMillis, long durationLeft) {
    this.isRecording = true;
  }

  @Override public void onRecordingCancelled() {
    this.isRecording = false;
  }

  @Override public void onRecordingFailed(Exception exp) {
    this.isRecording = false;
  }

  private void requestAudioRecordPermission() {
    String[] permissions = new String[] {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };
    activity.requestPermissions(permissions, new PermissionRequester.Callback() {
      @Override public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean allGranted) {
        if (!allGranted) {
          errorToast(R.string.init_audio_recorder_failed);
          finish();
        }
      }
    });
  }

  /**
   * Reuses the existing AudioFileBean when there is one, so a preloaded bean is updated in place
   * rather than replaced.
   */
  private void setAudioData(String fileUrl, int duration, String soundWave) {
    if (mAudioData == null) {
      mAudioData = new AudioFileBean();
    }

    mAudioData.setFileUrl(fileUrl);
    mAudioData.setDuration(duration);
    mAudioData.setSoundWave(soundWave);
  }

  /**
   * Both confirm and cancel report RESULT_OK; the caller tells them apart by EXTRA_SUBMIT_TYPE,
   * and mAudioData may be null here.
   */
  private void finishWithResult(String type) {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putParcelable(EXTRA_AUDIO_DATA, mAudioData);
    bundle.putString(EXTRA_SUBMIT_TYPE, type);
    intent.putExtras(bundle);

    activity.setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_rn_voice_input;
  }
}
