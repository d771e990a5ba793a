/*
 * Tests start ShellActivity under Robolectric with a ShellActivity.Config put in the
 * "extra_config" extra, then check the hosted fragment and the IOSLikeTitleBar reached through
 * getTitleBar(). Three tests run the full setup() and assert on the views that result. The test
 * without a config runs only create(). Every title-bar assertion goes through containsText, which
 * searches the whole view tree, so the assertions hold however the bar nests its text views.
 */
package com.drasavia.android.ptm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {

    /** A page as any screen of the app hands to ShellActivity: named by class, given arguments. */
    public static class HostedFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            // getArguments() is null unless the config set arguments, so every config hosting this
            // page calls setArguments. An empty Bundle gives a null "text" and an empty label.
            view.setText(getArguments().getString("text"));
            return view;
        }
    }

    @Test
    public void hostsTheNamedFragmentUnderItsTitleAndGoesBack() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("text", "页面内容");
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(HostedFragment.class)
                .setTitle("我的设置")
                .setArguments(args);
        Intent intent = new Intent(context, ShellActivity.class).putExtra("extra_config", config);

        // setup() drives the activity through create, start and resume, so the fragment
        // transaction has run and the hosted view exists before the lookup below.
        ActivityController<ShellActivity> controller = Robolectric.buildActivity(ShellActivity.class, intent).setup();
        ShellActivity activity = controller.get();

        // The fragment sits in the shell's container with the arguments from the config.
        Fragment hosted = activity.getSupportFragmentManager().findFragmentById(AppResourceIds.Id.fragment_shell);
        assertTrue(hosted instanceof HostedFragment);
        // The hosted fragment's root view is the TextView from onCreateView, so the cast holds and
        // its text comes straight from the config's arguments.
        assertEquals("页面内容", ((TextView) hosted.getView()).getText().toString());

        // The title bar shows the config's title, and its back button closes the screen.
        IOSLikeTitleBar titleBar = activity.getTitleBar().getTitleBarView();
        assertNotNull(titleBar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertTrue(containsText(titleBar.getCenterView(), "我的设置"));
        ViewGroup left = titleBar.getLeftView();
        assertTrue(left.getChildCount() > 0);
        // The first child of the left area is taken to be the back button; the assertion after it
        // requires that clicking it finishes the activity.
        left.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A page of the app's kind that puts a button into the right of the title bar. */
    public static class PageWithButton extends BaseFragment {
        @Override
        protected int getLayoutId() {
            // Reuses the shell's own layout as its content, since only the title-bar hook matters
            // to the test.
            return AppResourceIds.Layout2.activity_shell;
        }

        @Override
        protected void initViews(View rootView) {
            // theHostedPageFillsTheTitleBar looks in the right view for the label added in
            // onTitleBarUpdated, so this call is where the page asks for that hook to run.
            refreshTitleBar();
        }

        @Override
        public void onTitleBarUpdated(ViewGroup right, IOSLikeTitleBar titleBar) {
            TextView save = new TextView(right.getContext());
            save.setText("保存");
            right.addView(save);
        }
    }

    /**
     * Both the page's right-hand label and the config's centre title must be present, so the
     * page's hook adds to the bar the config set up rather than replacing it.
     */
    @Test
    public void theHostedPageFillsTheTitleBar() {
        Context context = RuntimeEnvironment.getApplication();
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(PageWithButton.class)
                .setTitle("编辑资料")
                .setArguments(new Bundle());
        Intent intent = new Intent(context, ShellActivity.class).putExtra("extra_config", config);

        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class, intent).setup().get();

        IOSLikeTitleBar titleBar = activity.getTitleBar().getTitleBarView();
        assertTrue(containsText(titleBar.getRightView(), "保存"));
        assertTrue(containsText(titleBar.getCenterView(), "编辑资料"));
    }

    @Test
    public void hidesTheTitleBarAndBackButtonWhenTheConfigSaysSo() {
        // No title is set here; only the two hide flags are under test.
        Context context = RuntimeEnvironment.getApplication();
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(HostedFragment.class)
                .setArguments(new Bundle())
                .hideBackButtonFlag()
                .hideTitleBarFlag();
        Intent intent = new Intent(context, ShellActivity.class).putExtra("extra_config", config);

        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class, intent).setup().get();

        IOSLikeTitleBar titleBar = activity.getTitleBar().getTitleBarView();
        assertEquals(View.GONE, titleBar.getVisibility());
        // Zero children means no back button was added at all, not that one was added and then
        // hidden.
        assertEquals(0, titleBar.getLeftView().getChildCount());
    }

    @Test
    public void finishesWithoutAConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // Only create() runs: without the "extra_config" extra the activity must already be
        // finishing by the end of onCreate.
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(context, ShellActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search of a view and its descendants. It matches a TextView whose text has
     * exactly the given characters; contentEquals also compares styled text by its characters. A
     * null view, or a plain View that is not a TextView, gives false.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
