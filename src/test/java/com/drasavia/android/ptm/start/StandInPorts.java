package com.drasavia.android.ptm.start;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;

/**
 * Chooses the stand-in servers' ports before the first Application of a test run is created:
 * LittleCarpApp (the manifest's Application) picks the hosts when its class loads, before a test's
 * own set-up starts the servers, which then bind these ports (ImTestSupport.servers()). A run that
 * already named them (the start command, -Dptm.standin) keeps its own.
 */
public class StandInPorts implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (System.getProperty("ptm.standin") == null) {
            try (ServerSocket http = freePort(); ServerSocket im = freePort()) {
                System.setProperty("ptm.standin", http.getLocalPort() + ":" + im.getLocalPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A free port below the system's ephemeral ports (32768 up), so that no other socket's port 0 or
     * outgoing connection takes it before the servers bind it; test JVMs running side by side
     * (surefire's fork number, standin.fork) each draw from their own block of 1000.
     */
    private static ServerSocket freePort() {
        int base = 20000 + 1000 * Integer.getInteger("standin.fork", 0);
        int start = new Random().nextInt(1000);
        for (int i = 0; i < 1000; i++) {
            try {
                return new ServerSocket(base + (start + i) % 1000, 1, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                // taken: try the next
            }
        }
        throw new IllegalStateException("no free port from " + base);
    }
}
