/*
 * Static helpers that start a Glide request for a group avatar. Every overload ends in the
 * five-argument load. That method wraps the group id and avatar url into the group-avatar model
 * string, so the group avatar loader registered with Glide picks it up. It shows the same default
 * drawable while loading and on failure.
 */
package com.drasavia.ptm.contacts.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.drasavia.ptm.contacts.R;

/**
 * Loads group avatars: the group's own http avatar, or one drawn from the members' avatars.
 */
public final class AvatarLoader {

    private AvatarLoader() {
    }

    public static void load(Context context, String groupId, String avatarUrl, ImageView view) {
        // Uses the small avatar transformation when the caller gives none.
        load(context, groupId, avatarUrl, view, AvatarTransformation.avatarSmall());
    }

    public static void load(Context context, String groupId, String avatarUrl, ImageView view, Transformation<Bitmap> transformation) {
        Glide.with(context).load(GroupAvatarUrls.build(groupId, avatarUrl))
                .placeholder(R.drawable.icon_default_group_avatar)
                .error(R.drawable.icon_default_group_avatar)
                .transform(transformation)
                .into(view);
    }

    public static void loadGroupAvatar(Context context, String groupId, String avatarUrl, ImageView view) {
        load(context, groupId, avatarUrl, view);
    }

    public static void loadAvatar(Context context, String groupId, String avatarUrl, ImageView view, Transformation<Bitmap> transformation) {
        load(context, groupId, avatarUrl, view, transformation);
    }
}
