/*
 * Drives the quick-remark phrase screens inside a ShellActivity, whose Config carries the fragment
 * class and its arguments under the "extra_config" extra. Each test logs in its own account and
 * seeds data through CustomPhraseRepository before opening a screen. It then polls with
 * ImTestSupport.waitFor until the asynchronously loaded list is filled, and only then taps or
 * asserts. Tag and group edits go through adjust calls that take three lists: the new order of
 * ids, beans to rename, and ids to delete.
 */
package com.drasavia.android.ptm.apps.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.CustomPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupFragment;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseListFragment;
import com.drasavia.android.ptm.apps.ui.phrase.QuickRemarkLayout;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Quick remarks: the groups and phrases saved on the server show in the picker and the group's
 * list screen, a tapped phrase goes to the comment box, and a new order, a rename and a deletion
 * are saved as the list screen saves them. An eleventh group is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRemarkTest {

    @Test
    public void savedPhrasesArePickedAndAdjusted() throws Exception {
        // The apps setup runs before the log-in in every test here; the upload test shows it
        // returns the server endpoints object, which these tests do not need.
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000001");
        CustomPhraseRepository repository = CustomPhraseRepository.create(app);
        // The two tags are added in this order, and the picker's row 1 is later expected to be
        // "继续加油", so the check relies on rows keeping insertion order.
        PhraseBean group = repository.addGroupPhrase("课堂表现");
        repository.addTagPhrase("写得很好", group.getPhraseId());
        repository.addTagPhrase("继续加油", group.getPhraseId());

        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(PhraseListFragment.class)
                .setArguments(PhraseListFragment.newArguments(group.getPhraseId(), group.getPhrase()));
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        RecyclerView list = activity.findViewById(AppResources.IdRes.recycler_view);
        // The adapter can still be null right after setup, so it is tested before getItemCount to
        // avoid a NullPointerException while the list loads.
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10));

        QuickRemarkLayout remarks = new QuickRemarkLayout(activity);
        // A fixed 600 px height gives the picker's RecyclerView room to lay out its rows;
        // getChildCount only counts rows that have been laid out.
        activity.addContentView(remarks, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        List<String> picked = new ArrayList<>();
        // The callback receives the picked phrase text as a String, so a method reference to the
        // list's add is enough to record each pick.
        remarks.setCallback(picked::add);
        remarks.setBaseActivity(activity);
        RecyclerView phrases = remarks.findViewById(AppResources.IdRes.recycler_view_list);
        assertTrue(ImTestSupport.waitFor(() -> phrases.getChildCount() == 2, 10));
        // Clicking row 1 must report exactly the second tag, so both the row order and the
        // click-to-callback path are checked at once.
        phrases.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("继续加油"), picked);

        List<PhraseBean> saved = repository.listTagPhrases(group.getPhraseId());
        PhraseBean renamed = saved.get(1);
        renamed.setMeaning("非常棒");
        // The order list swaps the two ids and the rename list holds the second tag with its new
        // meaning. For saved [写得很好, 继续加油], the expected result is [非常棒, 写得很好].
        repository.adjustTagPhrases(Arrays.asList(saved.get(1).getPhraseId(), saved.get(0).getPhraseId()),
                Collections.singletonList(renamed), Collections.<Long>emptyList());
        List<PhraseBean> adjusted = repository.listTagPhrases(group.getPhraseId());
        assertEquals("非常棒", adjusted.get(0).getMeaning());
        assertEquals("写得很好", adjusted.get(1).getMeaning());
        // Empty order and rename lists with one id to delete: the entry now at index 1 (写得很好) is
        // removed, leaving one tag.
        repository.adjustTagPhrases(Collections.<Long>emptyList(), Collections.<PhraseBean>emptyList(),
                Collections.singletonList(adjusted.get(1).getPhraseId()));
        assertEquals(1, repository.listTagPhrases(group.getPhraseId()).size());
    }

    @Test
    public void anEleventhGroupIsRefused() throws Exception {
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000002");
        CustomPhraseRepository repository = CustomPhraseRepository.create(app);
        // Counting starts from the groups the account already has, so only enough groups are added
        // to reach ten. With none stored, "分组0" to "分组9" are added; with ten or more, none are.
        for (int i = repository.listGroupPhrases().size(); i < 10; i++) {
            repository.addGroupPhrase("分组" + i);
        }

        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(PhraseGroupFragment.class);
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        RecyclerView list = activity.findViewById(AppResources.IdRes.recycler_view);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10, 10));
        // Advances the main looper's clock by a second and runs what falls due, so the add tap is
        // not taken as too soon after the clock's start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.tv_add_group).performClick();

        // The toast uses a custom view, so its text is read from that view's R.id.text_view rather
        // than from the toast's plain text.
        assertEquals(app.getString(R.string.error_top_limit),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_view)).getText().toString());
        // The refusal must come without any dialog and leave the stored group count at ten.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10, repository.listGroupPhrases().size());
    }

    @Test
    public void aGroupDeletedElsewhereGivesWayToTheFirstGroup() throws Exception {
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000004");
        CustomPhraseRepository repository = CustomPhraseRepository.create(app);
        PhraseBean kept = repository.addGroupPhrase("课堂表现");
        repository.addTagPhrase("写得很好", kept.getPhraseId());
        PhraseBean deleted = repository.addGroupPhrase("作业");
        // The picker last showed the second group, which is then deleted on another device.
        PreferenceHelper.getInstance(app).putLong("key_phrase_group_id", deleted.getPhraseId());
        repository.adjustGroupPhrases(Collections.<Long>emptyList(), Collections.<PhraseBean>emptyList(),
                Collections.singletonList(deleted.getPhraseId()));
        // The first remaining group is not necessarily the kept one, because the account may
        // already hold groups, so the expected choice is read back from the repository.
        PhraseBean first = repository.listGroupPhrases().get(0);

        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(PhraseListFragment.class)
                .setArguments(PhraseListFragment.newArguments(kept.getPhraseId(), kept.getPhrase()));
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        QuickRemarkLayout remarks = new QuickRemarkLayout(activity);
        activity.addContentView(remarks, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        remarks.setBaseActivity(activity);
        RecyclerView phrases = remarks.findViewById(AppResources.IdRes.recycler_view_list);
        // The tag count of the expected group is taken from the repository so the row check below
        // does not depend on seeded data alone.
        int count = repository.listTagPhrases(first.getPhraseId()).size();

        // The list shows one row (an empty view) before the groups load, so the stored choice is
        // waited for first.
        assertTrue(ImTestSupport.waitFor(() ->
                PreferenceHelper.getInstance(app).getLong("key_phrase_group_id", 0L) == first.getPhraseId(), 10));
        // Requiring count > 0 keeps an empty list of zero rows from passing when no group has
        // loaded.
        assertTrue(ImTestSupport.waitFor(() -> phrases.getChildCount() == count && count > 0, 10));
    }
}
