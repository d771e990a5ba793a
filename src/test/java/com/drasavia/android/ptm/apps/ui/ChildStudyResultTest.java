/*
 * Runs the parent's study-result screens inside ShellActivity, which gets a Config naming the
 * fragment, its title and its arguments under the extra "extra_config". The first test opens the
 * result for 601, waits for two stage tabs and one reply in the first tab, and then opens the
 * reply screen for the same 601. It sends a text through the title bar's right button and expects
 * the first screen, still open, to grow to two replies. The second test draws a RoundImageView
 * into a bitmap and reads one pixel back.
 */
package com.drasavia.android.ptm.apps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.components.RoundImageView;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.apps.ui.studyresult.ChildStudyResultFragment2;
import com.drasavia.android.ptm.apps.ui.studyresult.StudyReplyFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A child's study result: one tab per stage with the teacher's comment and the replies; a parent's
 * reply is posted and shows in the stage's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildStudyResultTest {

    @Test
    public void stageTabsRepliesAndAParentsReply() throws Exception {
        // The test calls AppsTestSupport.apps() before logging in, and opens a screen only after
        // both.
        AppsTestSupport.apps();
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.logIn(app, "13800000002");

        // The arguments come from the fragment's own createArguments, so the test does not depend
        // on the keys the fragment reads.
        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(ChildStudyResultFragment2.class)
                .setTitle("学习报告").setArguments(ChildStudyResultFragment2.createArguments(601L));
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        ViewPager pager = activity.findViewById(AppResources.IdRes.view_pager);
        // The stages load asynchronously; waitFor reports whether the condition held within its
        // limit of 10, and the assert fails otherwise.
        assertTrue(ImTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10));
        assertEquals("第二阶段", pager.getAdapter().getPageTitle(1).toString());
        // A ViewPager creates its page views only while it is measured and laid out, so each poll
        // lays it out on a 1080x1920 screen until the first page is attached.
        assertTrue(ImTestSupport.waitFor(() -> {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            return pager.getChildCount() > 0;
        }, 10));
        // Child 0 is the first stage's page, and its replies list is looked up inside that page
        // rather than in the activity.
        RecyclerView replies = pager.getChildAt(0).findViewById(AppResources.IdRes.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) replies.getAdapter();
        // One reply exists before the parent writes, which gives the count of 2 checked at the
        // end.
        assertTrue(ImTestSupport.waitFor(() -> adapter.getData().size() == 1, 10));

        // The reply screen is a second activity for the same 601, while the first activity stays
        // alive so its adapter can still be watched.
        ShellActivity.Config replyConfig = new ShellActivity.Config(app).setFragment(StudyReplyFragment.class)
                .setTitle("回复").setArguments(StudyReplyFragment.createArguments(601L));
        ShellActivity reply = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", replyConfig)).setup().get();
        ((EditText) reply.findViewById(AppResources.IdRes.ed_reply_content)).setText("孩子在家也练了");
        // Idling the main looper for one second runs the work the reply screen posted before the
        // send button is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The send button is the first child of the title bar's right view.
        reply.getTitleBar().getTitleBarView().getRightView().getChildAt(0).performClick();

        // The reply screen finishing shows the post completed. The first screen is never reopened,
        // so a size of 2 means the new reply reached the open list.
        assertTrue(ImTestSupport.waitFor(reply::isFinishing, 10));
        assertTrue(ImTestSupport.waitFor(() -> adapter.getData().size() == 2, 10));
    }

    /**
     * NATIVE graphics mode makes Robolectric render real pixels, so the drawn bitmap can be read
     * back. A 10x10 red bitmap sits in a 100x100 view: if it were drawn at its own size, the
     * centre pixel (50,50) would stay transparent, so red there shows it was scaled to cover the
     * whole view.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSmallBannerFillsTheWholeRoundImage() {
        RoundImageView view = new RoundImageView(Robolectric.buildActivity(Activity.class).setup().get());
        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.RED);
        view.setImageBitmap(small);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
    }
}
