/*
 * Binds IndexedContact entries to group member rows in a RecyclerView list. onCreateViewHolder
 * inflates a row into a GroupMemberHolder, and bindItem casts the model and holder before handing
 * both to bindMember. bindMember sets the row's background, checkbox and selection state, then
 * shows an index header only where the index changes, loads the avatar through Glide, and sets the
 * name and tag drawables. The selectedPosition field is read only at bind time, so a change
 * through setSelectedPosition appears only on rows that are bound again afterwards.
 */
package com.drasavia.ptm.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavia.android.components.BaseListAdapter;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.bean.IndexedContact;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;

/**
 * List based adapter for group members.
 */
public class GroupMemberAdapter extends BaseListAdapter {

    public static class SearchMatch {
        final String title;
        final String content;
        final Spannable highlight;
        final Spannable displayText;

        public SearchMatch(String title, String content, Spannable highlight) {
            this.title = title;
            this.content = content;
            this.highlight = highlight;
            // displayText is built once, here, as content followed by highlight; for example
            // content "Tel: " and highlight "138" give "Tel: 138". SpannableStringBuilder.append
            // keeps the highlight's spans.
            displayText = new SpannableStringBuilder(content).append(highlight);
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row does no view
     * lookups.
     */
    public class GroupMemberHolder extends RecyclerView.ViewHolder {
        TextView headerView;
        ImageView avatarView;
        PTMTagsTextView nameView;
        TextView highlightView;
        RadioButton checkBox;

        public GroupMemberHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.tv_header);
            avatarView = itemView.findViewById(R.id.iv_member_avatar);
            nameView = itemView.findViewById(R.id.tv_member_name);
            highlightView = itemView.findViewById(R.id.tv_highlight);
            checkBox = itemView.findViewById(R.id.rb_check_state);
        }
    }

    private final Context context;

    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * -1 marks no row as selected, because adapter positions start at 0.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void bindItem(Object model, RecyclerView.ViewHolder holder, int position) {
        // Both casts assume every list item is an IndexedContact and the holder came from
        // inflateViewHolder; anything else throws ClassCastException.
        bindMember((IndexedContact) model, (GroupMemberHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public GroupMemberHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the root view without layout params, so the next
        // line sets full width and wrap-content height explicitly.
        View view = View.inflate(parent.getContext(), R.layout.item_group_member, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupMemberHolder(view);
    }

    public void bindMember(final IndexedContact indexedContact, GroupMemberHolder vh, int position) {
        GroupMember member = indexedContact.member;
        String name = member.getDisplayName();
        // Both branches set visibility and background because holders are recycled; if one branch
        // were dropped, a row would keep the state of whichever member it showed before.
        if (member.isDisabled()) {
            vh.checkBox.setVisibility(View.GONE);
            vh.itemView.setBackgroundColor(Color.parseColor("#fff0f0f0"));
        } else {
            vh.checkBox.setVisibility(View.VISIBLE);
            vh.itemView.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
        vh.itemView.setSelected(selectedPosition == position);
        // The checked state is set on every bind for the same reason: a recycled row would
        // otherwise keep the previous member's tick.
        if (indexedContact.checked) {
            vh.checkBox.setChecked(true);
        } else {
            vh.checkBox.setChecked(false);
        }
        // Enabled is reset to true before the role test, so a recycled row that last showed a
        // role-2 member does not stay disabled.
        vh.checkBox.setEnabled(true);
        if (member.getRole() == 2) {//不能勾选管理员
            vh.checkBox.setEnabled(false);
        }
        vh.headerView.setText(indexedContact.index);
        // The header is shown only when this item's index differs from the previous item's; for
        // indexes A, A, B the second A hides its header and B shows one.
        IndexedContact last = (IndexedContact) getItem(position - 1);
        if (indexedContact.isSameIndex(last)) {
            vh.headerView.setVisibility(View.GONE);
        } else {
            vh.headerView.setVisibility(View.VISIBLE);
        }

        // The default avatar is used both while the image loads and when loading fails, and the
        // small avatar transformation is applied to the result.
        Glide.with(context).load(member.getAvatar())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .transform(AvatarTransformation.avatarSmall())
                .into(vh.avatarView);
        vh.nameView.setText(name);
        // The highlight line is hidden on every bind, so a recycled row never shows highlight text
        // left from another use.
        vh.highlightView.setVisibility(View.GONE);
        vh.nameView.setTagsDrawable(TagDrawables.forTags(member.getTags()));
    }

}
