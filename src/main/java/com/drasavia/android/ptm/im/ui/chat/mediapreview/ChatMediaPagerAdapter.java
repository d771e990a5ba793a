/*
 * Builds one preview page per chat media message for a swipeable pager. For each message id, it
 * loads the chat record through the message DAO, converts the record to media content, and picks a
 * video or image preview from the content type. Each page stores its message id in its own
 * arguments and gets the shared listener. getMessageId can then map any fragment the listener
 * receives back to its message.
 */
package com.drasavia.android.ptm.im.ui.chat.mediapreview;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drasavia.android.ptm.base.preview.ExoVideoPreviewFragment;
import com.drasavia.android.ptm.base.preview.ImagePreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewFragment;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

public class ChatMediaPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page order follows this array, so position i always shows the message mediaIds[i].
     */
    private final Long[] mediaIds;
    private final DaoFactory services;
    private final PreviewFragment.PreviewFragmentListener listener;

    public ChatMediaPagerAdapter(Context context, FragmentManager fm, @NonNull Long[] mediaIds, PreviewFragment.PreviewFragmentListener listener) {
        super(fm);
        this.mediaIds = mediaIds;
        services = DaoFactory.getInstance(context);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is built fresh from the database for each position, and no record is cached
        // in the adapter.
        Long id = mediaIds[position];
        ChatInfo ci = services.getMessageDao().getChatInfo(id);
        MediaContent media = MessageConverter.toMediaContent(ci);
        assert media != null;

        PreviewFragment pf;
        // Content type 4 gets the video preview, and every other type falls back to the image
        // preview, both fed the media URL.
        if (ci.getContentType() == 4) {
            pf = new ExoVideoPreviewFragment();
            pf.setArguments(ExoVideoPreviewFragment.createArguments(media.url));
        } else {
            pf = new ImagePreviewFragment();
            pf.setArguments(ImagePreviewFragment.createArguments(media.url));
        }

        assert pf.getArguments() != null;
        // Tagging the arguments lets getMessageId recover the id, and it survives state
        // restoration because FragmentStatePagerAdapter keeps fragment arguments.
        pf.getArguments().putLong("extra_message_id", id);
        pf.setListener(listener);

        return pf;
    }

    public long getMessageId(PreviewFragment pf) {
        Bundle args = pf.getArguments();
        // A fragment without arguments yields -1, which callers such as the album save treat as no
        // valid message.
        return (args == null) ? -1 : args.getLong("extra_message_id");
    }

    @Override
    public int getCount() {
        return mediaIds.length;
    }
}
