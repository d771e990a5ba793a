/*
 * Drives a tree-shaped picker of contacts for a group chat, held as one flat list in which each
 * node's level sets its indent. A click on an organisation row either collapses it, by removing
 * every row whose parent id equals its id, or marks it expanded and reports it to the
 * OnNodeClickListener. insertChildNodes then splices the children in after the parent, using the
 * list and clicked node saved by that click. A click on a contact row toggles its pick unless the
 * person is already a member or is the current user, and new picks are capped by group size and by
 * picks per session. bindNode draws each row from the node's level, kind and selected flag;
 * stranger rows are redrawn later through onStrangerBound.
 */
package com.drasavia.ptm.contacts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactInfo;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.ui.pick.ContactListLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tree picker for adding contacts to a group chat. Organisation rows expand and collapse in place.
 * Contact rows toggle selection, which is kept both in selectedNodes and in each profile's selected
 * flag; bindNode reads the flag to draw the radio button.
 */
public class GroupChatContactsTreeAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener, UserStrangerTarget.StrangerCallback {

    /**
     * Optional; when null, clicks still change the tree and the picks, but nothing outside the
     * adapter is told.
     */
    private OnNodeClickListener nodeClickListener;
    private ContactListLoader pickListener;
    /**
     * Nodes picked so far, in click order. getSelectedNodes hands out this same list, so callers
     * see later changes. onItemClick keeps it in step with each profile's selected flag.
     */
    public List<TreeNode<ContactProfile>> selectedNodes = new ArrayList<>();
    /**
     * Last row clicked; insertChildNodes marks this node expanded and records the child count on
     * it, so it must be the parent of the rows being inserted.
     */
    private TreeNode<ContactProfile> clickedNode;
    /**
     * The user's own node; its user token is compared with each contact's so the user can neither
     * be picked nor get an enabled radio button. Null turns that check off.
     */
    private TreeNode<ContactProfile> currentUserNode;
    /**
     * Taken from the adapter data on each click, so insertChildNodes works only after at least one
     * click has set it.
     */
    private List<TreeNode<ContactProfile>> nodes;
    /**
     * Position of the last contact row whose pick was toggled, or -1 before any; bindNode gives
     * that row's view the selected state.
     */
    private int checkedPosition = -1;
    /**
     * People already in the group, matched by user id against each contact's user token. bindNode
     * tolerates null, but onItemClick iterates it directly and expects a list.
     */
    private List<GroupMember> existingMembers = new ArrayList<>();
    /**
     * Used only to show the two limit toasts.
     */
    private BaseFragment toaster;

    public GroupChatContactsTreeAdapter(BaseFragment toaster, int layoutId) {
        super(layoutId);
        this.toaster = toaster;
        // The adapter is its own click handler, so every row tap reaches onItemClick.
        setOnItemClickListener(this);
    }

    public List<TreeNode<ContactProfile>> getSelectedNodes() {
        return selectedNodes;
    }

    public void setPickListener(ContactListLoader pickListener) {
        this.pickListener = pickListener;
    }

    public void setClickedNode(TreeNode<ContactProfile> clickedNode) {
        this.clickedNode = clickedNode;
    }

    public void setExistingMembers(List<GroupMember> existingMembers) {
        this.existingMembers = existingMembers;
    }

    public void setCurrentUserNode(TreeNode<ContactProfile> currentUserNode) {
        this.currentUserNode = currentUserNode;
    }

