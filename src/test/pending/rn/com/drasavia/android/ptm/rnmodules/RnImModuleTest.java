package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * RNIMModule as JS calls it: notice, praise and comment messages resolved (one JSON array page
 * each), sessions and messages marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnImModuleTest {

    @Test
    public void messagesAreResolvedAndMarkedRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000001");
        JsHost js = JsHost.start(Robolectric.buildActivity(RNRootActivity.class).setup().get());

        assertEquals("[]", js.call("RNIMModule", "resolveAppNoticeMessages", "0", "20"));
        assertEquals("[]", js.call("RNIMModule", "resolvePraiseMessages", "0", "20"));
        assertEquals("[]", js.call("RNIMModule", "resolveCommentMessages", "0", "20"));
        assertEquals(true, js.call("RNIMModule", "markMessageAsRead", "s1", "12"));
        try {
            js.call("RNIMModule", "markSessionAsRead", "no-such-session");
            fail("unknown session marked read");
        } catch (Exception e) {
            assertEquals("session not found", e.getMessage());
        }
    }
}
