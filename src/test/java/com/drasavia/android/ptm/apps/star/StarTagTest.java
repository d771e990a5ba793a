/*
 * Exercises the star-tag screens through ShellActivity. openGroupOfFiveTags gives each test's
 * account a fresh group of five tags and opens StarPhraseFragment on it; the other tests add a
 * StarLayout picker to that activity or open PhraseGroupFragment instead. Tap handling depends on
 * the looper clock and a last-tap time kept between tests. Because of that, each test idles the
 * main looper by a set amount before its first tap. shows() searches a view tree for an exact text
 * match and serves for custom-view toasts and for finding rows.
 */
package com.drasavia.android.ptm.apps.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.apps.biz.StarPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.star.PhraseGroupFragment;
import com.drasavia.android.ptm.apps.ui.star.StarLayout;
import com.drasavia.android.ptm.apps.ui.star.StarPhraseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Star tags: a group's five tags are listed and a sixth is refused; in the picker a tag rated with
 * stars is reported with its score, and a tag scrolled into view during a drag is bound as part of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StarTagTest {

    @Test
    public void tagsAreRatedAndLimitedToFive() throws Exception {
        // Each test logs in a different account so its seeded groups stay separate from the
        // others'.
        ShellActivity activity = openGroupOfFiveTags("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        // Taps closer than the click interval to the clock's start count as repeated taps.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // With five tags already stored, the add button must refuse a sixth; the toast's custom
        // view is searched with shows() for error_top_limit.
        activity.findViewById(AppResources.IdRes.tv_add_quick_phrase).performClick();
        assertTrue(shows(ShadowToast.getLatestToast().getView(), app.getString(AppResources.StringRes.error_top_limit)));

        StarLayout stars = new StarLayout(activity);
        // An 800 px height leaves room for all five rows to be laid out, which the childCount
        // check depends on.
        activity.addContentView(stars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        List<PhraseBean> rated = new ArrayList<>();
        // The callback hands over the whole list of rated tags each time, so the list is cleared
        // and refilled to hold only the latest report.
        stars.setCallback(list -> {
            rated.clear();
            rated.addAll(list);
        });
        stars.setBaseActivity(activity);
        RecyclerView list = stars.findViewById(AppResources.IdRes.recycler_view_list);
        assertTrue(ImTestSupport.waitFor(() -> list.getChildCount() == 5, 10));
        RatingBar bar = list.getChildAt(1).findViewById(AppResources.IdRes.rb_star);
        // Two right-key presses on row 1's RatingBar rate "积极". The test expects a score of 2 and
        // a report holding this single tag, so tags left unrated are not reported.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, rated.size());
        assertEquals("积极", rated.get(0).getPhrase());
        assertEquals(2f, rated.get(0).getScore(), 0f);
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void aTagScrolledInDuringADragIsBoundWithTheDragState() throws Exception {
        ShellActivity activity = openGroupOfFiveTags("13800000004");
        RecyclerView tags = activity.findViewById(AppResources.IdRes.recycler_view);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Manage, then the last row shown on the short screen is held by its move icon.
        activity.getTitleBar().getTitleBarView().getRightView().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tags.getChildCount() < 5);
        View move = tags.getChildAt(tags.getChildCount() - 1).findViewById(AppResources.IdRes.iv_phrase_move);
        int[] icon = new int[2];
        int[] list = new int[2];
        move.getLocationInWindow(icon);
        tags.getLocationInWindow(list);
        long now = SystemClock.uptimeMillis();
        // The icon's window position minus the list's gives its offset inside the list, and half
        // its size is added to aim at its centre. For example, icon (300, 180), list (0, 56) and a
        // 40×40 icon give (320, 144). Only ACTION_DOWN is sent, so the drag stays held.
        tags.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                icon[0] - list[0] + move.getWidth() / 2f, icon[1] - list[1] + move.getHeight() / 2f, 0));
        // Scrolling by far more than the content height reaches the end of the list, bringing
        // adapter position 4 into view while the drag is held.
        tags.scrollBy(0, 1000);
        ShadowLooper.idleMainLooper();

        View last = tags.getChildAt(tags.getChildCount() - 1);
        assertEquals(4, tags.getChildAdapterPosition(last));
        Drawable background = last.findViewById(AppResources.IdRes.container).getBackground();
        assertTrue(background instanceof ColorDrawable);
        // The newly bound row's container must carry an opaque white ColorDrawable, the background
        // expected for a row bound during the drag.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) background).getColor());
    }

    @Test
    public void aGroupNameLongerThanTheLimitOpensForRenaming() throws Exception {
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000003");
        StarPhraseRepository repository = StarPhraseRepository.create(app);
        // The name has eight characters. The rename dialog is expected to show its first six,
        // "课堂表现优秀", with the cursor at 6.
        repository.addGroupPhrase("课堂表现优秀奖励");
        // The count includes any groups the account already holds, since the screen lists all of
        // them.
        int count = repository.listGroupPhrases().size();

        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(PhraseGroupFragment.class);
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        RecyclerView groups = activity.findViewById(AppResources.IdRes.recycler_view);
        assertTrue(ImTestSupport.waitFor(() -> groups.getChildCount() == count, 10));
        // The last-tap time outlives the test; a late tap keeps it ahead of the other test's taps.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Manage, then a tap on the group's name opens the rename dialog.
        activity.getTitleBar().getTitleBarView().getRightView().getChildAt(0).performClick();
        View row = null;
        // If no row shows the name, row stays null and the click below fails the test with a
        // NullPointerException.
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (shows(groups.getChildAt(i), "课堂表现优秀奖励")) {
                row = groups.getChildAt(i);
            }
        }
        row.findViewById(AppResources.IdRes.tv_name).performClick();

        EditText name = ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.edit_phrase);
        assertEquals("课堂表现优秀", name.getText().toString());
        assertEquals(6, name.getSelectionEnd());
    }

    /**
     * A TextView matches only on equal text, compared with contentEquals so styled text works too.
     * A ViewGroup matches if any descendant does, searched depth first, and any other view does
     * not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Logs the account in, stores a group of five tags and opens the group's tag list. */
    private static ShellActivity openGroupOfFiveTags(String account) throws Exception {
        // Stores the group and its five tags before the activity opens, so the first load already
        // holds all five in the order listed.
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, account);
        StarPhraseRepository repository = StarPhraseRepository.create(app);
        PhraseBean group = repository.addGroupPhrase("课堂表现");
        for (String tag : new String[]{"专注", "积极", "认真", "守时", "礼貌"}) {
            repository.addTagPhrase(tag, group.getPhraseId());
        }

        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(StarPhraseFragment.class)
                .setArguments(StarPhraseFragment.createArguments(group.getPhraseId(), group.getPhrase()));
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        RecyclerView tags = activity.findViewById(AppResources.IdRes.recycler_view);
        // The adapter is checked for null first because it may not exist until the tags have
        // loaded.
        assertTrue(ImTestSupport.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 5, 10));
        return activity;
    }
}
