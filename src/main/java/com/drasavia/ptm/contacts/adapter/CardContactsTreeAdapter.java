/*
 * Shows a contact tree as a flat list of TreeNode<ContactProfile> rows. Clicking a group row flips
 * its expanded flag, removes its child rows on collapse, and passes the click to a
 * CardNodeClickListener. Expanding adds no rows: they appear only when insertChildren is called
 * with the clicked position. onItemClick stores nodes and clickedNode, and insertChildren reads
 * both, so a click must come first. Leaf rows load avatar and tag images, and stranger leaves get
 * their final name, avatar and tags later through onStrangerBound.
 */
package com.drasavia.ptm.contacts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactInfo;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.ui.pick.ContactListLoader;

import java.util.Iterator;
import java.util.List;

/**
 * Flat list adapter for a tree of contact rows. A group's children sit directly after it in the
 * list, and each child's getParentId value equals the group's id. Expand and collapse depend on
 * both.
 */
public class CardContactsTreeAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener, UserStrangerTarget.StrangerCallback {
    private BaseFragment fragment;
    /**
     * The list returned by getData, captured on each click; insertChildren adds rows to this same
     * list.
     */
    private List<TreeNode<ContactProfile>> nodes;
    private CardNodeClickListener nodeClickListener;
    /**
     * Last row passed to onItemClick; insertChildren marks this row expanded and stores its child
     * count.
     */
    private TreeNode<ContactProfile> clickedNode;
    private ContactListLoader pickListener;

    /**
     * Registering itself as the item click listener means every row tap goes through onItemClick.
     */
    public CardContactsTreeAdapter(BaseFragment fragment, int layoutResId) {
        super(layoutResId);
        this.fragment = fragment;
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object entity) {
        // Every data item must be a TreeNode<ContactProfile>, or this cast throws
        // ClassCastException.
        TreeNode<ContactProfile> item = (TreeNode<ContactProfile>) entity;
        bindNode(holder, item);
    }

    public void setPickListener(ContactListLoader pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored again on every click so that insertChildren later writes into the list currently
        // shown.
        nodes = adapter.getData();
        clickedNode = (TreeNode<ContactProfile>) adapter.getData().get(position);
        /*
	    	树非叶子节点
	     */
        if (!clickedNode.isLeaf()) {
            String id = clickedNode.getId();
            Iterator<TreeNode<ContactProfile>> iterator = nodes.iterator();
            // Collapse drops every row whose getParentId matches this group's id. It then reports
            // getChildCount rows removed, starting right after the group. The two only agree while
            // the children are contiguous and the count set in insertChildren is current.
            if (clickedNode.isExpanded()) {
                while (iterator.hasNext()) {
                    if (id.equals(iterator.next().getProfile().getParentId())) {
                        iterator.remove();
                    }
                }
                clickedNode.setExpanded(false);
                notifyItemRangeRemoved(position + 1, clickedNode.getChildCount());
            } else {
                // Only the flag changes here; the icon and child rows update once insertChildren
                // runs for this position.
                clickedNode.setExpanded(true);
            }

            if (nodeClickListener != null) {
                // Called after the flag changes, so the listener sees the new isExpanded value in
                // both directions.
                nodeClickListener.onNodeClick(view, clickedNode, position);
            }
        }else {
            /**
             * 点击的为特殊节点 保存到目前点击的节点
             */
            if (nodeClickListener != null) {
                // Leaf rows get no tree action and are only passed on.
                nodeClickListener.onSpecialNodeClick(view, clickedNode, position);
            }
        }


    }

    /**
     * 添加子节点到父节点，同时更改父节点的状态
     */
    public void insertChildren(List<TreeNode<ContactProfile>> children, int position) {
        // Needs onItemClick to have run, so nodes and clickedNode are set and position is the clicked
        // group's position. Children go in at position + 1: for a group at 3 with 4 children, rows 4 to 7
        // are inserted.
        nodes.addAll(position + 1, children);
        //调整数据的展开状态
        clickedNode.setExpanded(true);
        // Stored so a later collapse reports the right removed range, for example 4 rows after
        // position 3.
        clickedNode.setChildCount(children.size());
        notifyItemRangeInserted(position + 1, children.size());
    }


