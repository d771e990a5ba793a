/*
 * Shows a list of students passed in the arguments and starts the live-class flow for the one
 * tapped. Each row shows the student's name, organisation and an avatar picked from ten drawables
 * by student id. A tap hands the student to a new LiveJoiner, which resolves the sub-account and
 * opens the class entrance screen.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.live.Student;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentPickerFragment extends BaseFragment implements RecyclerItemClickHelper.ItemClickListener {

    private static class Adapter extends BaseQuickAdapter<Student, BaseViewHolder> {

        /**
         * Ten drawables, indexed in bindStudent by the student id modulo 10.
         */
        private static final int[] avatarResIds = {
                AppResources.DrawableRes.avatar0,
                AppResources.DrawableRes.avatar1,
                AppResources.DrawableRes.avatar2,
                AppResources.DrawableRes.avatar3,
                AppResources.DrawableRes.avatar4,
                AppResources.DrawableRes.avatar5,
                AppResources.DrawableRes.avatar6,
                AppResources.DrawableRes.avatar7,
                AppResources.DrawableRes.avatar8,
                AppResources.DrawableRes.avatar9,
        };

        @Override
        protected void convert(BaseViewHolder helper, Student item) {
            bindStudent(helper, item);
        }

        Adapter(@Nullable List<Student> items) {
            super(AppResources.LayoutRes.item_student, items);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // setPadding takes pixels
            int padding = DensityUtils.dp(12.0F);
            // Uses the same spacing rule as the live class list: half padding between rows and
            // full padding at the top and bottom. With p = 36, each gap between rows is 18 + 18 =
            // 36.
            int topPadding = position == 0 ? padding : padding / 2;
            int bottomPadding = position == getItemCount() - 1 ? padding : padding / 2;
            holder.itemView.setPadding(padding, topPadding, padding, bottomPadding);
        }

        protected void bindStudent(BaseViewHolder holder, Student student) {
            holder.setText(AppResources.IdRes.tv_student_name, student.name);
            holder.setText(AppResources.IdRes.tv_org_name, student.orgName);

            // For example, id 1234 gives index 4 and so avatar4. A given student gets the same
            // avatar on every bind.
            int avatarResId = avatarResIds[(int) Math.abs(student.id) % 10];
            holder.setImageResource(AppResources.IdRes.avatar, avatarResId);
        }
    }

    public static Bundle newArguments(List<Student> students) {
        Bundle args = new Bundle();
        // putParcelableArrayList requires an ArrayList, so the list is copied into one.
        args.putParcelableArrayList("extra_students", new ArrayList<>(students));
        return args;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_student_picker;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle args = getArguments();
        if (args == null) {
            // No arguments means there are no students to show, so the screen closes.
            finishActivity();
            return;
        }
        Context context = rootView.getContext();
        List<Student> students = args.getParcelableArrayList("extra_students");
        RecyclerView recyclerView = rootView.findViewById(AppResources.IdRes.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Adapter(students));

        RecyclerItemClickHelper.attach(recyclerView).setListener(this);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        Adapter adapter = (Adapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        Student student = adapter.getItem(position);
        assert student != null;
        // The joiner uses this fragment's context, its loading helper and its exception handling.
        new LiveJoiner(this).joinStudent(student);
    }
}
