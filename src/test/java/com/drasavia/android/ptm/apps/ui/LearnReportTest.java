/*
 * Exercises the teacher's report screens and two RecyclerView subclasses, MultiGridLayout and
 * AudioListLayout. The open helper wraps a fragment in a ShellActivity in the same way the screens
 * are started, and the adapter helper reads back the BaseQuickAdapter of the activity's
 * recycler_view. layOut runs pending main-thread work, then measures the list and lays it out at
 * its own measured size. The medias helper fills a list with numbered audio chunks, makes it an
 * activity's content, lays it out and returns the adapter so a test can change the data and lay
 * out again. TwoTypesAdapter gives each row a view class that shows which view type the row was
 * created with.
 */
package com.drasavia.android.ptm.apps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.biz.studyresult.ClassInfo;
import com.drasavia.android.ptm.apps.biz.studyresult.HomeWorkItem;
import com.drasavia.android.ptm.apps.biz.studyresult.StudentResult;
import com.drasavia.android.ptm.apps.ui.components.AudioListLayout;
import com.drasavia.android.ptm.apps.ui.components.MultiGridLayout;
import com.drasavia.android.ptm.apps.ui.studyresult.ClassDetailFragment;
import com.drasavia.android.ptm.apps.ui.studyresult.ClassListFragment;
import com.drasavia.android.ptm.apps.ui.studyresult.ClassSearchFragment;
import com.drasavia.android.ptm.apps.ui.studyresult.HomeWorkListFragment2;
import com.drasavia.android.ptm.apps.ui.studyresult.StudyAdviceMediasAdapter;
import com.drasavia.android.ptm.apps.ui.studyresult.StudyResultFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The teacher's learn report: his classes, a search, a class's stages as tabs with their learners,
 * a learner's study result with its replies, and his homework list.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnReportTest {

    /**
     * A null args is replaced by an empty Bundle, so fragments that take no arguments can be
     * opened with null.
     */
    private static ShellActivity open(Class<? extends Fragment> fragment, Bundle args) {
        Application app = RuntimeEnvironment.getApplication();
        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(fragment).setTitle("学习报告")
                .setArguments(args != null ? args : new Bundle());
        return Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
    }

    /**
     * Both casts are unchecked, so the activity must hold a recycler_view whose adapter is a
     * BaseQuickAdapter, or this throws.
     */
    private static BaseQuickAdapter<?, ?> adapter(ShellActivity activity) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(AppResources.IdRes.recycler_view)).getAdapter();
    }

    /**
     * Idling first applies adapter changes and other posted work. measure(0, 0) passes a
     * MeasureSpec of 0, which is UNSPECIFIED with size 0 on both axes, so the list takes whatever
     * size its rows ask for and is then laid out at exactly that size.
     */
    private static void layOut(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
    }

    /**
     * This helper calls apps() and logs in itself, so the layout tests that use it need no setup
     * of their own.
     */
    private static StudyAdviceMediasAdapter medias(RecyclerView list, int count) throws Exception {
        AppsTestSupport.apps();
        ImTestSupport.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        ArrayList<AudioChunk> data = new ArrayList<>();
        // Every chunk has the same first argument 1 and a distinct name; a count of 3 gives m0, m1
        // and m2.
        for (int i = 0; i < count; i++) {
            data.add(new AudioChunk(1, "m" + i));
        }
        StudyAdviceMediasAdapter medias = new StudyAdviceMediasAdapter(data);
        list.setAdapter(medias);
        ((Activity) list.getContext()).setContentView(list);
        layOut(list);
        // The second pass follows another idle of the main looper, so work posted during the first
        // layout is also applied before the test reads the children.
        layOut(list);
        return medias;
    }

    /** Two rows of two view types: row 0 a plain view, row 1 a text view. */
    private static class TwoTypesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The view type is the position itself, so with two rows the types are 0 and 1.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 gives a TextView and any other type a plain View, so a TextView at child 1
            // shows that the layout created row 1 with its own view type.
            View view = viewType == 1 ? new TextView(parent.getContext()) : new View(parent.getContext());
            // Fixed 10x10 params give each row a definite size under the UNSPECIFIED measure that
            // layOut uses.
            view.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    @Test
    public void classesStagesLearnersAndAStudyResult() throws Exception {
        AppsTestSupport.apps();
        ImTestSupport.logIn(RuntimeEnvironment.getApplication(), "13800000001");

        // The class list takes no arguments and must show two classes for this login.
        ShellActivity classes = open(ClassListFragment.class, null);
        assertTrue(ImTestSupport.waitFor(() -> adapter(classes).getData().size() == 2, 10));
        assertEquals("钢琴一班", ((ClassInfo) adapter(classes).getData().get(0)).getClassName());

        ShellActivity search = open(ClassSearchFragment.class, null);
        EditText bar = search.findViewById(AppResources.IdRes.search_bar);
        bar.setText("二班");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key and
        // runs the search for the typed text.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ImTestSupport.waitFor(() -> adapter(search).getData().size() == 1, 10));
        assertEquals(302L, ((ClassInfo) adapter(search).getData().get(0)).getClassId());

        ShellActivity detail = open(ClassDetailFragment.class, ClassDetailFragment.createArguments(301L));
        ViewPager pager = detail.findViewById(AppResources.IdRes.view_pager);
        assertTrue(ImTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10));
        assertEquals("第一阶段", pager.getAdapter().getPageTitle(0).toString());
        // The learners of the first stage are in the recycler_view inside pager page 0.
        RecyclerView learners = pager.getChildAt(0).findViewById(AppResources.IdRes.recycler_view);
        assertTrue(ImTestSupport.waitFor(() -> ((BaseQuickAdapter<?, ?>) learners.getAdapter()).getData().size() == 2, 10));
        // The first learner's id, 601, is fed into the study result below, and the homework list
        // is opened for the same 601.
        StudentResult first = (StudentResult) ((BaseQuickAdapter<?, ?>) learners.getAdapter()).getData().get(0);
        assertEquals(601L, first.getStudentId());

        ShellActivity result = open(StudyResultFragment.class, StudyResultFragment.createArguments(first.getStudentId(), 3));
        assertTrue(ImTestSupport.waitFor(() -> adapter(result).getData().size() == 1, 10));
        assertEquals("王小宇", ((TextView) result.findViewById(AppResources.IdRes.tv_name)).getText().toString());

        ShellActivity works = open(HomeWorkListFragment2.class, HomeWorkListFragment2.createArguments(601L, 1, 1));
        assertTrue(ImTestSupport.waitFor(() -> adapter(works).getData().size() == 2, 10));
        assertTrue(((HomeWorkItem) adapter(works).getData().get(0)).isSelected());
    }

    /**
     * Two clicks on the first row's flag turn it off and on again. Saving and reopening must still
     * show it selected, so what is stored is the final state, not the first toggle.
     */
    @Test
    public void aWorkToggledOffAndOnAgainStaysSelected() throws Exception {
        AppsTestSupport.apps();
        ImTestSupport.logIn(RuntimeEnvironment.getApplication(), "13800000001");

        ShellActivity works = open(HomeWorkListFragment2.class, HomeWorkListFragment2.createArguments(601L, 1, 1));
        assertTrue(ImTestSupport.waitFor(() -> adapter(works).getData().size() == 2, 10));
        assertTrue(((HomeWorkItem) adapter(works).getData().get(0)).isSelected());
        RecyclerView list = works.findViewById(AppResources.IdRes.recycler_view);
        // The list is laid out so that findViewHolderForAdapterPosition(0) finds a bound row;
        // before any layout it returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View flag = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selection_flag);
        flag.performClick();
        flag.performClick();
        // Idling lets the work posted by the clicks run before the title bar's right button saves.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        works.getTitleBar().getTitleBarView().getRightView().getChildAt(0).performClick();
        // The screen finishing shows the save completed; the reopened screen below reads the
        // stored selection.
        assertTrue(ImTestSupport.waitFor(works::isFinishing, 10));

        ShellActivity again = open(HomeWorkListFragment2.class, HomeWorkListFragment2.createArguments(601L, 1, 1));
        assertTrue(ImTestSupport.waitFor(() -> adapter(again).getData().size() == 2, 10));
        assertTrue(((HomeWorkItem) adapter(again).getData().get(0)).isSelected());
    }

    /**
     * medias adds the single chunk m0. Adding m1 through the adapter after layout must give the
     * grid a second child, so the grid follows inserts made by its adapter.
     */
    @Test
    public void aMediaAddedToTheGridsAdapterShows() throws Exception {
        MultiGridLayout grid = new MultiGridLayout(Robolectric.buildActivity(Activity.class).setup().get(), null);
        medias(grid, 1).addData(Collections.singletonList(new AudioChunk(1, "m1")));
        layOut(grid);
        assertEquals(2, grid.getChildCount());
    }

    /**
     * There are three rows, m0 to m2; removing position 0 must leave 2 children after the next
     * layout.
     */
    @Test
    public void aRowRemovedFromTheAudioListsAdapterGoes() throws Exception {
        AudioListLayout list = new AudioListLayout(Robolectric.buildActivity(Activity.class).setup().get(), null);
        StudyAdviceMediasAdapter medias = medias(list, 3);
        medias.remove(0);
        layOut(list);
        assertEquals(2, list.getChildCount());
    }

    /**
     * With zero chunks, laying out at the UNSPECIFIED measured size must leave the list 0 pixels
     * high.
     */
    @Test
    public void anAudioListWithNoRowsTakesNoHeight() throws Exception {
        AudioListLayout list = new AudioListLayout(Robolectric.buildActivity(Activity.class).setup().get(), null);
        medias(list, 0);
        assertEquals(0, list.getHeight());
    }

    /**
     * Both subclasses get the same adapter and checks, each set in turn as the activity's content,
     * replacing the one before.
     */
    @Test
    public void theGridAndTheAudioListKeepTheirAdaptersViewTypes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiGridLayout grid = new MultiGridLayout(activity, null);
        AudioListLayout list = new AudioListLayout(activity, null);
        for (RecyclerView layout : new RecyclerView[]{grid, list}) {
            layout.setAdapter(new TwoTypesAdapter());
            activity.setContentView(layout);
            layOut(layout);
            layOut(layout);
            assertTrue(layout.getChildAt(1) instanceof TextView);
        }
    }

    /**
     * Clearing the adapter after one row was shown must remove that row's view instead of leaving
     * it in the grid.
     */
    @Test
    public void aGridWhoseAdapterIsClearedStaysEmpty() throws Exception {
        MultiGridLayout grid = new MultiGridLayout(Robolectric.buildActivity(Activity.class).setup().get(), null);
        medias(grid, 1);
        grid.setAdapter(null);
        layOut(grid);
        assertEquals(0, grid.getChildCount());
    }
}
