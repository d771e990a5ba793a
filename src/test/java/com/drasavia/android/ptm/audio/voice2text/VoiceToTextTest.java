package com.drasavia.android.ptm.audio.voice2text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TestDelegateApp;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.base.downloader.DownloadService;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.UserProfile;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;
import com.drasavia.android.ptm.im.ui.chat.MessageAdapter;
import com.drasavia.android.ptm.im.ui.chat.MessageAdapterListener;
import com.drasavia.android.ptm.im.ui.chat.VoiceTextConverter;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/**
 * Voice to text: the voice message's audio goes to the speech service (its stand-in recognises
 * nothing), the outcome is stored in tbl_voice_text_record, reported to the server and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestDelegateApp.class)
public class VoiceToTextTest {

    private static boolean sessionHeader;

    private TestDelegateApp app;
    private ShellActivity host;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        app = (TestDelegateApp) RuntimeEnvironment.getApplication();
        if (!sessionHeader) {
            // the app's HTTP calls carry the stored login, as the app's own application sets up
            HttpClient.getInstance().addInterceptor(new SessionInterceptor(
                    () -> new AccountPrefs(RuntimeEnvironment.getApplication()).getSession()));
            sessionHeader = true;
        }
        Field helper = DaoFactory.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        ImTestSupport.logIn(app, "13800000001");
        host = Robolectric.buildActivity(ShellActivity.class, new Intent(app, ShellActivity.class)
                .putExtra("extra_config", new ShellActivity.Config(app).setFragment(Fragment.class).setArguments(new Bundle())))
                .setup().get();
    }

    @Test
    public void voiceMessageIsTranscribedStoredReportedAndShown() throws Exception {
        ChatMessage2 message = voiceMessage("voice-1.wav");
        // The chat screen the adapter reports to is not needed here.
        MessageAdapter adapter = new MessageAdapter(host, (MessageAdapterListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MessageAdapterListener.class}, (proxy, method, args) -> null), "me");

        // Without a speech credential the message fails and the credential is fetched.
        new VoiceTextConverter(host, adapter, message).startTranscribe();
        assertTrue(ImTestSupport.waitFor(() -> message.getRecognizeStatus() == 2, 10));
        runStartedTask();
        assertNotNull(FetchSpeechTranscriberCredentialAction.createDefault().getCachedCredential(app));

        new VoiceTextConverter(host, adapter, message).startTranscribe();
        assertTrue(ImTestSupport.waitFor(() -> message.getRecognizeStatus() == 3, 20));
        String nothing = app.getString(R.string.no_content_within_voice);
        assertEquals(nothing, message.getText());
        UserProfile record = DaoFactory.getInstance(app).getVoiceTextRecordDao().findByFileKey(message.getAudioUrl());
        assertEquals(nothing, record.getTranscriberResult());

        // The record is reported once; then nothing is left to report.
        runStartedTask();
        assertNull(DaoFactory.getInstance(app).getVoiceTextRecordDao().findUnreported());

        // Shown: the stored text reaches the message's text view through Glide.
        Voice2TextResultRenderer view = new Voice2TextResultRenderer(host);
        show(message, view);
        assertTrue(ImTestSupport.waitFor(() -> nothing.contentEquals(view.getText()), 10));
    }

    @Test
    public void textMissingHereIsFetchedFromTheServerAndRecordsNotAcceptedAreRetriedThreeTimes() throws Exception {
        // A record reported from elsewhere: the loader takes it from the server and keeps it.
        ChatMessage2 message = voiceMessage("voice-2.wav");
        ApiClient.create(app).submitConvertTask(record(message.getAudioUrl(), "明天交作业"));
        Voice2TextResultRenderer view = new Voice2TextResultRenderer(host);
        show(message, view);
        assertTrue(ImTestSupport.waitFor(() -> "明天交作业".contentEquals(view.getText()), 20));
        assertEquals("明天交作业", DaoFactory.getInstance(app).getVoiceTextRecordDao().findByFileKey(message.getAudioUrl()).getTranscriberResult());

        // Signed out, the server refuses the report: three attempts, then the record is left.
        DaoFactory.getInstance(app).getVoiceTextRecordDao().insert(record("voice-3.wav", "好"));
        new AccountPrefs(app).saveLoginSession(1L, "t", "13800000001", "n", "", "expired", "teacher", "1", 7);
        new UploadVoiceTextRecordAction().execute(app);
        assertNull(DaoFactory.getInstance(app).getVoiceTextRecordDao().findUnreported());
        assertEquals(3, DaoFactory.getInstance(app).getVoiceTextRecordDao().findByFileKey("voice-3.wav").getReportTimes());
    }

    /**
     * As the chat screen asks Glide for the text of a voice message.
     */
    private void show(ChatMessage2 message, Voice2TextResultRenderer view) {
        Glide.with(host).as(TranscribeOutcome.class).load(message).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    /**
     * Runs the task the converter handed to the download service.
     */
    private void runStartedTask() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildIntentService(DownloadService.class, started).create().handleIntent();
    }

    private ChatMessage2 voiceMessage(String name) throws Exception {
        File audio = new File(app.getCacheDir(), name);
        Files.write(audio.toPath(), new byte[6000]);
        MediaContent content = new MediaContent();
        content.url = audio.getAbsolutePath();
        content.duration = 2;
        content.type = 3;
        ChatMessage2 message = new ChatMessage2();
        message.setMsgId(name);
        message.setMediaContent(content);
        return message;
    }

    private static UserProfile record(String fileKey, String text) {
        UserProfile record = new UserProfile();
        record.setBizType("1");
        record.setFileKey(fileKey);
        record.setTranscriberResult(text);
        return record;
    }
}
