/*
 * Links a GatherModeController to the views under its root: it fills the four bound fields with
 * required views, throwing if one is missing or of the wrong type, and routes clicks on the two
 * page arrows to onPrePage and onNextPage. unbind clears those fields and listeners and may run
 * only once.
 */
package com.cytato.liveui.smallclass.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.R;

public class GatherModeController_ViewBinding implements Unbinder {
    private GatherModeController target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View viewPrePage;

    private View viewNextPage;

    public GatherModeController_ViewBinding(final GatherModeController target, View source) {
        this.target = target;

        View view;
        target.teacherVideoContainer = Utils.findRequiredViewAsType(source, R.id.view_teacher_video, "field 'teacherVideoContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.img_pre_page, "field 'imgPrePage' and method 'onPrePage'");
        target.imgPrePage = Utils.castView(view, R.id.img_pre_page, "field 'imgPrePage'", ImageView.class);
        viewPrePage = view;
        // The debouncing listener drops rapid repeat clicks, so one tap triggers a single page
        // change.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrePage(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_next_page, "field 'imgNextPage' and method 'onNextPage'");
        target.imgNextPage = Utils.castView(view, R.id.img_next_page, "field 'imgNextPage'", ImageView.class);
        viewNextPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextPage(v);
            }
        });
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        GatherModeController target = this.target;
        // Clearing target before the rest makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.teacherVideoContainer = null;
        target.imgPrePage = null;
        target.imgNextPage = null;
        target.pager = null;

        viewPrePage.setOnClickListener(null);
        viewPrePage = null;
        viewNextPage.setOnClickListener(null);
        viewNextPage = null;
    }
}
