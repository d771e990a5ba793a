/*
 * Stand-in for the account service's data (profiles, passwords, children and classes), in
 * memory.
 */
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account data of stubs/server/profiles.txt (entry dates, shortcut apps, suggestions,
 * children and their classes) and what the account endpoints change: profiles and passwords, all
 * in memory.
 */
public class AccountData {

    /**
     * What a user changed of an account: null fields keep the account's own values.
     */
    public static class Profile {
        public volatile String nickName;
        public volatile String gender;
        public volatile String avatar = "";
        public volatile String password;
    }

    public static class Child {
        public final long id;
        public final String parentMobile;
        public volatile int gender;
        public volatile long birthday;
        public volatile String nickName;
        public volatile String avatar = "";
        public volatile boolean genderModified;
        public final List<String[]> currentClasses = new ArrayList<>();
        public final List<String[]> historyClasses = new ArrayList<>();

        Child(String[] f) {
            id = Long.parseLong(f[1]);
            parentMobile = f[2];
            gender = Integer.parseInt(f[3]);
            birthday = date(f[4]);
            nickName = f[5];
        }
    }

    public final Map<String, Long> entryTimes = new ConcurrentHashMap<>();
    /** appId, title, icon path. */
    public final List<String[]> apps = new ArrayList<>();
    public final List<String> nickSuggestions = new ArrayList<>();
    public final List<String> avatarSuggestions = new ArrayList<>();
    public final Map<Long, Child> children = new ConcurrentHashMap<>();
    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();

    /**
     * Reads the data file; blank lines and lines starting with # are skipped.
     */
    public AccountData(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            switch (f[0]) {
                case "entry":
                    entryTimes.put(f[1], date(f[2]));
                    break;
                case "app":
                    apps.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "nick":
                    nickSuggestions.add(f[1]);
                    break;
                case "avatar":
                    avatarSuggestions.add(f[1]);
                    break;
                case "child":
                    children.put(Long.parseLong(f[1]), new Child(f));
                    break;
                case "class":
                    Child child = children.get(Long.parseLong(f[1]));
                    String[] row = new String[]{f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10]};
                    ("current".equals(f[2]) ? child.currentClasses : child.historyClasses).add(row);
                    break;
                default:
                    throw new IOException("unknown line in " + file + ": " + line);
            }
        }
    }

    /**
     * The changes of the account with this mobile, made on first use.
     */
    public Profile profile(String mobile) {
        return profiles.computeIfAbsent(mobile, key -> new Profile());
    }

    /**
     * Noon of the day in China, so the day reads the same in the time zones around it.
     */
    static long date(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return format.parse(text + " 12:00").getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
