/*
 * Shows contact tree nodes that match a search keyword, highlighting it in the remark and the user
 * name, and posts the outcome of each tap through EventBusHelper. Taps on existing group members,
 * on the current user's own node, or on a node already picked post MemberExists. Otherwise the
 * node's selected flag is set, the marked row moves to it and FriendSearch is posted. The rules
 * that refuse a tap also disable the radio button in bindNode.
 */
package com.drasavia.ptm.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.bus.EventBusHelper;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.common.ContactEvent;
import com.drasavia.ptm.contacts.common.ContactEvent.ContactEventType;
import com.drasavia.ptm.contacts.common.KeywordHighlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results over contact tree nodes. The profile's selected flag marks a pick; a click sets it
 * but never clears it.
 */
public class SearchResultAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Position of the last newly picked row, or -1 before any; bindNode gives that row's view the
     * selected state.
     */
    private int checkedPosition = -1;
    private Context context;
    /**
     * Members already in the group, matched by user id against each contact's user token. bindNode
     * tolerates null, while onItemClick expects a list.
     */
    private List<GroupMember> existingMembers = new ArrayList<>();
    /**
     * The user's own node; null turns off the self checks in both binding and clicks.
     */
    private TreeNode<ContactProfile> currentNode;
    private TreeNode<ContactProfile> clickedNode;
    /**
     * bindNode passes this to String.indexOf whenever a remark or user name is non-empty, and
     * indexOf throws on null, so it must be set before rows are bound.
     */
    private String keyword;

    public SearchResultAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
        setOnItemClickListener(this);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExistingMembers(List<GroupMember> existingMembers) {
        this.existingMembers = existingMembers;
    }

    public void setCurrentNode(TreeNode<ContactProfile> currentNode) {
        this.currentNode = currentNode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNode(helper, (TreeNode<ContactProfile>) item);
    }

    protected void bindNode(BaseViewHolder holder, TreeNode<ContactProfile> item) {
        int position = holder.getLayoutPosition();
        ImageView mImageView = holder.getView(R.id.iv_member_avatar);
        RadioButton checkBox = holder.getView(R.id.rb_check_state);
        // Re-enabled first because views are recycled; the checks below may disable it again.
        checkBox.setEnabled(true);
        holder.itemView.setSelected(checkedPosition == position);
        if (item.getProfile().selected) { //已经选中
            holder.setChecked(R.id.rb_check_state, true);
        } else {
            holder.setChecked(R.id.rb_check_state, false);
        }
        if (existingMembers != null && existingMembers.size() > 0) {
            if (!ClickUtils.isEmpty(item.getInfo())) { //点击的不是组织名称
                for (int i = 0; i < existingMembers.size(); i++) {
                    if (existingMembers.get(i).getUserId().equals(item.getProfile().getContact().getUserToken())) {
                        checkBox.setEnabled(false);
                        break;
                    }
                }
            }
        }

        //群中不能包含自己
        if (currentNode != null && !ClickUtils.isEmpty(item.getInfo())) { //点击的不是组织名称
            // The user's own row is also forced unchecked, even if its selected flag is set.
            if (currentNode.getProfile().getContact().getUserToken().equals(item.getProfile().getContact().getUserToken())) {
                holder.setChecked(R.id.rb_check_state, false);
                checkBox.setEnabled(false);
            }
        }
        PTMTagsTextView mTitleTv = holder.getView(R.id.tv_member_name);
        TextView highLightTv = holder.getView(R.id.tv_highlight);
        // nick holds the contact's remark and remark holds its user name; the title prefers the
        // remark whenever one exists.
        String nick = item.getProfile().getContact().getRemark();
        String remark = item.getProfile().getContact().getUserName();
        // Both checks are case-sensitive. Worked: with remark "Team Lead", user name "lead01" and
        // keyword "lead", this first test fails. The second then matches and, since a remark
        // exists, shows "Team Lead" as the title and the user-name line below it.
        if (!ClickUtils.isEmpty(nick) && nick.indexOf(keyword) != -1) {
            highLightTv.setVisibility(View.GONE);
            mTitleTv.setText(KeywordHighlighter.highlight(context, nick, keyword));
            highLightTv.setText(KeywordHighlighter.highlight(context, context.getString(R.string.text_nick_name, remark), keyword));
        }
        // A user-name match shows the second line only when a remark exists to head the row;
        // without a remark, the user name itself becomes the highlighted title.
        if (!ClickUtils.isEmpty(remark) && remark.indexOf(keyword) != -1) {
            if (!ClickUtils.isEmpty(nick)) {
                highLightTv.setVisibility(View.VISIBLE);
                mTitleTv.setText(KeywordHighlighter.highlight(context, nick, keyword));
                highLightTv.setText(KeywordHighlighter.highlight(context, context.getString(R.string.text_nick_name, remark), keyword));
            } else {
                highLightTv.setVisibility(View.GONE);
                mTitleTv.setText(KeywordHighlighter.highlight(context, remark, keyword));
            }
        }
        mTitleTv.setTagsDrawable(TagDrawables.fromTags(item.getProfile().getContact().getTagMask()));
        Glide.with(context).load(item.getProfile().getContact().getAvatar()).placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                .into(mImageView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        clickedNode = (TreeNode<ContactProfile>) adapter.getData().get(position);
        // Refused picks post MemberExists and leave the selected flag and the marked row untouched.
        for (int i = 0; i < existingMembers.size(); i++) {
            // Any member whose user id equals the clicked contact's token refuses the pick.
            if (clickedNode.getProfile().getContact().getUserToken().equals(existingMembers.get(i).getUserId())) { //原先群中已经存在了好友时
                EventBusHelper.getInstance().post(new ContactEvent(ContactEventType.MemberExists, clickedNode));
                return;
            }
        }
        if (currentNode != null && clickedNode.getProfile().getContact().getUserToken().equals(currentNode.getProfile().getContact().getUserToken())) {//群中不能添加自己
            EventBusHelper.getInstance().post(new ContactEvent(ContactEventType.MemberExists, clickedNode));
            return;
        }
        // An already picked node reports MemberExists, the same as a refused one, so a second tap
        // cannot undo a pick.
        if (clickedNode.getProfile().selected) { //已被选中了
            EventBusHelper.getInstance().post(new ContactEvent(ContactEventType.MemberExists, clickedNode));
        } else {
            clickedNode.getProfile().selected = true;
            // Redraws the previously marked row so it loses its selected look before
            // checkedPosition moves here.
            adapter.notifyItemChanged(checkedPosition);
            checkedPosition = position;
            adapter.notifyItemChanged(checkedPosition);
            adapter.notifyItemChanged(position);
            // Posted only for a new pick, carrying the clicked node.
            EventBusHelper.getInstance().post(new ContactEvent(ContactEventType.FriendSearch, clickedNode));
        }
    }


}
