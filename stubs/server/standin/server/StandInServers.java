/*
 * Starts the stand-ins for the servers the app talks to (HTTP API, IM server, live-class channel) on
 * loopback.
 */
package standin.server;

import com.cytato.server.LiveChannelServer;
import com.cytato.server.LiveEndpoints;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the stand-in servers the app talks to, on the loopback address: the HTTP API and the IM
 * server, sharing the accounts of stubs/server/accounts.txt and one message store. The app finds
 * them through the system property ptm.standin = "httpPort:imPort" ({@link #property()}).
 */
public class StandInServers {

    public final Accounts accounts;
    public final ImStore store = new ImStore();
    public final ApiServer api;
    public final ImServer im;
    /** The SMS codes "sent" (lastCode). */
    public final CaptchaEndpoints captcha = new CaptchaEndpoints();
    /** The live-class message channel (socket.io) and the live endpoints on the API server. */
    public final LiveChannelServer liveChannel;
    public final LiveEndpoints live;

    /**
     * Ports 0 take any free port.
     */
    public StandInServers(Path accountsFile, int httpPort, int imPort) throws IOException {
        accounts = new Accounts(accountsFile);
        api = new ApiServer(accounts, httpPort);
        im = new ImServer(accounts, store, imPort);
        new LoginEndpoints(accounts).register(api);
        new SessionEndpoints(accounts, store).register(api);
        captcha.register(api);
        new AccountEndpoints(accounts, captcha, accountsFile.resolveSibling("profiles.txt")).register(api);
        new ContactsEndpoints(accounts, store, accountsFile.resolveSibling("contacts.txt")).register(api);
        new FileEndpoints().register(api);
        new SpeechEndpoints().register(api);
        new QrCodeEndpoints().register(api);
        new StartupEndpoints().register(api);
        new PackageEndpoints().register(api);
        new PushEndpoints().register(api);
        new OssEndpoints().register(api);
        new AppsEndpoints(accountsFile.resolveSibling("apps.txt")).register(api);
        new WebPageEndpoints().register(api);
        new PhraseEndpoints().register(api);
        new StarEndpoints().register(api);
        LiveEntranceEndpoints entrance = new LiveEntranceEndpoints(accountsFile.resolveSibling("live.txt"));
        entrance.register(api);
        liveChannel = new LiveChannelServer(0);
        live = new LiveEndpoints(liveChannel);
        live.register(api);
        entrance.addLessons(live);
    }

    /**
     * The accounts file, relative to the project folder.
     */
    public static Path defaultAccountsFile() {
        return Paths.get("stubs", "server", "accounts.txt");
    }

    /**
     * The value of the ptm.standin property for these servers: "httpPort:imPort".
     */
    public String property() {
        return api.getPort() + ":" + im.getPort();
    }

    public void stop() throws IOException {
        api.stop();
        im.stop();
        liveChannel.stop();
    }

    /**
     * Runs the servers until killed: arguments [httpPort [imPort]], default 0.
     */
    public static void main(String[] args) throws Exception {
        StandInServers servers = new StandInServers(defaultAccountsFile(),
                args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Dptm.standin=" + servers.property());
        Thread.currentThread().join();
    }
}
