/*
 * Search screens are checked against local data only, with no IM link. setUp clears the DaoFactory
 * helper by reflection so getInstance builds a new one, and stores a login carrying the owner
 * token ME. Messages are written straight into the message store as rows of the chat CHAT. Each
 * screen is hosted on its own in ShellActivity and driven through its real views. Whatever a
 * screen asks the app to open is recorded by NavigationTestApp, and the assertions read those
 * lists. Screens started inside the module are checked through the Config parcel of the started
 * intent.
 */
package com.drasavia.android.ptm.im.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.fileview.FileDisplayFragment;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.search.history.MediaHistoryFragment;
import com.drasavia.android.ptm.im.ui.search.history.MediaSection;
import com.drasavia.android.ptm.im.ui.search.history.SearchHistoryFragment;
import com.drasavia.android.ptm.im.ui.search.history.SearchMessageByDateFragment;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The global search over contacts, groups and messages, and the history search of one chat: by
 * keyword, its files, its media by week and month, its messages by date. Each result opens its
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTestApp.class)
public class SearchTest {

    /**
     * Owner of every stored row, every friend group and chat group, and the saved login.
     */
    private static final String ME = "me-token";
    /**
     * Key of the one chat every message goes into; insert pairs it with the peer token amy.
     */
    private static final String CHAT = "s-amy";

    private NavigationTestApp app;
    private DaoFactory factory;

    @Before
    public void setUp() throws Exception {
        app = (NavigationTestApp) RuntimeEnvironment.getApplication();
        Field helper = DaoFactory.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        // A new helper is built here, after the static field was cleared.
        factory = DaoFactory.getInstance(app);
        new AccountPrefs(app).saveLoginSession(1L, ME, "13800000000", "我", "", "sid", "teacher", "1", 7);
    }

    @Test
    public void globalSearchFindsContactsGroupsAndMessagesAndOpensThem() throws Exception {
        factory.getFriendGroupDao().insert(new FriendInfo(ME, 5, "同学", true));
        factory.getUserDao().saveUser(new BaseRecord(ME, "amy", "王艾米", "a.png", 0), null, 5);
        factory.getUserDao().saveUser(new BaseRecord(ME, "bob", "Bob", null, 0), null, 5);
        factory.getChatGroupDao().saveChatGroups(Arrays.asList(new ChatGroup(ME, "100", "王老师的班", "g.png", 1, 1),
                new ChatGroup(ME, "200", "教研组", "g2.png", 1, 1)), false);
        long found = insert(message("m1", 1, "明天找王老师", minutesAgo(1)));
        insert(message("m2", 1, "好的", minutesAgo(1)));

        ShellActivity screen = open(GlobalSearchFragment.class, GlobalSearchFragment.createDefaultArguments());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        EditText box = find(screen.getWindow().getDecorView(), EditText.class);

        // A blank keyword shows nothing.
        search(box, "  ");
        assertEquals(0, list.getAdapter().getItemCount());

        search(box, "王");
        SearchResultAdapter2 adapter = (SearchResultAdapter2) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.getItem(0) instanceof ContactsSearchResult);
        assertTrue(adapter.getItem(1) instanceof GroupSearchResult);
        assertTrue(adapter.getItem(2) instanceof SessionSearchResult);

