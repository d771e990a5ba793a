/*
 * Binds picked contact nodes to rows that show only a rounded avatar, loaded through Glide with
 * the default avatar as placeholder and error image. The first row has no left margin and every
 * later row has an 8dp one, so consecutive avatars are spaced 8dp apart with no leading gap.
 */
package com.drasavia.ptm.contacts.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.TreeNode;

public class SelectContactAdapter extends BaseQuickAdapter {

    private Context context;

    public SelectContactAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindContact(helper, (TreeNode<ContactProfile>) item);
    }

    protected void bindContact(BaseViewHolder holder, TreeNode<ContactProfile> item) {
        int position = holder.getLayoutPosition();
        ImageView mImageView = holder.getView(R.id.iv_avatar);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();
        // Both branches set the margin because recycled views keep whatever margin they had last.
        if (position == 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = DensityUtils.dp2px(8.0F);
        }
        Glide.with(context).load(item.getProfile().getContact().getAvatar()).dontAnimate().
                placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                .into(mImageView);
    }
}
