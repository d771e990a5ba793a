/*
 * Covers loading a stranger's details through Glide, and drawing a group's avatar. Details come
 * from StrangerActions.fetchStranger with a DefaultStrangerSource built from the viewer's token
 * and the other user's token. The test checks that the first fetch writes the local user record,
 * that a repeat returns the very same object from memory, and that refresh forces a new object.
 * Blocking Glide calls run on one worker thread through await while the main looper keeps running.
 * The avatar test syncs groups, builds the avatar model for one named group and samples pixels at
 * the member slots and the background.
 */
package com.drasavia.ptm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.contacts.avatar.GroupAvatarUrls;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.service.ChatGroupsSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import standin.server.Accounts;

/**
 * A stranger's details are fetched from the server once, kept, and loaded again only when
 * refreshed; a group's avatar is drawn from its members' avatars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrangersAndAvatarsTest {

    private Application app;
    private Accounts.Account me;
    /**
     * One worker thread, so the blocking Glide calls run one after another and never on the main
     * thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = ContactsTestSupport.logIn(app, "13800000001");
    }

    /**
     * Runs a blocking Glide call off the main thread while the main looper runs.
     */
    private <T> T await(Callable<T> call) throws Exception {
        // Glide's blocking get refuses to run on the main thread, so the call is handed to the
        // worker.
        Future<T> future = worker.submit(call);
        // Polls until the future is done, with 20 as waitFor's limit. get then returns the value
        // or rethrows what the worker threw.
        assertTrue(ImTestSupport.waitFor(future::isDone, 20));
        return future.get();
    }

    @Test
    public void aStrangersDetailsAreFetchedOnceAndKept() throws Exception {
        DefaultStrangerSource source = new DefaultStrangerSource(me.imToken, "u10003");
        // No stored record before the first fetch, so the record checked below comes from that
        // fetch.
        assertEquals(null, DaoFactory.getInstance(app).getUserDao().findExtendedRecord(me.imToken, "u10003"));

        // The first request stays held: Glide keeps an active resource only weakly, so a
        // collection before the second fetch would drop it from memory.
        FutureTarget<StrangerDetail> firstFetch = await(() -> StrangerActions.fetchStranger(Glide.with(app), source));
        StrangerDetail first = await(firstFetch::get);
        assertEquals("张老师", first.getNickName());
        assertTrue(first.isStranger());
        assertTrue(first.getAvatarUrl().endsWith("token=u10003"));
        // kept in the local store and in Glide's memory cache
        assertNotNull(DaoFactory.getInstance(app).getUserDao().findExtendedRecord(me.imToken, "u10003"));
        // A new source with the same two tokens returns the identical object, so the cache entry
        // depends on the tokens, not on the source instance.
        assertSame(first, await(() -> StrangerActions.fetchStranger(Glide.with(app), new DefaultStrangerSource(me.imToken, "u10003")).get()));

        // After refresh, the next fetch loads again and yields a different object with the same
        // content.
        StrangerActions.refresh(source);
        StrangerDetail again = await(() -> StrangerActions.fetchStranger(Glide.with(app), source).get());
        assertNotSame(first, again);
        assertEquals("张老师", again.getNickName());
        assertTrue(again.isStranger());

        // For this account isStranger is false, the case opposite to the first account fetched.
        StrangerDetail friend = await(() -> StrangerActions.fetchStranger(Glide.with(app), new DefaultStrangerSource(me.imToken, "u10002")).get());
        assertEquals("李老师", friend.getNickName());
        assertTrue(!friend.isStranger());
    }

    @Test
    public void aGroupsAvatarIsDrawnFromItsMembersAvatars() throws Exception {
        new ChatGroupsSync().sync(app);
        String key = null;
        for (com.drasavia.android.ptm.data.model.ChatGroup group : DaoFactory.getInstance(app).getChatGroupDao().queryChatGroups(me.imToken, 1)) {
            if ("教研组".equals(group.getName())) {
                key = group.getSessionKey();
            }
        }
        String model = GroupAvatarUrls.build(key, "");
        Bitmap avatar = await(() -> Glide.with(app).asBitmap().load(model).submit(120, 120).get());
        assertEquals(120, avatar.getWidth());
        // three members: one centred on top, two below, on a grey ground
        int top = avatar.getPixel(60, 32);
        int left = avatar.getPixel(33, 87);
        int right = avatar.getPixel(87, 87);
        assertColor(memberColor("u10001"), top);
        assertColor(memberColor("u10002"), left);
        assertColor(memberColor("u10003"), right);
        assertColor(Color.parseColor("#d8d8d8"), avatar.getPixel(5, 5));
    }

    private static int memberColor(String token) {
        // The expected member colour is the low 24 bits of the token's hashCode with full alpha;
        // for example, a hash of 0x12345678 gives 0xFF345678.
        return 0xFF000000 | (token.hashCode() & 0xFFFFFF);
    }

    private static void assertColor(int expected, int actual) {
        // Sum of the absolute red, green and blue differences; under 40 tolerates blending from
        // scaling, for example 10 off in each channel sums to 30 and passes.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF), distance < 40);
    }
}
