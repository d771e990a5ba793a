/*
 * Replays a finished class in the playback activity under Robolectric. The first test tells the
 * server the recording's name and registers the full address, built from the replay server URL,
 * with ShadowMediaPlayer as a 90-second clip, so the player can prepare it. It then checks the
 * total time, the seek bar range, that the prepare overlay goes away, and the speed step. The
 * second test sets no recording name, so the screen is expected to stay on its prepare overlay
 * with the server's hint and a zero total.
 */
package com.cytato.liveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.playback.VideoPlayBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Replay of a finished class: the recording's address comes from the stand-in server and plays
 * with its length shown; the speed button steps through the speeds.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayBackTest {

    @Test
    public void playsTheRecordingFromTheServerAndChangesSpeed() throws Exception {
        LiveTestSupport.initModule();
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        // Only a finished class is expected to open the replay flow, so the state is set before
        // launch.
        lesson.getClassInfo().setClassState(ClassStatus.CLASS_OVER);
        String name = "lesson-" + lesson.getClassInfo().getRealClassID();
        // The recording name given to the server's lesson entry; the client is expected to turn it
        // into the address on the next line.
        LiveTestSupport.endpoints().lesson(lesson.getClassInfo().getRealClassID()).replayUrl = name;
        String url = LiveConfig.REPLAY_SERVER_URL + "/" + name + ".mp4";
        // ShadowMediaPlayer only prepares data sources it has info for, so this exact URL must
        // match what the client builds or loading never finishes; 90_000 ms is the clip length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90_000, 0));

        VideoPlayBackActivity activity = LiveTestSupport.<VideoPlayBackActivity>launch(lesson).get();

        TextView total = activity.findViewById(R.id.fc_replay_timetotal_tv_new);
        // 90_000 ms shown as hours, minutes and seconds is "00:01:30".
        assertTrue("recording loaded", LiveTestSupport.waitFor(() -> "00:01:30".contentEquals(total.getText()), 20));
        SeekBar seekBar = activity.findViewById(R.id.replay_process_seekbar_new);
        // The seek bar range is in milliseconds, matching the clip length.
        assertEquals(90_000, seekBar.getMax());
        assertTrue("playing", LiveTestSupport.waitFor(() ->
                activity.findViewById(R.id.course_prepare_layout).getVisibility() != View.VISIBLE, 10));

        View speed = activity.findViewById(R.id.play_back_play_seed);
        speed.performClick();
        // One click steps from the starting speed to 1.25.
        assertTrue(LiveTestSupport.waitFor(() -> ((TextView) speed).getText().toString().contains("1.25"), 5));
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    @Test
    public void recordingNotReadyShowsTheServersMessage() throws Exception {
        LiveTestSupport.initModule();
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        // No replay name is set on the server for this lesson, unlike the first test.
        lesson.getClassInfo().setClassState(ClassStatus.CLASS_OVER);

        VideoPlayBackActivity activity = LiveTestSupport.<VideoPlayBackActivity>launch(lesson).get();

        TextView hint = activity.findViewById(R.id.prepare_hint_tv);
        // The hint text comes from the server's answer, so the check waits up to 20 seconds for
        // it.
        assertTrue("not ready yet", LiveTestSupport.waitFor(() -> "回放生成中".contentEquals(hint.getText()), 20));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.course_prepare_layout).getVisibility());
        // With no recording loaded, the total stays at zero.
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.fc_replay_timetotal_tv_new)).getText().toString());
    }
}