        tapRow(list, 0);
        // The contact row opens a single chat by user token, not a session join.
        assertEquals(Arrays.asList("amy"), app.openedUsers);
        tapRow(list, 1);
        // The group row is the first join, so its session is joined.get(0).
        assertEquals("100", app.joined.get(0).peerId);
        tapRow(list, 2);
        assertEquals(CHAT, app.joined.get(1).peerId);
        // The message row is the second join, and it opens the chat at the message that matched.
        assertEquals(found, (long) app.anchors.get(1));
    }

    @Test
    public void historySearchByKeywordFilesMediaAndDate() throws Exception {
        long older = insert(message("t1", 1, "交作业了吗", minutesAgo(3)));
        long newer = insert(message("t2", 1, "作业收到", minutesAgo(2)));
        // Type 12 row; the file's JSON goes in both extra data and url, as message() stores it.
        insert(message("f1", 12, "{\"fileName\":\"plan.pdf\",\"fileType\":7,\"fileSize\":12,\"fileDownloadURL\":\"http://127.0.0.1/plan.pdf\"}", minutesAgo(2)));
        insert(message("i1", 2, "{\"url\":\"/sdcard/a.jpg\",\"width\":10,\"height\":10}", minutesAgo(1)));
        // Forty days back is always outside this week and always in an earlier month, since no
        // month is longer than 31 days.
        insert(message("i2", 2, "{\"url\":\"/sdcard/b.jpg\",\"width\":10,\"height\":10}", daysAgo(40)));
        SessionDescription chat = new SessionDescription(ME, CHAT, 1, 0L, "amy");

        ShellActivity screen = open(SearchHistoryFragment.class, SearchHistoryFragment.createArguments(chat));
        EditText box = find(screen.findViewById(R.id.edit_search), EditText.class);
        search(box, "作业");
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        // Two hits; the anchor check below shows that row 0 is the newer text.
        assertEquals(2, results.getAdapter().getItemCount());
        tapRow(results, 0);
        assertEquals(CHAT, app.joined.get(0).peerId);
        assertEquals(newer, (long) app.anchors.get(0));

        // Files: the chat's file messages, each opened in the file viewer.
        skipFastClickGuard();
        screen.findViewById(R.id.tv_file).performClick();
        RecyclerView files = screen.findViewById(R.id.recycler_view_file);
        // The file list fills in later; a single child means only the file row was listed.
        assertTrue(ImTestSupport.waitFor(() -> files.getChildCount() == 1, 5));
        files.getChildAt(0).performClick();
        // The file is opened by starting ShellActivity with FileDisplayFragment, which is read
        // from the started intent.
        assertEquals(FileDisplayFragment.class.getName(), startedFragment(screen));

        // Media: this week's image under "this week", the older one under its month.
        skipFastClickGuard();
        screen.findViewById(R.id.tv_cancel).performClick();
        skipFastClickGuard();
        screen.findViewById(R.id.tv_media).performClick();
        ShellActivity media = startNext(screen, MediaHistoryFragment.class);
        RecyclerView grid = media.findViewById(R.id.rv_media_history);
        // Four items, in this order: the older month's header and image, then the this-week header
        // and today's image.
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 4, 10));
        List<MediaSection> sections = ((com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter()).getData();
        assertTrue(sections.get(0).isHeader);
        assertTrue(sections.get(2).isHeader);
        assertEquals(app.getString(R.string.this_week), sections.get(2).header);

        // Date: the days having messages are offered; today's opens the chat at its first message.
        skipFastClickGuard();
        screen.findViewById(R.id.tv_date).performClick();
        ShellActivity byDate = startNext(screen, SearchMessageByDateFragment.class);
        RecyclerView months = byDate.findViewById(R.id.recycler_view);
        // At least two month rows are awaited: the month of the 40-day-old image and the current
        // month.
        assertTrue(ImTestSupport.waitFor(() -> months.getAdapter() != null && months.getAdapter().getItemCount() >= 2, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The current month is taken as the last row of the list.
        ViewGroup thisMonth = (ViewGroup) months.findViewHolderForAdapterPosition(months.getAdapter().getItemCount() - 1).itemView;
        // The current day's cell is looked up inside that month's view by its tag.
        View today = findDay(thisMonth, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertNotNull(today);
        today.performClick();
        // Today's earliest row is the older text, three minutes back, so it becomes the second
        // anchor after the keyword search's.
        assertEquals(older, (long) app.anchors.get(1));
    }

    @Test
    public void calendarOffersTheLastDayOfAMonthThatStartsLateInTheWeek() throws Exception {
        // March 2024 starts on a Friday: its 31st is in a sixth row.
        Calendar day = Calendar.getInstance();
        // Noon keeps the instant well inside that local day.
        day.set(2024, Calendar.MARCH, 31, 12, 0, 0);
        long last = insert(message("d1", 1, "月底", day.getTimeInMillis()));

        ShellActivity byDate = open(SearchMessageByDateFragment.class,
                SearchMessageByDateFragment.newArguments(new SessionDescription(ME, CHAT, 1, 0L, "amy")));
        RecyclerView months = byDate.findViewById(R.id.recycler_view);
        // Exactly one month row, because this is the only message in the chat in this test.
        assertTrue(ImTestSupport.waitFor(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 1, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView march = months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.calendar_view);
        // The month's calendar is itself a RecyclerView, so scrolling to its last item lays out
        // the last week row where findDay can reach it.
        march.scrollToPosition(march.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View thirtyFirst = findDay(march, 31);
        assertNotNull(thirtyFirst);
        thirtyFirst.performClick();
        assertEquals(last, (long) app.anchors.get(0));
    }

    private long insert(ChatInfo message) {
        // Returns the stored id by scanning the chat's rows for the content uuid.
        factory.getMessageDao().insertMessage(message, new UserCard(ME, CHAT, 1, "amy", 0));
        return idOf(message.getContent());
    }

    private long idOf(String uuid) {
        // Types are passed as strings, and these three are every type the tests store. The loop
        // returns -1 when no row carries the uuid.
        for (ChatInfo info : factory.getMessageDao().queryMessagesByTypes(ME, CHAT, Arrays.asList("1", "2", "12"))) {
            if (uuid.equals(info.getContent())) {
                return info.getId();
            }
        }
        return -1;
    }

    /**
     * A message of the chat with amy as the IM parser stores it (see MessageParser).
     */
    private static ChatInfo message(String uuid, int contentType, String content, long time) {
        ChatInfo m = new ChatInfo();
        m.setOwnerId(ME);
        m.setSessionKey(CHAT);
        m.setContent(uuid);
        m.setSenderToken("amy");
        m.setMsgType(1);
        m.setContentType(contentType);
        // The same content goes into both extra data and url.
        m.setExtraData(content);
        m.setUrl(content);
        // Local, server and modify time are all set to the same value.
        m.setLocalTime(time);
        m.setServerTime(time);
        m.setModifyTime(time);
        m.setSendStatus(1);
        return m;
    }

    /**
     * That many minutes ago, kept within today (and in the same order) just after midnight.
     */
    private static long minutesAgo(int minutes) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long time = System.currentTimeMillis() - minutes * 60_000L;
        // At 00:01:00, three minutes back falls before midnight, so the result is midnight plus 57
        // s. Two minutes back gives plus 58 s, so the rows stay today and keep their order. At any
        // later time the real instant is used.
        return time > midnight.getTimeInMillis() ? time : midnight.getTimeInMillis() + (60 - minutes) * 1000L;
    }

    private static long daysAgo(int days) {
        // Noon of the day that many days back; the hour is set before the days are subtracted.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTimeInMillis();
    }

    private ShellActivity open(Class<? extends Fragment> fragment, Bundle arguments) {
        Intent intent = new Intent(app, ShellActivity.class)
                .putExtra("extra_config", new ShellActivity.Config(app).setFragment(fragment).setArguments(arguments));
        return Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
    }

    private static String startedFragment(ShellActivity from) {
        // Returns the fragment class name from the Config of the next started intent. The class
        // loader has to be set so the Config parcelable can be read back out of the extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        next.setExtrasClassLoader(ShellActivity.Config.class.getClassLoader());
        return ((ShellActivity.Config) next.getParcelableExtra("extra_config")).fragmentClassName;
    }

    private static ShellActivity startNext(ShellActivity from, Class<? extends Fragment> fragment) {
        // Like startedFragment, but it also asserts which fragment was started and builds that
        // activity through setup.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        next.setExtrasClassLoader(ShellActivity.Config.class.getClassLoader());
        assertEquals(fragment.getName(), ((ShellActivity.Config) next.getParcelableExtra("extra_config")).fragmentClassName);
        return Robolectric.buildActivity(ShellActivity.class, next).setup().get();
    }

    private static void search(EditText box, String text) throws Exception {
        // The text is set, the keyboard's search action is fired, and the main looper is idled for
        // 500 ms so the results reach the list.
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * A tap on the row as a finger gives it: down and up on its middle.
     */
    private static void tapRow(RecyclerView list, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The app drops a tap that follows another one too quickly.
     */
    private static void skipFastClickGuard() throws Exception {
        SystemClock.sleep(1500);
    }

    private static View findDay(ViewGroup root, int day) {
        // Depth-first search for the first view whose tag equals the day as an Integer and that
        // has a click listener. A tagged view without a listener is passed over, and its children
        // are still searched.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (Integer.valueOf(day).equals(child.getTag()) && child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findDay((ViewGroup) child, day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts; otherwise the search goes depth-first and returns the first view
        // of the type, or null if there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
