/*
 * Exercises LivePlayer's automatic line change over two sources, using ShadowMediaPlayer so every
 * MediaPlayer created is captured and can be made to fail. A listener logs each status and event
 * as text and, when the change starts, records which source the player reports at that moment. The
 * test plays line a, switches to b, clears the log and injects an I/O error on the first captured
 * MediaPlayer. It then advances the main looper in steps to check that the player is still on b
 * after 500 ms and has wrapped to a by 1100 ms, comparing the full sequence of logged events.
 */
package com.cytato.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;

import com.cytato.player.core.LivePlayer;
import com.cytato.player.core.PlayerConfig;
import com.cytato.player.core.PlayerInfo;
import com.cytato.player.core.StreamSource;
import com.cytato.player.listener.LivePlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The large-class room counts a failed line and reports the change from the line the player is
 * still on to the next one (wrapping), then marks the new line once the player says it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerLineChangeTest {

    @Test
    public void failedLineIsToldWhileCurrentThenTheNextLinePlays() {
        StreamSource a = new StreamSource("http://line-a.test/live/s1.flv", "1", "cdn-a");
        StreamSource b = new StreamSource("http://line-b.test/live/s1.flv", "2", "cdn-b");
        for (StreamSource s : Arrays.asList(a, b)) {
            // Each URL gets a 600-second media entry so ShadowMediaPlayer can prepare either line.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps every MediaPlayer in creation order, so players.get(0) is the first one the player
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        List<String> heard = new ArrayList<>();
        // One-element arrays let the anonymous listener write and read values while the local
        // variables stay effectively final.
        StreamSource[] currentAtFailure = new StreamSource[1];
        // The listener is built before the player exists, so it reaches the player through this
        // slot, which is filled right after build().
        LivePlayer[] livePlayer = new LivePlayer[1];
        LivePlayerListener listener = new LivePlayerListener() {
            @Override
            public void onInfo(PlayerInfo playerInfo) {
            }

            @Override
            public void onStatusChanged(LivePlayer.PlayerStatus status) {
                heard.add(status.name());
            }

            @Override
            public void onPlayerPreparing(LivePlayer.Resolution resolution) {
            }

            @Override
            public void onPlayerEvent(LivePlayer.PlayerEvent event, LivePlayer.EventInfo... infos) {
                // Logs the event name and, when info is given, the first info's code; the expected
                // log shows MEDIA_ERROR_IO as -1004 this way.
                heard.add(event.name() + (infos.length > 0 ? " " + infos[0].getCode() : ""));
                if (event == LivePlayer.PlayerEvent.TALLivePlayerEventAutoChangeLineStart) {
                    // Captures the source at the moment the change is announced, to prove the
                    // report names the line that failed rather than the next one.
                    currentAtFailure[0] = livePlayer[0].getCurrentSource();
                }
            }
        };
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        livePlayer[0] = new PlayerConfig.Builder(Arrays.asList(a, b), view, listener).build().createPlayer();
        livePlayer[0].setAutoChangeLine(true);
        // Runs pending main-looper tasks so the player settles on its first source.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(a, livePlayer[0].getCurrentSource());

        // Switches to the last line, so the next line after it has to wrap around to a.
        livePlayer[0].switchSource(b);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the events of setup and the manual switch, so the log below holds only the
        // automatic change.
        heard.clear();
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Half a second in, the change has been announced but not carried out: both the captured
        // and the current source are still b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(b, currentAtFailure[0]);
        assertSame(b, livePlayer[0].getCurrentSource());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After another 600 ms the player has moved from b, the last line, around to a.
        assertSame(a, livePlayer[0].getCurrentSource());
        // The expected order: stopped, change start with the error code, then connect, first
        // packet, start, and finally change success.
        assertEquals(Arrays.asList("TALLivePlayerStatusStopped", "TALLivePlayerEventAutoChangeLineStart -1004",
                "TALLivePlayerStatusNetworkConnected", "TALLivePlayerStatusFirstPacket", "TALLivePlayerStatusStarted",
                "TALLivePlayerEventAutoChangeLineSuccess"), heard);
        livePlayer[0].release();
    }
}