    public List<GroupMember> getExistingMembers() {
        return existingMembers;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Keeps the live data list so that insertChildNodes later edits the same list the adapter
        // draws.
        nodes = adapter.getData();
        clickedNode = (TreeNode<ContactProfile>) adapter.getData().get(position);
        // Rows that are not contacts are organisation rows, which expand and collapse instead of
        // being picked.
        if (!clickedNode.isContact()) {
            String id = clickedNode.getId();
            if (clickedNode.isExpanded()) {
                // Children are found anywhere in the list by their profile's parent id being
                // equal to the parent's id.
                int removedCount = 0;
                Iterator<TreeNode<ContactProfile>> iterator = nodes.iterator();
                while(iterator.hasNext()) {
                    if (id.equals(iterator.next().getProfile().getParentId())) {
                        iterator.remove();
                        removedCount++;
                    }
                }
                clickedNode.setExpanded(false);
                // This range assumes the removed rows sat right after the clicked row.
                notifyItemRangeRemoved(position + 1, removedCount);
            } else {
                // Only the flag changes here; no rows are added until insertChildNodes is called.
                clickedNode.setExpanded(true);
            }
            // Fires for both collapse and expand, after the expanded flag has been changed.
            if (nodeClickListener != null) {
                nodeClickListener.onNodeClick(view, clickedNode, position);
            }
        } else {
            // A contact already in the group is ignored without a toast, an event or a redraw.
            for (int i = 0; i < existingMembers.size(); i++) {
                if (clickedNode.getProfile().getContact().getUserToken().equals(existingMembers.get(i).getUserId())) { //原先群中已经存在了好友时
                    return;
                }
            }
            if (currentUserNode != null && clickedNode.getProfile().getContact().getUserToken().equals(currentUserNode.getProfile().getContact().getUserToken())) {//群中不能添加自己
                return;
            }
            // Deselecting is never capped, because both limit checks sit in the branch for a new
            // pick.
            if (selectedNodes.contains(clickedNode)) {
                selectedNodes.remove(clickedNode);
                clickedNode.getProfile().selected = false;
            } else {
                // Worked: with 470 existing members and 30 picks the sum is 500, so the 31st pick
                // is refused and the toast is shown.
                if ((existingMembers.size() + selectedNodes.size()) >= 500) {
                    toaster.showToast(mContext.getString(R.string.error_group_chat_top_limit));
                    return;
                }
                // A per-session cap that applies in any group size: with 40 picks already made, a
                // 41st is refused.
                if (selectedNodes.size() >= 40) {
                    toaster.showToast(mContext.getString(R.string.error_invite_number_top_limit));
                    return;
                }
                // The flag and the list change together so that bindNode, which reads the flag,
                // and getSelectedNodes agree.
                clickedNode.getProfile().selected = true;
                selectedNodes.add(clickedNode);
            }
            // Only the clicked row is redrawn; the row marked earlier keeps its selected look
            // until it is bound again.
            checkedPosition = position;
            adapter.notifyItemChanged(checkedPosition);
            if (nodeClickListener != null) {
                nodeClickListener.onNodeSelect(view, clickedNode, position);
            }
        }

    }

    /**
     * 插入子节点
     */
    public void insertChildNodes(List<TreeNode<ContactProfile>> childNodes, int parentIndex) {
        // parentIndex must be the parent's position in the list last taken from getData in
        // onItemClick, since the children go right after it.
        nodes.addAll(parentIndex + 1, childNodes);
        clickedNode.setExpanded(true);
        clickedNode.setChildCount(childNodes.size());
        // The range starts one past the parent, matching the insert point, and spans every
        // inserted child.
        notifyItemRangeInserted(parentIndex + 1, childNodes.size());
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNode(helper, (TreeNode<ContactProfile>) item);
    }

