/*
 * Checks what module initialisation sets up: base and report URLs on the local server, the online
 * environment, the log directory and default logger, the channel reporter, how report paths are
 * sent, and a crash hook that logs a crash and then passes it on.
 */
package com.cytato.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytato.commonutils.network.HttpManager;
import com.cytato.livecore.api.LessonApi;
import com.cytato.logger.core.Logger;
import com.cytato.msgchannel.report.ChannelReporter;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The module's start from the app: hosts, logger, channel reporter and crash hook.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomManagerTest {

    @Test
    public void initPointsTheModuleAtTheStandIns() throws Exception {
        LiveTestSupport.initModule();
        String server = "http://127.0.0.1:" + System.getProperty(LiveConfig.SERVER_PROPERTY).split(":")[0];
        assertEquals(server + "/", LiveConfig.baseUrl);
        assertEquals(server + "/report/", LiveConfig.REPORT_BASE_URL);
        assertEquals(LiveConfig.ApiEnvironment.ONLINE, LiveConfig.apiEnvironment);
        assertTrue(LiveRoomManager.getLogDirectory().endsWith("/futurecloud/"));
        assertSame(Logger.getDefault(), LiveRoomManager.getLogger());
        // Only has to return without throwing once the module is initialised.
        ChannelReporter.get();
    }

    @Test
    public void aReportPathOfSeveralSegmentsIsSentAsSegments() throws Exception {
        LiveTestSupport.initModule();
        String[] raw = new String[1];
        ImTestSupport.servers().api.register("report/segments.gif", call -> {
            // Records the raw, undecoded request path that reached the server.
            raw[0] = call.exchange.getRequestURI().getRawPath();
            return new ApiServer.Reply(200, "image/gif", new byte[0]);
        });
        HttpManager.getInstance().getNetworkApi(LiveConfig.baseUrl, LessonApi.class)
                .reportPath("report/segments.gif", Collections.emptyMap()).blockingSubscribe();
        // A path of several segments must arrive with its slash literal, not escaped as %2F.
        assertEquals("/report/segments.gif", raw[0]);
    }

    @Test
    public void crashIsLoggedThenHandedToTheEarlierHandler() throws Exception {
        Throwable[] handed = new Throwable[1];
        Thread.UncaughtExceptionHandler earlier = (thread, e) -> handed[0] = e;
        LiveTestSupport.initModule();
        // The earlier handler is installed before init runs, so the hook that init installs can
        // pass crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler(earlier);
        LiveRoomManager.init(RuntimeEnvironment.getApplication(), LiveConfig.ApiEnvironment.ONLINE);
        Thread.UncaughtExceptionHandler hook = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(earlier, hook);

        RuntimeException crash = new IllegalStateException("课件加载崩溃");
        // Calls the hook directly instead of letting a thread crash.
        hook.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handed[0]);
        File[] logs = new File(LiveRoomManager.getLogDirectory()).listFiles((dir, name) -> name.startsWith("crash_"));
        // Exactly one crash_ file is expected in the log directory, holding the crash message and
        // the ERROR tag of DefaultExceptionHandler.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("课件加载崩溃") && log.contains("[ERROR][DefaultExceptionHandler]"));
    }
}
