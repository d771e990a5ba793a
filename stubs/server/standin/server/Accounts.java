/*
 * Stand-in for the account service behind the app's login: accounts from stubs/server/accounts.txt
 * and their login sessions.
 */
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account service: the accounts of a plain data file and their login sessions.
 * A login issues a session id (the JLBSESSIONID header of later calls); the account's IM token
 * is accepted by the IM server while the account has a login.
 */
public class Accounts {

    /**
     * One account: a line "mobile password uid imUserToken gender nickName" of the data file.
     */
    public static class Account {
        public final String mobile;
        public final String password;
        public final long uid;
        public final String imToken;
        public final int gender;
        public final String nickName;

        Account(String[] fields) {
            mobile = fields[0];
            password = fields[1];
            uid = Long.parseLong(fields[2]);
            imToken = fields[3];
            gender = Integer.parseInt(fields[4]);
            nickName = fields[5];
        }
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();

    /**
     * Reads the data file; blank lines and lines starting with # are skipped.
     */
    public Accounts(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                accounts.add(new Account(line.split("\\s+", 6)));
            }
        }
    }

    public Account byMobile(String mobile) {
        for (Account account : accounts) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    public Account byImToken(String token) {
        for (Account account : accounts) {
            if (account.imToken.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Returns a new session id, or null when mobile and password do not match an account.
     */
    public String login(String mobile, String password) {
        Account account = byMobile(mobile);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, account);
        return sessionId;
    }

    /**
     * The account of a session id, or null when it is unknown or ended.
     */
    public Account bySession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /**
     * True while the account of the IM token has a login session.
     */
    public boolean isLoggedIn(String imToken) {
        Account account = byImToken(imToken);
        return account != null && sessions.containsValue(account);
    }

    /**
     * Ends every login session of the account (a logout, or an expired login).
     */
    public void endSessions(String imToken) {
        sessions.values().removeIf(account -> account.imToken.equals(imToken));
    }
}
