/*
 * Checks that joining a room with an unknown class id ends with result code 1. After that failure
 * the room has no client parameter, the channel server holds no room under that id, and nothing
 * was recorded as a crash.
 */
package com.cytato.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.room.RoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Entering a room the lesson service does not know fails with code 1 and joins no channel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEntryFailureTest {

    @Test
    public void unknownLessonFailsTheJoin() throws Exception {
        LiveTestSupport.initModule();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        // The only change from the lesson that LiveRoomTest joins successfully with code 0.
        lesson.getClassInfo().setClassID("no-such-lesson");
        RoomView room = new RoomView.RoomViewBuilder().setContext(activity).setJoinInfo(lesson).build();
        CompleteResult[] joined = new CompleteResult[1];
        room.addListener(result -> joined[0] = result);

        // The join is asynchronous: the listener fills the array slot, and waitFor polls until it
        // is set or its limit of 20 runs out.
        assertTrue(LiveTestSupport.waitFor(() -> joined[0] != null, 20));
        assertEquals(1, joined[0].getCode());
        assertNull(room.getRoom().getClientParam());
        // The channel room is looked up under the same id that was set on the lesson.
        assertNull(LiveTestSupport.channel().room("no-such-lesson"));
        room.release();
        assertTrue(LiveTestSupport.CRASHES.toString(), LiveTestSupport.CRASHES.isEmpty());
    }
}
