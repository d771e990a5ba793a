/*
 * Shows search matches among group members as rows with a name, an optional highlighted second
 * line, tags, an avatar and a radio button, and turns taps into events on the default EventBus. A
 * tap on a member already in the group, on one already checked, or on one with role id 2 posts
 * MemberExists. Any other tap checks the item, moves the marked row to it and posts FriendSearch.
 * Checking goes one way here: nothing in this adapter clears an item's checked flag.
 */
package com.drasavia.ptm.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.IndexedContact;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.common.ContactEvent;
import com.drasavia.ptm.contacts.common.ContactEvent.ContactEventType;
import org.greenrobot.eventbus.EventBus;

public class SearchMembersResultAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Last tapped item, only read within onItemClick.
     */
    private IndexedContact clickedItem;
    private Context context;
    /**
     * Position of the last newly checked row, or -1 before any; bindMember gives that row's view
     * the selected state.
     */
    private int checkedPosition = -1;

    public SearchMembersResultAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember(helper, (IndexedContact) item);
    }

    protected void bindMember(BaseViewHolder holder, IndexedContact item) {
        int position = holder.getLayoutPosition();
        GroupMember member = item.member;
        String memberName = member.getDisplayName();
        ImageView mImageView = holder.getView(R.id.iv_member_avatar);
        RadioButton checkBox = holder.getView(R.id.rb_check_state);
        holder.itemView.setSelected(checkedPosition == position);
        if (item.checked) { //选中
            holder.setChecked(R.id.rb_check_state, true);
        } else { //未选中
            holder.setChecked(R.id.rb_check_state, false);
        }
        // Role id 2 rows show a disabled radio button; the else branch re-enables views recycled
        // from such rows.
        if (member.getRoleId() == 2) {
            checkBox.setEnabled(false);
        } else {
            checkBox.setEnabled(true);
        }
        PTMTagsTextView mTitleTv = holder.getView(R.id.tv_member_name);
        TextView highLightTv = holder.getView(R.id.tv_highlight);
        // When the match holder's title equals the display name, the highlighted title replaces
        // the name and the second line is hidden. Otherwise the plain name stays and the holder's
        // display text shows on the second line. With no holder, only the name shows.
        if (item.holder != null) {
            if (TextUtils.equals(item.holder.title, memberName)) {
                mTitleTv.setText(item.holder.highlight);
                highLightTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setText(memberName);
                highLightTv.setText(item.holder.displayText);
                highLightTv.setVisibility(View.VISIBLE);
            }
        } else {
            mTitleTv.setText(memberName);
            highLightTv.setVisibility(View.GONE);
        }
        mTitleTv.setTagsDrawable(TagDrawables.fromTags(item.member.getTags()));
        Glide.with(context).load(item.member.getAvatar()).dontAnimate().placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar).transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                .into(mImageView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        clickedItem = (IndexedContact) adapter.getData().get(position);
        // Existing members are checked first, so they report MemberExists even when not yet
        // checked.
        if (clickedItem.member.isExisting()) {
            EventBus.getDefault().post(new ContactEvent(ContactEvent.ContactEventType.MemberExists, clickedItem));
        } else {
            if (clickedItem.checked || clickedItem.member.getRoleId() == 2) { //已被选中了，或者不可选
                EventBus.getDefault().post(new ContactEvent(ContactEventType.MemberExists, clickedItem));
            } else {
                clickedItem.checked = true;
                // Redraws the previously marked row so it loses its selected look before
                // checkedPosition moves to this row.
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
                adapter.notifyItemChanged(checkedPosition);
                adapter.notifyItemChanged(position);
                // Posted after the item is checked, and it carries the item itself.
                EventBus.getDefault().post(new ContactEvent(ContactEventType.FriendSearch, clickedItem));
            }
        }
    }
}
