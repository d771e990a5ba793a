/*
 * Creates an RTC engine through RtcManager, subscribes to two stream ids and collects each
 * onRemoteStats report in a map keyed by uid. The test waits until both ids have reported and
 * checks that each received its own statistics object. The engine is destroyed in a finally block,
 * so it is released even when an assertion fails.
 */
package com.cytato.rtc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.cytato.livecore.LiveTestSupport;
import com.cytato.rtc.event.RtcEngine2;
import com.cytato.rtc.manager.RtcManager;
import com.cytato.rtc.model.EngineCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The TM media engine on the media SDK stand-in: statistics of the streams it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamRtcEngineTest {

    @Test
    public void eachPlayedStreamReportsItsOwnStatistics() throws Exception {
        RtcEngine2 engine = RtcManager.instance.createEngine(RuntimeEnvironment.getApplication(), EngineType.RTC);
        // A concurrent map because engine callbacks write it while the test thread polls it.
        Map<String, EngineCallback> reports = new ConcurrentHashMap<>();
        engine.setEventListener(new AbstractRtcEngine.NoOpRtcCallback() {
            @Override
            public void onRemoteStats(String uid, EngineCallback stats) {
                // String.valueOf keeps the key a string even when uid is null.
                reports.put(String.valueOf(uid), stats);
            }
        });
        try {
            engine.subscribe("100_1");
            engine.subscribe("101_1");
            boolean both = LiveTestSupport.waitFor(() -> reports.containsKey("100_1") && reports.containsKey("101_1"), 10);
            assertTrue("reported for " + reports.keySet(), both);
            // Two different objects, so the engine did not hand both streams one shared statistics
            // instance.
            assertNotSame(reports.get("100_1"), reports.get("101_1"));
        } finally {
            // Runs even when an assertion fails, so the engine does not outlive the test.
            engine.destroy(null);
        }
    }
}