    protected void bindNode(BaseViewHolder holder, TreeNode<ContactProfile> node) {
        // Groups are indented by level times getIndentWidth: level 0 gets none, and level 2 gets
        // 72dp. A leaf's padding is overwritten a few lines below.
        int level = node.getLevel();
        //level为0 树形结构的第一级
        holder.itemView.setPadding(getIndentWidth() * level, 0, 0, 0);
        //用户名
        PTMTagsTextView nameView= (PTMTagsTextView) holder.getView(R.id.tv_node_name);
        nameView.setText(node.getProfile().getDisplayName());
        ImageView iconView= (ImageView) holder.getView(R.id.iv_node_img);
        // Both branches set leftMargin because recycled rows keep the margin from their last bind.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        if (node.isLeaf()) {
            // Leaves use a fixed 36dp padding whatever their level, which replaces the level
            // indent set above.
            holder.itemView.setPadding(DensityUtils.dp(36.0F), 0, 0, 0);
            margin.leftMargin = DensityUtils.dp(0.0F);
            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
            iconParams.width = DensityUtils.dp(40.0F);
            iconParams.height = DensityUtils.dp(40.0F);
            //此处为留空头像
            Glide.with(mContext).load(node.getProfile().getContact().getAvatar())
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_default_avatar)
                    .error(R.mipmap.icon_default_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp(4.0F)))
                    .into(iconView);

            // Leaves under ORG_TAG_ID show no tag. Other leaves show the tag chosen from the
            // contact's tag mask.
            if (!node.getProfile().getParentId().equals(ContactListLoader.ORG_TAG_ID)) {
                nameView.setTagsDrawable(TagDrawables.getTagDrawable(node.getProfile().getContact().getTagMask()));
            } else {
                // Reset to 0 so a recycled row does not keep a tag from another contact.
                nameView.setTagsDrawable(0);
            }

            // For stranger leaves, the name and avatar set above are only a first pass.
            // setCallback(this) routes the loaded detail to onStrangerBound, which overwrites
            // them.
            if (node.getProfile().getParentId().equals(ContactListLoader.STRANGER_GROUP_ID)){
                UserStrangerTarget userStrangerTarget= (UserStrangerTarget) holder.getView(R.id.v_stranger_target);
                userStrangerTarget.setCallback(this).setStranger(node.getProfile().getStrangerInfo());
                StrangerActions.load(Glide.with(mContext),node.getProfile().getStrangerInfo(),userStrangerTarget);
            }
        } else {
            // Group rows use a 12dp expand or collapse icon, no tag, and a 12dp left margin.
            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
            iconParams.width = DensityUtils.dp(12.0F);
            iconParams.height = DensityUtils.dp(12.0F);
            nameView.setTagsDrawable(0);
            margin.leftMargin = DensityUtils.dp(12.0F);

            // An expanded group shows the collapse drawable, and a collapsed group shows the
            // expand drawable.
            if (node.isExpanded()) {
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.tree_icon_collapse))
                        .into(iconView);
            } else {
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.tree_icon_expand))
                        .into(iconView);
            }
        }
    }

    @Override
    public void onStrangerBound(UserStrangerTarget source, StrangerSource strangerSource, StrangerDetail item) {
        // findViewById runs on the target's parent, so that parent must contain tv_node_name and
        // iv_node_img.
        View contents= (View) source.getParent();
        PTMTagsTextView nameView= (PTMTagsTextView) contents.findViewById(R.id.tv_node_name);
        // The remark name is shown when it is not empty; otherwise the nick name is shown.
        if (!TextUtils.isEmpty(item.getRemarkName())){
            nameView.setText(item.getRemarkName());
        }else{
            nameView.setText(item.getNickName());
        }


        ImageView iconView= (ImageView) contents.findViewById(R.id.iv_node_img);
        //此处为留空头像
        Glide.with(mContext) .load(item.getAvatarUrl())
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp(4.0F)))
                .placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)
                .into(iconView);

        // Bit 0x40000000 is cleared before the tag is chosen; for example, flags 0x40000001
        // becomes 0x1.
        nameView.setTagsDrawable(TagDrawables.getTagDrawable(item.getFlags() & ~0x40000000L));
    }


    /**
     * Width of one indent level, 36dp, used by bindNode for group rows.
     */
    protected int getIndentWidth() {
        return DensityUtils.dp(36.0F);
    }


    public void setNodeClickListener(CardNodeClickListener clickListener) {
        this.nodeClickListener = clickListener;
    }

    /**
     * onNodeClick receives group-row clicks after the expand state has toggled, and
     * onSpecialNodeClick receives leaf-row clicks.
     */
    public interface CardNodeClickListener<T extends ContactInfo> {
        public void onNodeClick(View view, TreeNode<T> node, int position);
        /**
         * 特殊的节点上的点击事件
         */
        public void onSpecialNodeClick(View view, TreeNode<T> node, int position);
    }
}
