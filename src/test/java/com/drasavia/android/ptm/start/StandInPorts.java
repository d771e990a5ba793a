package com.drasavia.android.ptm.start;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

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
            System.setProperty("ptm.standin", freePort() + ":" + freePort());
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
