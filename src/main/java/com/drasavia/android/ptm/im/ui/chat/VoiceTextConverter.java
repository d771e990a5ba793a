/*
 * Converts a voice message to text and writes the progress onto the message, refreshing its row in
 * the adapter after each change. startTranscribe marks the message busy and, for a remote URL,
 * downloads the audio first on the activity's async caller. It then starts a Voice2TextTranscriber
 * with cached credentials, and this object acts as its listener. Result, error and done callbacks
 * switch to the UI thread before touching the message. A record of the task is built when the task
 * starts, then stored and queued for upload when transcription finishes. The running task is
 * cancelled when the activity is destroyed.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drasavia.android.ptm.audio.voice2text.FetchSpeechTranscriberCredentialAction;
import com.drasavia.android.ptm.audio.voice2text.TranscribeListener;
import com.drasavia.android.ptm.audio.voice2text.UploadVoiceTextRecordAction;
import com.drasavia.android.ptm.audio.voice2text.Voice2TextTranscriber;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.downloader.DownloadService;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.service.AccessToken;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.UserProfile;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.components.async.AsyncCallback;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class VoiceTextConverter implements TranscribeListener {
  public VoiceTextConverter(BaseActivity activity, MessageAdapter adapter, ChatMessage2 message) {
    this.activity = activity;
    this.adapter = adapter;
    this.message = message;

    // The observer keeps this converter reachable for the activity's lifetime, so the task can be
    // cancelled on ON_DESTROY.
    activity.getLifecycle().addObserver(new LifecycleObserver() {
      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      public void onDestroy() {
        if (transcribeTask != null) {
          transcribeTask.cancel(true);
        }
      }
    });
  }

  final BaseActivity activity;
  final MessageAdapter adapter;
  final ChatMessage2 message;
  /**
   * Set only once transcribeFile starts a task. It stays null if the download or the start fails.
   */
  private Future<?> transcribeTask;
  /**
   * Non-null only after onTaskStarted. onTranscribeDone stores and uploads a record only in that
   * case.
   */
  private UserProfile transcriptRecord;


  public void startTranscribe() {
    final MediaContent audioInfo = message.getMediaContent();
    if (audioInfo == null) {
      markFailed();
      return;
    }
    // Old text is cleared before status 1 is set, because each result is appended onto the message
    // text.
    message.clearText();
    message.onStatus(1);
    this.adapter.refreshItem(message);

    if (audioInfo.url.startsWith("http")) {
      activity.getAsyncCaller().execute(new Callable<String>() {
        @Override
        public String call() throws Exception {
          MediaPathProvider cacheProvider = new MediaPathProvider();
          DownloadCacheImpl downloadCache = new DownloadCacheImpl(VoiceTextConverter.this.activity);
          DownloadManager dlm = new DownloadManager(downloadCache);
          // Downloads into the media audio directory and returns the local file path that is then
          // transcribed.
          return dlm.download(audioInfo.url, cacheProvider.getAudioPath());
        }
      }, new AsyncCallback<String>() {
        @Override
        public void onResult(String file, Exception e) {
          // A download failure shows a toast and marks the message failed. No transcription is
          // started.
          if (e != null) {
            activity.errorToast(R.string.fetch_audio_failed);
            markFailed();
          } else {
            transcribeFile(file);
          }
        }
      });
    } else {
      transcribeFile(audioInfo.url);
    }
  }


  @Override
  public void onTranscribeStart(Voice2TextTranscriber transcriber) {
    activity.runInUIThread(new Runnable() {
      @Override
      public void run() {
        DownloadService.startDownload(activity, FetchSpeechTranscriberCredentialAction.createDefault());
        markFailed();
      }
    });

  }

  @Override
  public void onTranscribeResult(Voice2TextTranscriber transcriber, String result) {
    final String text = result;
    activity.runInUIThread(new Runnable() {
      @Override
      public void run() {
        // Each recognised sentence is appended to the message text.
        message.onText(text);
        adapter.refreshItem(message);
      }
    });
  }

  @Override
  public void onTaskStarted(Voice2TextTranscriber transcriber, File raf, long startAt, String logId) {
    transcriptRecord = new UserProfile();
    transcriptRecord.setBizType("1");
    transcriptRecord.setPlatform("1");
    transcriptRecord.setFileKey(this.message.getAudioUrl());
    transcriptRecord.setFilePath(raf.getAbsolutePath());
    transcriptRecord.setFileSize(raf.length());
    if (this.message.getMediaContent() != null) {
      if (this.message.getMediaContent().url.startsWith("http")) {
        transcriptRecord.setFileUrl(this.message.getMediaContent().url);
      }
      // The media duration is multiplied by 1000 before it is stored. The file URL is recorded
      // only when the audio came from a remote URL.
      transcriptRecord.setDuration(this.message.getMediaContent().duration * 1000);
    }
    transcriptRecord.setTranscriberBegin(startAt);
    transcriptRecord.setTranscriberTaskId(logId);
  }

  @Override
  public void onTranscribeError(Voice2TextTranscriber transcriber, Exception reason) {
    // The error goes to the account handler on the calling thread first. Only the message update
    // is moved to the UI thread.
    AppDelegateProxy.from(activity).getAccountInfo().handleException(reason);
    activity.runInUIThread(new Runnable() {
      @Override
      public void run() {
        markFailed();
      }
    });
  }

  @Override
  public void onTranscribeDone(Voice2TextTranscriber transcriber, final long finishedAt) {
    activity.runInUIThread(new Runnable() {
      @Override
      public void run() {
        // Status 3 is set before the empty-text check, so a voice note with no recognised speech
        // still ends as status 3 with placeholder text.
        message.onStatus(3);

        if (TextUtils.isEmpty(message.getText())) {
          message.onText(activity.getString(R.string.no_content_within_voice));
        }

        adapter.refreshItem(message);

        if (transcriptRecord != null) {
          transcriptRecord.setTranscriberResult(message.getText());
          transcriptRecord.setTranscriberEnd(finishedAt);
          // The record is saved locally first. The upload action started next is given no record,
          // so it does not depend on this one directly.
          DaoFactory.getInstance(activity).getVoiceTextRecordDao().insert(transcriptRecord);

          DownloadService.startDownload(activity, new UploadVoiceTextRecordAction());
        }
      }
    });
  }

  private void transcribeFile(String audioPath) {
    try {
      // Any failure while reading the credential or starting the task is caught here and ends as
      // status 2.
      AccessToken cachedCredential = FetchSpeechTranscriberCredentialAction.createDefault().getCachedCredential(activity);
      transcribeTask = Voice2TextTranscriber.transcribe(cachedCredential, new File(audioPath), this);
    } catch (Exception e) {
      e.printStackTrace();
      markFailed();
    }
  }

  /**
   * Must run on the UI thread, as it changes the message and refreshes the adapter. The text is
   * cleared so partial results do not remain.
   */
  private void markFailed() {
    message.clearText();
    message.onStatus(2);
    adapter.refreshItem(message);
  }

}
