/*
 * Shows the account's contacts as an expandable tree of groups in a RecyclerView and keeps that
 * tree in step with contact and group changes. ContactListLoader loads the rows into nodes through
 * the listener set in initPicker. Tapping an expanded group fetches that group's contacts from
 * ContactBiz2 through the loading helper and inserts them at the tapped row. Outside callers pass
 * changes into onContactEvent, onPickerUpdate, updateContact and renameContact, which either edit
 * nodes in place and notify the adapter or ask the loader to reload. Long presses and the clear
 * button open ActionSheets that create, rename or delete groups, or delete the users stored under
 * the account token.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ExtendedRecord;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.adapter.ContactsTreeAdapter;
import com.drasavia.ptm.contacts.adapter.ContentLinearLayoutManager;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.event.ChangeType;
import com.drasavia.ptm.contacts.biz.event.ContactEvent;
import com.drasavia.ptm.contacts.biz.event.FriendChangedEvent;
import com.drasavia.ptm.contacts.biz.event.UserDeletedEvent;
import com.drasavia.ptm.contacts.util.ContactTreeBuilder;
import com.drasavia.ptm.contacts.ui.input.CreateGroupInput;
import com.drasavia.ptm.contacts.ui.input.GroupNameInput;
import com.drasavia.ptm.contacts.ui.pick.ContactListLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ContactsTreeAdapter treeAdapter;
    /**
     * Loads the tree's rows. It is given the adapter's expanded groups on each load and hands its
     * results back through the listener set in initPicker.
     */
    private ContactListLoader picker;

    /**
     * Rows shown by the tree adapter, in display order. The listener from initPicker refills it on
     * every load, and the other methods edit it by index and then notify the adapter.
     */
    private List<TreeNode<ContactProfile>> nodes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.tab_contact_fragment;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R2.ContactsIdR.recycler_view);
        ContentLinearLayoutManager manager = new ContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // A zero change duration makes notifyItemChanged rebind a row without the default
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        treeAdapter = new ContactsTreeAdapter(getContext(), R2.ContactsLayoutR.item_node);
        recyclerView.setAdapter(treeAdapter);
        // The loader must exist before initPicker, which registers its listener and starts the
        // first load. The adapter listeners are attached after that.
        picker = new ContactListLoader(this);
        initPicker();
        initAdapterListeners();
    }

    /**
     * The event's groupId is used as the id of the group to add, update or remove. After a delete,
     * the tree is also reloaded with the currently expanded groups.
     */
    public void onContactEvent(ContactEvent changeEvent) {
        applyTreeChange(changeEvent.changeType, changeEvent.groupId, changeEvent.getGroupInfo(getContext()));
        if (changeEvent.changeType == ChangeType.Delete) {
            refreshPicker();
        }
    }

    /**
     * The result replaces nodes through the listener from initPicker.
     */
    public void refreshPicker() {
        picker.loadContacts(treeAdapter.expandedNodes);
    }

    /**
     * Only the record branch of applyContactChange runs: display name, remark, avatar and user
     * name are copied from the record.
     */
    public void updateContact(String userToken, ExtendedRecord record) {
        applyContactChange(userToken, record, null, null);
    }

    /**
     * The event's contents are not read; any friend change triggers the same reload as
     * refreshPicker.
     */
    public void onPickerUpdate(FriendChangedEvent changeEvent) {
        picker.loadContacts(treeAdapter.expandedNodes);
    }

    /**
     * Only the remark branch runs. An empty remark displays the contact's user name, any other
     * value is shown as is, and null would change nothing.
     */
    public void renameContact(String userToken, String newRemark) {
        applyContactChange(userToken, null, null, newRemark);
    }

    // Updates the first contact node of the given user; a group change moves it out of its current place in the tree.
    public void applyContactChange(String userToken, ExtendedRecord record, FriendChangedEvent changeEvent, String newRemark) {
        // Stays 0 if no contact row matches, so in that case position 0 is the row notified at the
        // end.
        int foundIndex = 0;
        for (int index = 0; index < nodes.size(); index++) {
            TreeNode<ContactProfile> node = nodes.get(index);
            // Rows with an empty parent id and rows without a contact are skipped. userToken must
            // be non-null, because equals is called on it.
            if (ClickUtils.isEmpty(node.getParentId())) {
                continue;
            }
            if (node.getData().getContact() == null) {
                continue;
            }
            if (userToken.equals(node.getData().getContact().getUserToken())) {
                if (record != null) {
                    // A non-empty label wins over the user name for display: label "Ann" with user
                    // name "ann01" shows "Ann". The remark is set to the label even when the label
                    // is empty.
                    node.getData().setDisplayName(!ClickUtils.isEmpty(record.getLabel()) ? record.getLabel() : record.getUserName());
                    node.getData().getContact().setRemark(record.getLabel());
                    node.getData().getContact().setAvatar(record.getAvatar());
                    node.getData().getContact().setUserName(record.getUserName());
                }
                if (changeEvent != null) {

                    FriendInfo info = changeEvent.getFriend(getContext());
                    SessionExtra friend = changeEvent.getSessionExtra(getContext());
                    // The old group id is read before any change so that a move between groups can
                    // be detected below. If the event carries no friend info, both ids stay equal.
                    String oldGroupID = node.getData().getParentId();
                    String newGroupID = oldGroupID;

                    if (info != null) {
                        // Group ids are kept as decimal strings, so group 7 becomes "7". The
                        // event's session record and its remark-or-user-name display name then
                        // replace the contact data.
                        node.getData().setParentId("" + info.getGroupId());
                        newGroupID = node.getData().getParentId();
                        node.getData().setDisplayName(!ClickUtils.isEmpty(friend.getRemark()) ? friend.getRemark() : friend.getUserName());
                        node.getData().setContact(friend);
                    }

                    if (changeEvent.changeType == ChangeType.Update) {
                        // An update removes the row only when the group changed. The node's parent
                        // id already holds the new group, so refreshChildState gets the new
                        // group's id; Long.parseLong throws if that id is not numeric.
                        if (!oldGroupID.equals(newGroupID)) {
                            nodes.remove(index);
                            treeAdapter.notifyItemRemoved(index);
                            treeAdapter.refreshChildState(AccountPrefs.getImToken(getContext()), Long.parseLong(node.getData().getParentId()));
                        }
                    } else if (changeEvent.changeType == ChangeType.Delete) {
                        // A delete always removes the row. The loop breaks right after the
                        // removal, so the shifted indexes never reach another iteration.
                        nodes.remove(index);
                        treeAdapter.notifyItemRemoved(index);
                        treeAdapter.refreshChildState(AccountPrefs.getImToken(getContext()), Long.parseLong(node.getData().getParentId()));
                    }
                }
                if (newRemark != null) {
                    node.getData().setDisplayName(ClickUtils.isEmpty(newRemark) ? node.getData().getContact().getUserName() : newRemark);
                }
                foundIndex = index;
                break;
            }
        }
        // Both the single row and the whole list are notified. After a removal, foundIndex points
        // at the row that moved up into the freed slot.
        treeAdapter.notifyItemChanged(foundIndex);
        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Edits only group rows. contactID is the group id, compared as a string with each row's name,
     * and info supplies the group name and record for Add and Update. Only the first matching row
     * is touched, and the adapter is fully refreshed even when nothing matched.
     */
    public void applyTreeChange(ChangeType eventType, long contactID, FriendInfo info) {
        if (eventType == ChangeType.Add) {
            List<ContactProfile> tmpNodes = new ArrayList<>();
            // A one-item list is run through the tree builder so the new group row has the same
            // node form as loaded rows.
            tmpNodes.add(new ContactProfile(info.getGroupName(), "" + info.getGroupId(), "", false, info));
            for (TreeNode<ContactProfile> node : nodes) {
                // The insert index counts back from the end of the list. With 10 rows and 3
                // strangers under an expanded stranger row, the new group goes in at 10 - 1 - 3 =
                // 6; with that row collapsed, it goes in at 10 - 1 = 9. Without a stranger row,
                // nothing is inserted.
                if (node.getData().getName().equals(ContactListLoader.STRANGER_GROUP_ID)) {
                    if (node.isExpanded()) {
                        int strangerCount = ContactBiz2.getInstance(getContext()).listStrangers(AccountPrefs.getImToken(getContext())).size();
                        nodes.addAll(nodes.size() - 1 - strangerCount, ContactTreeBuilder.buildTree(tmpNodes));
                    } else {
                        nodes.addAll(nodes.size() - 1, ContactTreeBuilder.buildTree(tmpNodes));
                    }
                    break;
                }
            }
        } else if (eventType == ChangeType.Update) {
            for (TreeNode<ContactProfile> node : nodes) {
                if (String.valueOf(contactID).equals(node.getData().getName())) {
                    node.getData().setDisplayName(info.getGroupName());
                    node.getData().setGroup(info);
                    break;
                }
            }
        } else if (eventType == ChangeType.Delete) {
            // The iterator lets the row be removed without a ConcurrentModificationException.
            // Child rows listed after it are not removed here.
            Iterator<TreeNode<ContactProfile>> iterator = nodes.iterator();
            while (iterator.hasNext()) {
                TreeNode<ContactProfile> node = iterator.next();
                if (String.valueOf(contactID).equals(node.getData().getName())) {
                    iterator.remove();
                    break;
                }
            }
        }
        treeAdapter.notifyDataSetChanged();
    }

    private void initPicker() {
        picker.setListener(new ContactListLoader.OnContactsLoadedListener() {
            @Override
            public void onContactsLoaded(List<TreeNode<ContactProfile>> tabs) {
                // Clearing and refilling keeps the same list object that the other methods of this
                // class edit, instead of replacing the field.
                nodes.clear();
                nodes.addAll(tabs);
                treeAdapter.setNewData(nodes);
            }
        });

        // Stranger count is read before the first load so the adapter has a count when rows first
        // bind.
        int strangerCount = ContactBiz2.getInstance(getContext()).listStrangers(AccountPrefs.getImToken(getContext())).size();
        treeAdapter.setPickCount(strangerCount);
        // The loader also serves as the adapter's pick listener.
        treeAdapter.setPickListener(picker);
        // The first load starts only after the listener is set, so the first result has a listener
        // to reach.
        picker.loadContacts(treeAdapter.expandedNodes);
    }

    private void initAdapterListeners() {
        // The account token is read once here and captured by every listener below. All of them
        // act on the token that was current at setup.
        final String userToken = AccountPrefs.getImToken(getContext());
        treeAdapter.setNodeClickListener(new ContactsTreeAdapter.ContactsNodeClickListener<ContactProfile>() {

            @Override
            public void onNodeClick(View node, final TreeNode<ContactProfile> profileTreeNode, int position) {
                final ImageView iv = node.findViewById(R2.ContactsIdR.iv_node_img);
                // An expanded row gets the collapse icon and has its children loaded. Otherwise
                // only the expand icon is set, and nothing is fetched or removed here.
                if (profileTreeNode.isExpanded()) {
                    Glide.with(ContactsFragment.this).load(Integer.valueOf(R2.ContactsDrawableR.tree_icon_collapse)).into(iv);
                    final String nodeID = profileTreeNode.getId();
                    showProgress();
                    getLoadingHelper().execute(new Callable<List<ContactProfile>>() {
                        @Override
                        public List<ContactProfile> call() throws Exception {
                            // The row id must parse as a long group id.
                            return ContactBiz2.getInstance(getContext()).listContacts(userToken, Long.parseLong(nodeID));
                        }
                    }, new AsyncCallback<List<ContactProfile>>() {
                        @Override
                        public void onResult(List<ContactProfile> contactProfiles, Exception e) {
                            // The spinner is hidden on both outcomes. Errors go to
                            // handleException; on success the group's contacts are built into a
                            // tree and passed to insertChildren with the clicked position.
                            hideProgress();
                            if (e != null) {
                                handleException(e);
                            } else {
                                treeAdapter.insertChildren(ContactTreeBuilder.buildTree(contactProfiles), position);
                            }
                        }
                    });
                } else {
                    Glide.with(ContactsFragment.this).load(Integer.valueOf(R2.ContactsDrawableR.tree_icon_expand)).into(iv);
                }
            }

            @Override
            public void onSpecialNodeClick(View node, TreeNode<ContactProfile> profileTreeNode, int position) {
                Bundle args = new Bundle();
                // Requires a node that carries a contact. Otherwise getContact() returns null here.
                args.putString("extra_user_token", profileTreeNode.getData().getContact().getUserToken());
                ShellActivity.start(new ShellActivity.Config(getContext()).setFragment(UserProfileFragment.class).setArguments(args));
            }
        });

        treeAdapter.setClearListener(new ContactsTreeAdapter.ContactsClearClickListener() {
            @Override
            public void onClearClick(final int position) {
                // A confirmation sheet whose only action, code 1, deletes the users stored under
                // the captured account token.
                final ActionSheet sheet = new ActionSheet(getActivity(), R2.ContactsAnimR.pop_dialog_anim);
                sheet.setCancelButton(getString(R2.ContactsStringIds.cancel));
                sheet.addNoteAction(getString(R2.ContactsStringIds.contact_clear_title));
                sheet.addAction(1, Html.fromHtml(getString(R2.ContactsStringIds.contact_delete)));
                sheet.setListener(new ActionSheet.Listener() {
                    @Override
                    public void onAction(ActionSheet sheet, int code) {
                        if (code == 1) {
                            try {
                                // After the DAO delete, a UserDeletedEvent is posted on the
                                // default bus. The stranger count is then taken again so the
                                // cleared row shows the new figure before its children are
                                // removed.
                                DaoFactory.getInstance(getContext()).getUserDao().deleteByOwner(userToken);
                                EventBus.getDefault().post(new UserDeletedEvent(userToken));
                                int strangerCount = ContactBiz2.getInstance(getContext()).listStrangers(userToken).size();
                                treeAdapter.setPickCount(strangerCount);
                                treeAdapter.notifyItemChanged(position);
                                treeAdapter.removeChildren(position);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onCancel(ActionSheet sheet) {

                    }
                });
                sheet.show();
            }
        });

        treeAdapter.setNodeLongClickListener(new ContactsTreeAdapter.ContactsNodeLongClickListener() {
            @Override
            public void onNodeLongClick(View view, final TreeNode node, int index) {
                // Long presses on ordinary rows open the group action sheet; long presses on
                // special rows do nothing.
                showNodeActions(node);
            }

            @Override
            public void onSpecialNodeLongClick(View view, TreeNode node, int index) {

            }
        });
    }

    /**
     * Builds the group menu for a row. Code 2 creates a group and is always offered; code 3
     * renames and code 1 deletes. Rename is hidden for the org-tag and stranger rows, and delete
     * is also hidden for the default group, a check that needs the row's group record to be
     * non-null.
     */
    private void showNodeActions(final TreeNode<ContactProfile> node) {

        final ActionSheet sheet = new ActionSheet(getActivity(), R2.ContactsAnimR.pop_dialog_anim);
        sheet.setCancelButton(getString(R2.ContactsStringIds.cancel));
        sheet.addAction(2, getString(R2.ContactsStringIds.title_create_group));
        if (!TextUtils.equals(node.getId(), ContactListLoader.ORG_TAG_ID) && !TextUtils.equals(node.getId(), ContactListLoader.STRANGER_GROUP_ID)) {
            sheet.addAction(3, getString(R2.ContactsStringIds.rename));
        }
        if (!node.getData().getGroup().isDefaultGroup() && !TextUtils.equals(node.getId(), ContactListLoader.ORG_TAG_ID) && !TextUtils.equals(node.getId(), ContactListLoader.STRANGER_GROUP_ID)) {
            sheet.addAction(1, Html.fromHtml(getString(R2.ContactsStringIds.contact_delete)));
        }
        sheet.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet sheet, int code) {
                if (code == 1) {
                    // The row id is parsed as the group id. A group that still has contacts asks
                    // for confirmation first; an empty one is deleted at once.
                    final long groupID = Long.parseLong(node.getId());
                    if (picker.loadGroupContacts(groupID).size() > 0) {
                        showDeleteGroupDialog(groupID);
                    } else {
                        deleteGroup(groupID);
                    }
                } else if (code == 2) {
                    // Create-group opens an empty field editor driven by CreateGroupInput.
                    ShellActivity.start(new ShellActivity.Config(getContext())
                            .setTitle(getString(R2.ContactsStringIds.title_create_group))
                            .setFragment(FieldEditorFragment.class)
                            .setArguments(FieldEditorFragment.createArguments("", CreateGroupInput.class, null)));
                } else if (code == 3) {
                    // The rename editor starts with the row's name and receives the group id
                    // through GroupNameInput's arguments.
                    Bundle initArgs = GroupNameInput.createArguments(Long.parseLong(node.getId()));
                    ShellActivity.start(new ShellActivity.Config(getContext())
                            .setTitle(getString(R2.ContactsStringIds.modify_group_name))
                            .setFragment(FieldEditorFragment.class)
                            .setArguments(FieldEditorFragment.createArguments(node.getData().getName(), GroupNameInput.class, initArgs)));
                }
            }

            @Override
            public void onCancel(ActionSheet sheet) {

            }
        });
        sheet.show();
    }

    private void showDeleteGroupDialog(final long groupID) {
        final ActionSheet sheet = new ActionSheet(getActivity(), R2.ContactsAnimR.pop_dialog_anim);
        sheet.setCancelButton(getString(R2.ContactsStringIds.cancel));
        sheet.addNoteAction(getString(R2.ContactsStringIds.delete_group_desc));
        sheet.addAction(1, Html.fromHtml(getString(R2.ContactsStringIds.contact_delete)));
        sheet.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet sheet, int code) {
                // Only code 1 goes on to deleteGroup; cancel does nothing.
                if (code == 1) {
                    deleteGroup(groupID);
                }
            }

            @Override
            public void onCancel(ActionSheet sheet) {

            }
        });
        sheet.show();
    }

    /**
     * Deletes the group through ContactBiz2 on the loading helper. On success only a toast is
     * shown; nodes is not edited here.
     */
    private void deleteGroup(final long groupID) {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
                                              @Override
                                              public Void call() throws Exception {
                                                  ContactBiz2.getInstance(getContext()).deleteGroup(groupID);
                                                  return null;
                                              }
                                          },
                new AsyncCallback<Void>() {
                    @Override
                    public void onResult(Void aVoid, Exception e) {
                        hideProgress();
                        if (e != null) {
                            handleException(e);
                        } else {
                            showToast(getString(R2.ContactsStringIds.delete_success_str));
                        }
                    }
                });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves activity results unhandled by this fragment.
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        // Back presses are not intercepted.
        return false;
    }
}
