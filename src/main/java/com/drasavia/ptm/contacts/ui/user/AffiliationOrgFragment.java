/*
 * Shows a read-only, single-column list of organizations passed in through fragment arguments,
 * with one row per organization showing its name and role. newArguments stores the list under the
 * same key that initViews reads back, so the fragment must be created with those arguments for any
 * rows to appear.
 */
package com.drasavia.ptm.contacts.ui.user;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.OrganizationBean;

import java.util.ArrayList;
import java.util.List;

public class AffiliationOrgFragment extends BaseFragment {
    private List<OrganizationBean> orgs;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    /**
     * The list is cast to ArrayList because Bundle stores parcelable lists only in that form, so
     * callers must pass an ArrayList.
     */
    public static Bundle newArguments(List<OrganizationBean> orgs) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_user_org", (ArrayList<? extends Parcelable>) orgs);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_affiliation_org;
    }

    @Override
    protected void initViews(View view) {
        Bundle args = getArguments();
        if (args != null) {
            orgs = args.getParcelableArrayList("extra_user_org");
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        // A grid with a span count of one lays the rows out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(orgs);
    }

    private BaseQuickAdapter<OrganizationBean, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<OrganizationBean, BaseViewHolder>(R.layout.item_affiliation_org) {
            @Override
            protected void convert(BaseViewHolder helper, OrganizationBean item) {
                TextView orgNameTv = helper.getView(R.id.tv_org_name);
                TextView orgRoleTv = helper.getView(R.id.tv_org_role);
                orgNameTv.setText(item.getOrgName());
                // A role that ClickUtils.isEmpty reports as empty is shown as an empty string
                // instead of the raw value.
                orgRoleTv.setText(ClickUtils.isEmpty(item.getRole()) ? "" : item.getRole());
            }
        };
    }
}
