/*
 * Builds the group tree shown by the contact picker. The group query runs through the fragment's
 * loading helper. Each returned group becomes a top-level ContactProfile, an "organization" entry
 * is put first and an "ungrouped" entry last, and the flat list is turned into tree nodes. Any
 * group that was top-level and expanded in the list passed in is reloaded with its members spliced
 * in right after it. The finished list goes to the listener. loadGroupContacts builds member nodes
 * for one group directly on the calling thread.
 */
package com.drasavia.ptm.contacts.ui.pick;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.util.ContactTreeBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactListLoader {

    /**
     * Ids of the two synthetic group entries. The expansion pass matches old and new nodes by id,
     * so these must stay the same from one load to the next.
     */
    public static String ORG_TAG_ID = "-1";
    public static String STRANGER_GROUP_ID = "-2";

    private BaseFragment fragment;
    /**
     * Latest built list; each successful load replaces it whole and hands it to the listener.
     */
    private List<TreeNode<ContactProfile>> items = new ArrayList<>();
    private OnContactsLoadedListener listener;

    public void setListener(OnContactsLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * 加载联系人列表
     *
     * @param contacts 已有的列表项
     */
    public void loadContacts(final List<TreeNode<ContactProfile>> contacts) {
        // With the fragment detached there is no context for strings or preferences, so the load
        // is skipped and the listener is not called.
        if (fragment.getContext() == null) {
            return;
        }
        items.clear();       // 清空历史数据
        fragment.showProgress(); // 显示进度条

        // The Callable does the group query; its value or its exception comes back together in
        // onComplete.
        fragment.getLoadingHelper().runAsync(new Callable<List<FriendInfo>>() {
            @Override
            public List<FriendInfo> call() throws Exception {
                // 分组数据
                return ContactBiz2.getInstance(fragment.getContext()).listGroups(AccountPrefs.getImToken(fragment.getContext()));
            }
        }, new AsyncCallback<List<FriendInfo>>() {
            @Override
            public void onComplete(List<FriendInfo> result, Exception error) {
                // Hidden before branching so the progress bar goes away on both the error and the
                // success path.
                fragment.hideProgress(); // 隐藏进度条

                if (error != null) {
                    fragment.handleException(error);
                } else {

                    List<ContactProfile> data = new ArrayList<>();

                    // When error is null, result is used without a null check.
                    int count = result.size();
                    for (int i = 0; i < count; i++) {
                        FriendInfo info = result.get(i);
                        ContactProfile profile = new ContactProfile(
                                info.getGroupName(),
                                info.getGroupId() + "",
                                "",
                                false,
                                info
                        );
                        data.add(profile);
                    }

                    // One empty FriendInfo is shared as the extra of both synthetic entries.
                    FriendInfo mockExtra = new FriendInfo();

                    // 添加"组织架构"
                    data.add(0, new ContactProfile(
                            fragment.getContext().getString(R.string.user_tag_org),
                            ORG_TAG_ID, "", false,
                            mockExtra
                    ));

                    // 添加"未分组"
                    data.add(new ContactProfile(fragment.getContext().getString(R.string.group_stranger),
                            STRANGER_GROUP_ID, "", false,
                            mockExtra
                    ));

                    items = ContactTreeBuilder.buildTree(data);

                    // 遍历, 更新组内人数, 添加组内成员到列表
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        TreeNode<ContactProfile> groupNode = items.get(i);
                        // Only top-level nodes (empty parent id) are groups; inserted member nodes
                        // are skipped.
                        if (!groupNode.getParentId().equals("")) {
                            continue;
                        }

                        // 找到组节点
                        int itemCount = contacts.size();
                        for (int k = 0; k < itemCount; k++) {
                            TreeNode<ContactProfile> oldNode = contacts.get(k);
                            if (!groupNode.getId().equals(oldNode.getId())) {
                                continue;
                            }

                            // Only a matching old node that was top level and expanded is
                            // reloaded, so collapsed groups stay collapsed and fetch no members.
                            if (!oldNode.getParentId().equals("") || !oldNode.isExpanded()) {
                                continue;
                            }
                            // Runs synchronously inside onComplete. The synthetic ids "-1" and
                            // "-2" parse to -1 and -2 and are passed to the query like any other
                            // group id.
                            List<TreeNode<ContactProfile>> nestedContacts = loadNestedContacts(Long.parseLong(oldNode.getId()));
                            // 更新组节点
                            groupNode.setExpanded(true);       // 该组展开
                            groupNode.setChildCount(nestedContacts.size()); // 子元素数量等于组内成员人数
                            // 在组节点的下插入相应的联系人节点
                            items.addAll(i + 1, nestedContacts);
                            size += nestedContacts.size();
                            i += nestedContacts.size();
                            // At most one old node is used per group.
                            break;
                        }
                    }

                    if (listener != null) {
                        listener.onContactsLoaded(items);
                    }
                }
            }
        });
    }

    /**
     * 加载群内用户
     */
    public List<TreeNode<ContactProfile>> loadGroupContacts(long groupId) {
        // Runs on the caller's thread. A non-empty remark is preferred over the user name, and the
        // parent id set to groupId makes each node a child of that group.
        List<SessionExtra> result = ContactBiz2.getInstance(fragment.getContext()).listContactsByGroup(AccountPrefs.getImToken(fragment.getContext()), groupId);

        List<ContactProfile> data = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            SessionExtra extra = result.get(i);
            ContactProfile profile = new ContactProfile(
                    !ClickUtils.isEmpty(extra.getRemark()) ? extra.getRemark() : extra.getUserName(),
                    extra.getUserToken() + "",
                    groupId + "",
                    false,
                    extra
            );
            data.add(profile);
        }
        return ContactTreeBuilder.buildTree(data);
    }

    private List<TreeNode<ContactProfile>> loadNestedContacts(long groupId) {
        return ContactTreeBuilder.buildTree(ContactBiz2.getInstance(fragment.getContext())
                .listContacts(AccountPrefs.getImToken(fragment.getContext()), groupId));
    }

    public ContactListLoader(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public interface OnContactsLoadedListener {
        void onContactsLoaded(List<TreeNode<ContactProfile>> contacts);
    }
}
