/*
 * Tests ChildInfoFragment, opened in a ShellActivity, against the profiles the test servers return
 * for children 30001 and 30002 while logged in as 13800000001. The screen loads its data
 * asynchronously, so every check waits for its condition through waitFor. The edits go through the
 * screens the profile starts, and the result is checked by fetching the profile again through
 * SettingsService.
 */
package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.click;
import static com.drasavia.ptm.account.AccountTestSupport.fragment;
import static com.drasavia.ptm.account.AccountTestSupport.next;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.text;
import static com.drasavia.ptm.account.AccountTestSupport.type;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.model.UserProfile;
import com.drasavia.ptm.account.service.SettingsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A child's profile: nickname, gender and birthday above the current classes and the history
 * classes paged by 10; the nickname and the gender (once) are edited on their own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildInfoTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Order matters: servers() adds the session and request-log interceptors once per run,
        // freshStart clears the tap guard, request log and captcha countdowns, and only then is
        // the user logged in.
        AccountTestSupport.servers();
        AccountTestSupport.freshStart();
        ImTestSupport.logIn(app, "13800000001");
    }

    @Test
    public void showsTheChildAndPagesTheClassesByTen() throws Exception {
        ShellActivity child = open(ChildInfoFragment.class, ChildInfoFragment.buildArguments(30002));
        View root = child.getWindow().getDecorView();
        RecyclerView list = child.findViewById(R.id.rv_class_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // waitFor polls the condition through ImTestSupport.waitFor with a limit of 15 and returns
        // false if the name never appears.
        assertTrue(waitFor(() -> "小雨".equals(text(root, R.id.tv_nick_name))));
        assertEquals(app.getString(R.string.female), text(root, R.id.tv_gender));
        assertEquals("2018-11-02", text(root, R.id.tv_birthday));
        // Child 30002 has no classes, so the list holds no rows.
        assertEquals(0, adapter.getData().size());

        ShellActivity other = open(ChildInfoFragment.class, ChildInfoFragment.buildArguments(30001));
        BaseQuickAdapter<?, ?> classes = (BaseQuickAdapter<?, ?>) ((RecyclerView) other.findViewById(R.id.rv_class_list)).getAdapter();
        // 2 current classes, the split row, then the first 10 history classes
        assertTrue(waitFor(() -> classes.getData().size() == 13));
        // onLoadMoreRequested is called directly to load the next history page; going from 13 to
        // 15 rows means 2 more history classes, 12 in all.
        fragment(other, ChildInfoFragment.class).onLoadMoreRequested();
        assertTrue(waitFor(() -> classes.getData().size() == 15));
    }

    @Test
    public void aClassRowShowsItsOrgAddressAndClassName() throws Exception {
        ShellActivity child = open(ChildInfoFragment.class, ChildInfoFragment.buildArguments(30001));
        RecyclerView list = child.findViewById(R.id.rv_class_list);
        BaseQuickAdapter<?, ?> classes = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> classes.getData().size() == 13));
        // Measuring and laying out the list at 1080 by 1920 makes it create view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Adapter position getHeaderLayoutCount() is the first row after any header views, here
        // the first current class.
        View row = list.findViewHolderForAdapterPosition(classes.getHeaderLayoutCount()).itemView;
        assertEquals("星光教育", text(row, R.id.tv_org_name));
        assertEquals("浙江省杭州市西湖区文三路1号", text(row, R.id.tv_address));
        assertEquals("钢琴一班", text(row, R.id.tv_class_name));
    }

    @Test
    public void nicknameAndGenderAreEdited() throws Exception {
        ShellActivity child = open(ChildInfoFragment.class, ChildInfoFragment.buildArguments(30001));
        View root = child.getWindow().getDecorView();
        assertTrue(waitFor(() -> "小宇".equals(text(root, R.id.tv_nick_name))));
        // the child has current classes: the notice is shown
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));

        // click clears the fast-tap guard before tapping, and next opens the ShellActivity that
        // the tap started.
        click(child, R.id.rl_nick_name);
        ShellActivity nick = next(child);
        assertNotNull(nick);
        assertEquals("小宇", text(nick.getWindow().getDecorView(), R.id.edit_nick_name));
        type(nick, R.id.edit_nick_name, "宇宝");
        click(nick, R.id.tv_next);
        // Saving the new nickname finishes the nickname screen.
        assertTrue(waitFor(nick::isFinishing));

        click(child, R.id.rl_gender);
        ShellActivity gender = next(child);
        click(gender, R.id.rb_female);
        click(gender, R.id.tv_next);
        // Saving the gender asks for confirmation in a dialog; tap, like click, clears the tap
        // guard before tapping.
        AccountTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(AppResourceIds.Id.tv_confirm));
        assertTrue(waitFor(gender::isFinishing));

        // The profile is fetched again so the assertions check what the server stored: the new
        // nickname, female stored as 1, and the flag showing the gender has been changed.
        UserProfile saved = new SettingsService(app).fetchUserProfile(30001);
        assertEquals("宇宝", saved.getNickName());
        assertEquals(1, saved.getGender());
        assertTrue(saved.isGenderModified());
    }
}
