/*
 * Lets the user pick which contact group a target user belongs to. initViews reads the current
 * group id and the target user's token from the arguments, then loads the signed-in user's groups
 * in a background task into the shared groups list behind the adapter. Tapping a different group
 * sends the move through ContactBiz2 and finishes with the chosen group as the result, while
 * tapping the current group just closes the screen. A new group can be created through a field
 * editor started for result, and the returned group is appended to the same list.
 */
package com.drasavia.ptm.contacts.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.PTMSettingItemView;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.components.async.TaskCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.bean.GroupBean;
import com.drasavia.ptm.contacts.ui.FieldEditorFragment;
import com.drasavia.ptm.contacts.ui.input.CreateGroupInput;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SelectGroupFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private PTMSettingItemView addGroupItem;
    /**
     * Group the target user is in when the screen opens; picking it again closes the screen
     * without a move. It stays 0 if no arguments are given.
     */
    private long oldGroupId;
    private String targetUserToken;
    /**
     * Single list shared by loading, group creation and the adapter. Each load clears it before
     * refilling, so groups added earlier are replaced by the server's list.
     */
    private List<GroupBean> groups = new ArrayList<>();

    public static Bundle newArguments(long oldGroupId, String userToken) {
        Bundle args = new Bundle();
        args.putLong("extra_old_group_id", oldGroupId);
        args.putString("extra_target_user_token", userToken);

        return args;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code used when starting the group editor below. Only a successful
        // result that carries a new group is appended and redisplayed.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            GroupBean groupInfo = CreateGroupInput.getNewGroup(data);
            if (groupInfo != null) {
                groups.add(groupInfo);
                adapter.setNewData(groups);
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_group;
    }

    @Override
    protected void initViews(View view) {
        Bundle args = getArguments();
        if (args != null) {
            oldGroupId = args.getLong("extra_old_group_id");
            targetUserToken = args.getString("extra_target_user_token");
        }
        addGroupItem = view.findViewById(R.id.item_add_group);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GroupBean group = (GroupBean) adapter.getData().get(position);
                // A move happens only when the id differs, so choosing the current group finishes
                // the activity with no server call and no result.
                if (oldGroupId != group.getGroupId()) {
                    moveToGroup(group);
                } else {
                    finishActivity();
                }
            }
        });
        addGroupItem.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The editor starts with an empty value and CreateGroupInput as its input type.
                // Its result comes back through handleActivityResult with request code 101.
                ShellActivity.startForResult(101, new ShellActivity.Config(getContext())
                        .setTitle(getString(R.string.title_create_group))
                        .setFragment(FieldEditorFragment.class)
                        .setArguments(FieldEditorFragment.createArguments("", CreateGroupInput.class, null)));
            }
        });
        loadGroups();
    }

    private void loadGroups() {
        showProgress();
        // The query runs through the loading helper, and the callback hides the progress shown
        // above whether the query succeeds or fails.
        getLoadingHelper().execute(new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                return queryGroups();
            }

            public List<FriendInfo> queryGroups() throws Exception {
                return new ContactBiz2(getContext()).listGroups(AccountPrefs.getImToken(getContext()));
            }
        }, new TaskCallback<List<FriendInfo>>() {
            @Override
            public void onResult(List<FriendInfo> friendInfoList, Exception exception) {
                hideProgress();
                if (exception != null) {
                    handleException(exception);
                } else {
                    groups.clear();
                    for (int i = 0; i < friendInfoList.size(); i++) {
                        GroupBean intro = new GroupBean();
                        intro.setGroupId(friendInfoList.get(i).getGroupId());
                        intro.setGroupName(friendInfoList.get(i).getGroupName());
                        // Each FriendInfo row becomes a GroupBean, with the default-group flag
                        // stored as 1 or 0; for example, a default group named Friends gets
                        // isDefault 1.
                        intro.setIsDefault(friendInfoList.get(i).isDefaultGroup() ? 1 : 0);
                        groups.add(intro);
                    }

                    adapter.setNewData(groups);
                }
            }
        });
    }

    private BaseQuickAdapter<GroupBean, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<GroupBean, BaseViewHolder>(R.layout.item_group) {
            @Override
            protected void convert(BaseViewHolder helper, GroupBean item) {
                helper.setText(R.id.tv_name, item.getGroupName());
            }
        };
    }

    private void moveToGroup(final GroupBean group) {
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return doMove();
            }

            public Void doMove() throws Exception {
                // The update receives the chosen group id, the target user's token and the
                // signed-in user's IM token from account preferences.
                ContactBiz2.getInstance(getContext()).updateContact(group.getGroupId(), targetUserToken, AccountPrefs.getImToken(getContext()));
                return null;
            }
        }, new TaskCallback<Void>() {
            @Override
            public void onResult(Void result, Exception exception) {
                hideProgress();
                if (exception != null) {
                    handleException(exception);
                } else {
                    Intent intent = new Intent();
                    // On success the chosen GroupBean is returned under the group_info extra with
                    // RESULT_OK. On failure the screen stays open and the error is handled.
                    intent.putExtra("group_info", group);
                    finishWithResult(Activity.RESULT_OK, intent);
                }
            }
        });
    }
}