    protected void bindNode(BaseViewHolder holder, TreeNode<ContactProfile> item) {
        int level = item.getLevel();
        // Worked: a level 2 node gets twice the 36dp indent, 72dp. Contact rows overwrite this
        // padding below with a fixed 36dp. Top, right and bottom padding are reset to zero.
        holder.itemView.setPadding(getIndentWidth() * level, 0, 0, 0);
        RadioButton checkBox = holder.getView(R.id.rb_check_state);
        // Re-enabled first because row views are recycled; the membership and self checks below
        // may disable it again.
        checkBox.setEnabled(true);
        int position = holder.getLayoutPosition();
        holder.itemView.setSelected(checkedPosition == position);
        if (item.getProfile().selected) {
            holder.setChecked(R.id.rb_check_state, true);
        } else {
            holder.setChecked(R.id.rb_check_state, false);
        }
        if (existingMembers != null && existingMembers.size() > 0) {
            if (!ClickUtils.isEmpty(item.getInfo())) { //点击的不是组织名称
                for (int i = 0; i < existingMembers.size(); i++) {
                    // The first member whose user id equals this contact's user token disables the
                    // radio button and ends the scan.
                    if (existingMembers.get(i).getUserId().equals(item.getProfile().getContact().getUserToken())) {
                        checkBox.setEnabled(false);
                        break;
                    }
                }
            }
        }
        if (currentUserNode != null && !ClickUtils.isEmpty(item.getInfo())) { //点击的不是组织名称
            if (currentUserNode.getProfile().getContact().getUserToken().equals(item.getProfile().getContact().getUserToken())) { //群中不能包含自己
                checkBox.setEnabled(false);
            }
        }
        PTMTagsTextView mTitleTv = holder.getView(R.id.tv_node_name);
        mTitleTv.setText(item.getProfile().getDisplayName());
        ImageView mImageView = holder.getView(R.id.iv_node_img);
        ViewGroup.MarginLayoutParams imgLp = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();
        // Contact rows get a fixed 36dp indent, a visible radio button and a 40dp rounded avatar;
        // organisation rows get a 12dp expand or collapse icon, no radio button and no tags.
        if (item.isContact()) {
            holder.itemView.setPadding(DensityUtils.dp2px(36.0F), 0, 0, 0);
            checkBox.setVisibility(View.VISIBLE);
            imgLp.leftMargin = DensityUtils.dp2px(0.0F);
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.width = DensityUtils.dp2px(40.0F);
            lp.height = DensityUtils.dp2px(40.0F);
            Glide.with(mContext).load(item.getProfile().getContact().getAvatar()).dontAnimate()
                    .placeholder(R.mipmap.icon_default_avatar)
                    .error(R.mipmap.icon_default_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                    .into(mImageView);
            // Contacts directly under the organisation tag id show no tags; all others show the
            // tags built from the contact's tag mask.
            if (!item.getProfile().getParentId().equals(ContactListLoader.ORG_TAG_ID)) {
                mTitleTv.setTagsDrawable(TagDrawables.fromTags(item.getProfile().getContact().getTagMask()));
            } else {
                mTitleTv.setTagsDrawable(0);
            }
            // Rows under the stranger group id have their stranger info bound to the row's
            // UserStrangerTarget, with this adapter as its callback.
            if (item.getProfile().getParentId().equals(ContactListLoader.STRANGER_GROUP_ID)) {
                UserStrangerTarget strangerTarget = holder.getView(R.id.v_stranger_target);
                strangerTarget.setCallback(this).setStranger(item.getProfile().getStrangerInfo());
                // The title, avatar and tags are replaced when the stranger data arrives in
                // onStrangerBound.
                StrangerActions.load(Glide.with(mContext), item.getProfile().getStrangerInfo(), strangerTarget);

            }
        } else {
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.width = DensityUtils.dp2px(12.0F);
            lp.height = DensityUtils.dp2px(12.0F);
            imgLp.leftMargin = DensityUtils.dp2px(12.0F);
            checkBox.setVisibility(View.GONE);
            mTitleTv.setTagsDrawable(0);
            // Expanded rows show the collapse icon and collapsed rows the expand icon, so the icon
            // follows the flag set in onItemClick.
            if (item.isExpanded()) {
                Glide.with(mContext).load(Integer.valueOf(R.drawable.tree_icon_collapse)).into(mImageView);
            } else {
                Glide.with(mContext).load(Integer.valueOf(R.drawable.tree_icon_expand)).into(mImageView);
            }
        }

    }

    @Override
    public void onStrangerBound(UserStrangerTarget userStrangerTarget, StrangerSource strangerSource, StrangerDetail strangerDetail) {
        // Finds the title and avatar through the target's parent, so the stranger view must sit
        // directly inside the row layout that holds them.
        View layout = (View) userStrangerTarget.getParent();
        PTMTagsTextView mTitleTv = layout.findViewById(R.id.tv_node_name);
        // A non-empty remark takes the place of the nickname as the title.
        if (!TextUtils.isEmpty(strangerDetail.getRemark())) {
            mTitleTv.setText(strangerDetail.getRemark());
        } else {
            mTitleTv.setText(strangerDetail.getNickName());
        }
        ImageView mImageView = layout.findViewById(R.id.iv_node_img);
        Glide.with(mContext).load(strangerDetail.getAvatarUrl())
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                .placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)
                .into(mImageView);
        //清除 0x40000000 标志位
        mTitleTv.setTagsDrawable(TagDrawables.fromTags((strangerDetail.getFlags() & ~0x40000000L)));
    }


    /**
     * 缩进宽度,子类可重写
     */
    protected int getIndentWidth() {
        // Per-level indent of 36dp; only organisation rows keep it, since contact rows set their
        // own padding.
        return DensityUtils.dp2px(36.0F);
    }

    /**
     * onNodeClick fires for organisation rows on both collapse and expand; onNodeSelect fires
     * after a contact's pick is toggled, and not when the click is refused.
     */
    public interface OnNodeClickListener<T extends ContactInfo> {

        void onNodeClick(View view, TreeNode<T> node, int position);

        void onNodeSelect(View view, TreeNode<T> node, int position);

    }

    public void setNodeClickListener(OnNodeClickListener nodeClickListener) {
        this.nodeClickListener = nodeClickListener;
    }
}
