/*
 * Renders one forward target row. bind hands the item to StrangerActions, which loads its details
 * into the row's SessionStrangerTarget. That target calls onLoaded with the result, where the
 * name, tag icons and avatar are set.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.im.R;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

/**
 * A recent session or contact as a forward target: avatar and name, loaded like the confirm
 * dialog loads them.
 */
public class ForwardContactViewHolder extends ForwardViewHolder implements StrangerCallback<SessionStrangerTarget, SessionStrangerInfo> {

    private final Context context;
    private final ImageView avatarView;
    private final PTMTagsTextView nameView;
    private final SessionStrangerTarget sessionTarget;

    ForwardContactViewHolder(Context context) {
        // Inflated without a parent, so the superclass constructor supplies the row's layout
        // params.
        super(View.inflate(context, R.layout.item_forward_target, null));
        this.context = context;
        avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        nameView = (PTMTagsTextView) itemView.findViewById(R.id.tv_nick_name);
        // The target is a view inside the row layout, and its callback is set once, so every load
        // for this row ends in onLoaded.
        sessionTarget = (SessionStrangerTarget) itemView.findViewById(R.id.session_stranger_target);
        sessionTarget.setCallback(this);
    }

    @Override
    public void bind(ForwardListItem item, int position) {
        // Every item bound here must also be a SessionStrangerParams, or the cast throws.
        StrangerActions.load(Glide.with(context), (SessionStrangerParams) item, sessionTarget);
    }

    @Override
    public void onLoaded(SessionStrangerTarget target, SessionStrangerInfo info) {
        // As in the confirm dialog: the remark before the nickname, type 1 avatars by URL.
        String nickName = TextUtils.isEmpty(info.getRemark()) ? info.getNickname() : info.getRemark();
        // Type 1 loads the URL directly, using the default avatar as placeholder and on error, cut
        // to the small avatar shape; other types go through AvatarLoader with the user id.
        if (info.getType() == 1) {
            Glide.with(context).load(info.getAvatarUrl()).placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar).transform(AvatarTransformation.avatarSmall()).into(avatarView);
        } else {
            AvatarLoader.load(context, info.getUserId(), info.getAvatarUrl(), avatarView);
        }
        nameView.setText(nickName);
        // The tag icons come from the session tag flags.
        nameView.setTagsDrawable(TagDrawables.forSession(info.getTagFlags()));
    }
}
