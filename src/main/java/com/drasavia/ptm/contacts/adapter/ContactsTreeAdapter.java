/*
 * Shows a contact tree as a flat list of TreeNode<ContactProfile> rows, with click, long click and
 * a clear button on the stranger group header. onItemClick toggles a group and keeps expandedNodes
 * in step; the listener is then left to add children through insertChildren at the same position.
 * onItemClick stores nodes and clickedNode, and insertChildren, refreshChildState and
 * removeChildren all use them. refreshChildState asks ContactBiz2 whether a group still has
 * contacts and collapses it if it has none. removeChildren drops every stranger row for a position
 * the clear button reports. pickCount decides whether that button shows, and stranger leaves get
 * their final name, avatar and tags through onStrangerBound.
 */
package com.drasavia.ptm.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.ContactInfo;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.ui.pick.ContactListLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Flat list adapter for a contact tree with click, long click and a clear button on the stranger
 * group row. A group's children follow it directly and carry the group's id in their getParentId
 * value.
 */
public class ContactsTreeAdapter extends BaseQuickAdapter implements UserStrangerTarget.StrangerCallback, BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Group rows that are currently expanded. They are added on expand and removed on collapse, by
     * refreshChildState and by removeChildren.
     */
    public List<TreeNode<ContactProfile>> expandedNodes = new ArrayList<>();
    private List<TreeNode<ContactProfile>> nodes;
    private TreeNode<ContactProfile> clickedNode;

    private ContactsNodeClickListener nodeClickListener;
    private ContactsNodeLongClickListener nodeLongClickListener;
    /**
     * Context used for every Glide load and for the ContactBiz2 lookup.
     */
    private Context context;
    private ContactsClearClickListener clearListener;
    private ContactListLoader pickListener;
    /**
     * The clear button shows only when this is above zero; a change takes effect only when the
     * header row is bound again.
     */
    private int pickCount;

    public ContactsTreeAdapter(Context context,int layoutResId) {

        super(layoutResId);
        this.context=context;
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object entity) {
        TreeNode<ContactProfile> item = (TreeNode<ContactProfile>) entity;

        bindNode(holder, item);
    }

    public void setPickListener(ContactListLoader pickListener) {
        this.pickListener = pickListener;
    }


    public void setPickCount(int pickCount) {
        this.pickCount = pickCount;
    }

    /**
     * Needs onItemClick to have run, because it uses clickedNode and nodes. If they are null, the
     * NullPointerException is caught and logged below.
     */
    public void refreshChildState(String accountId,long groupId){
        /**
         * 判断点击的某个group是否含有子节点
         * 无子节点
         */
        try {
            // An empty list means the group has no contacts left, so it is shown as collapsed.
            List<?> list=ContactBiz2.getInstance(context).listContactsByGroup(accountId,groupId);
            int size=list.size();
            if (size==0){
                //证明无子人员,清空子节点
                clickedNode.setExpanded(false);
                // Only flags change here; no rows are removed from nodes.
                expandedNodes.remove(clickedNode);
                for (TreeNode<ContactProfile> node:nodes){
                    // A row matches when getName equals the group id as text; for example, groupId
                    // 12 matches the name "12".
                    if (String.valueOf(groupId).equals(node.getProfile().getName())){
                        node.setExpanded(false);
                    }
                }
            }

            // Runs whether or not anything was collapsed, so every row rebinds its icon from the
            // current flags.
            notifyDataSetChanged();

        }catch (Exception e){
            // Any failure, including in the contact lookup, skips notifyDataSetChanged and is only
            // logged.
            Log.e("ContactsTreeAdapter",e.getMessage());
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Captured on every click so that insertChildren, refreshChildState and removeChildren act
        // on the list currently shown.
        nodes = adapter.getData();
        clickedNode = (TreeNode<ContactProfile>) adapter.getData().get(position);

        /*
	    	树非叶子节点
	     */

        if (!clickedNode.isLeaf()) {

            String id = clickedNode.getId();
            Iterator<TreeNode<ContactProfile>> iterator = nodes.iterator();

            if (clickedNode.isExpanded()) {

                // Removes every row whose getParentId equals this group's id, then reports
                // getChildCount rows removed from position + 1. Both must describe the same contiguous
                // block.
                while (iterator.hasNext()) {

                    if (id.equals(iterator.next().getProfile().getParentId())) {
                        iterator.remove();
                    }
                }
                clickedNode.setExpanded(false);
                notifyItemRangeRemoved(position + 1, clickedNode.getChildCount());
                // Keeps expandedNodes matching the flag just cleared; the expand branch below adds
                // the group instead.
                expandedNodes.remove(clickedNode);
            } else {
                clickedNode.setExpanded(true);
                // Only the flag and expandedNodes change here; rows appear once insertChildren
                // runs for this position.
                expandedNodes.add(clickedNode);
            }

            if (nodeClickListener != null) {
                // Called after the state changes, so the listener sees the new isExpanded value.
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

        // Needs onItemClick to have run with position as the clicked group. For a group at 2 with 3
        // children, rows 3 to 5 are inserted and the group's child count becomes 3.
        nodes.addAll(position + 1, children);
        //调整数据的展开状态
        clickedNode.setExpanded(true);
        // Stored so a later collapse or removeChildren reports the right removed range.
        clickedNode.setChildCount(children.size());
        notifyItemRangeInserted(position + 1, children.size());
    }


    /**
     * Collapses the group at position by removing every row whose getParentId is STRANGER_GROUP_ID,
     * whatever group sits at position. Does nothing until onItemClick has set nodes.
     */
    public void removeChildren(int position) {

        if (nodes==null){
            return;
        }
        // Replaces clickedNode, so a later insertChildren or refreshChildState acts on the row at
        // this position.
        clickedNode=nodes.get(position);

        Iterator<TreeNode<ContactProfile>> iterator = nodes.iterator();

            while (iterator.hasNext()){
                TreeNode<ContactProfile> contactProfileTreeNode=iterator.next();
                // The constant is on the left of equals, so a row with a null parent id is skipped
                // rather than throwing.
                if (ContactListLoader.STRANGER_GROUP_ID.equals(contactProfileTreeNode.getProfile().getParentId())){
                    iterator.remove();
                }
            }
            clickedNode.setExpanded(false);
            // The removed range uses the child count stored by insertChildren for the group at position.
            notifyItemRangeRemoved(position + 1, clickedNode.getChildCount());
        // The group leaves expandedNodes even if it was never added there.
        expandedNodes.remove(clickedNode);


    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Group rows go to onNodeLongClick and leaf rows to onSpecialNodeLongClick; expand state
        // is not changed.
        TreeNode<ContactProfile>  item= (TreeNode<ContactProfile>) adapter.getData().get(position);
        //通讯录内部的长按设置
        if (!item.isLeaf()) {
            if (nodeLongClickListener != null) {
                nodeLongClickListener.onNodeLongClick(view, item, position);
            }
        } else  {

            if (nodeLongClickListener != null) {
                nodeLongClickListener.onSpecialNodeLongClick(view, item, position);
            }
        }
        // Returning false leaves the long press unconsumed, so Android may also deliver a normal
        // click when the finger lifts.
        return false;
    }

    public void setClearListener(ContactsClearClickListener clearListener) {
        this.clearListener = clearListener;
    }

    protected void bindNode(final BaseViewHolder holder, TreeNode<ContactProfile> node) {
        //用户名,组名
        PTMTagsTextView nameView= (PTMTagsTextView) holder.getView(R.id.tv_node_name);
        nameView.setText(node.getProfile().getDisplayName());
        /**
         * 清空选中的strangerGroup
         */
        TextView clearText= (TextView) holder.getView(R.id.tv_clear);

        ImageView iconView= (ImageView) holder.getView(R.id.iv_node_img);

        if (node.isLeaf()) {
            // Leaves get a fixed 36dp padding and groups 12dp; no level-based indent is applied in
            // this adapter.
            holder.itemView.setPadding(DensityUtils.dp(36.0F), 0, 0, 0);
            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
            iconParams.width = DensityUtils.dp(40.0F);
            iconParams.height = DensityUtils.dp(40.0F);
            //此处为留空头像
            Glide.with(context) .load(node.getProfile().getContact().getAvatar())
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp(4.0F)))
                    .placeholder(R.mipmap.icon_default_avatar)
                    .error(R.mipmap.icon_default_avatar)
                    .into(iconView);

            //隐藏clear
            clearText.setVisibility(View.GONE);
            // Leaves under ORG_TAG_ID show no tag. Other leaves show the tag chosen from the
            // contact's tag mask.
            if (!node.getProfile().getParentId().equals(ContactListLoader.ORG_TAG_ID)) {
                nameView.setTagsDrawable(TagDrawables.getTagDrawable(node.getProfile().getContact().getTagMask()));
            } else {
                nameView.setTagsDrawable(0);
            }

            // For stranger leaves, setCallback(this) routes the loaded detail to onStrangerBound,
            // which replaces the name and avatar set above.
            if (node.getProfile().getParentId().equals(ContactListLoader.STRANGER_GROUP_ID)){
                UserStrangerTarget userStrangerTarget= (UserStrangerTarget) holder.getView(R.id.v_stranger_target);
                userStrangerTarget.setCallback(this).setStranger(node.getProfile().getStrangerInfo());
                StrangerActions.load(Glide.with(context),node.getProfile().getStrangerInfo(),userStrangerTarget);
            }
        } else {
            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
            iconParams.width = DensityUtils.dp(12.0F);
            iconParams.height = DensityUtils.dp(12.0F);
            // Group rows use a 12dp icon, 12dp padding and no tag.
            holder.itemView.setPadding(DensityUtils.dp(12.0F), 0, 0, 0);
            nameView.setTagsDrawable(0);
            /**
             * stanerGroup
             */
            if (node.getProfile().getName().equals(ContactListLoader.STRANGER_GROUP_ID) && node.getProfile().getParentId().equals("")) {
                // Reached only for the stranger group header, whose getName is STRANGER_GROUP_ID
                // and whose getParentId is empty. The clear button shows only while pickCount is
                // above zero.
                if (pickCount>0){
                    clearText.setVisibility(View.VISIBLE);
                    // getLayoutPosition is read when the click happens, so the reported position
                    // matches the row's current place in the list.
                    holder.getView(R.id.rl_clear).setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            if (clearListener!=null){
                                clearListener.onClearClick(holder.getLayoutPosition());
                            }
                        }
                    });

                }else{
                    clearText.setVisibility(View.GONE);
                }

            }else{
                clearText.setVisibility(View.GONE);
            }


            // An expanded group shows the collapse drawable, and a collapsed group shows the
            // expand drawable.
            if (node.isExpanded()) {
                Glide.with(context).load(Integer.valueOf(R.drawable.tree_icon_collapse))
                        .into(iconView);
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.tree_icon_expand))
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
        Glide.with(context) .load(item.getAvatarUrl())
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp(4.0F)))
                .placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)
                .into(iconView);

        // Bit 0x40000000 is cleared before the tag is chosen; for example, flags 0x40000001
        // becomes 0x1.
        nameView.setTagsDrawable(TagDrawables.getTagDrawable(item.getFlags() & ~0x40000000L));
    }


    /******************************监听事件********************************************/

    public void setNodeClickListener(ContactsNodeClickListener clickListener){
        this.nodeClickListener=clickListener;
    }

    public void setNodeLongClickListener(ContactsNodeLongClickListener nodeLongClickListener){

        this.nodeLongClickListener=nodeLongClickListener;
    }

    /**
     * 对于通信录内显示的监听事件
     */
    public interface ContactsNodeLongClickListener<T extends ContactInfo> {
        void onNodeLongClick(View view, TreeNode<T> item, int position);
        /**
         * 特殊的节点上的点击事件
         */
        void onSpecialNodeLongClick(View view, TreeNode<T> node, int position);
    }

    public interface ContactsNodeClickListener<T extends ContactInfo> {
        void onNodeClick(View view, TreeNode<T> item, int position);
        /**
         * 特殊的节点上的点击事件
         */
        void onSpecialNodeClick(View view, TreeNode<T> node, int position);
    }

    /**
     * Receives the layout position of the stranger group header whose clear button was tapped.
     */
    public interface ContactsClearClickListener{
        void onClearClick(int position);
    }
}
