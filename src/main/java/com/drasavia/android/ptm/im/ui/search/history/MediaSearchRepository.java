/*
 * Loads the messages of a set of type codes exchanged between the current account and one peer,
 * and turns each one into a MediaLabel for the media grid. searchMedia reads the account token,
 * queries the message DAO by types and maps each record with MediaRecordMapper. The mapper takes
 * the display fields from MessageConverter.toMediaContent and the identifying fields from the
 * stored message.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MediaLabel;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.List;

public class MediaSearchRepository {

    /**
     * types holds type codes as strings, for example "2" and "4" as passed by
     * MediaHistoryFragment. The mapped list keeps the DAO's order.
     */
    public List<MediaLabel> searchMedia(Context context, final String peerId, List<String> types) {

        final String accountId = AccountPrefs.getImToken(context);
        return CollectionUtils.map(DaoFactory.getInstance(context).getMessageDao().queryMessagesByTypes(accountId, peerId, types),
                new MediaRecordMapper());
    }

    private static class MediaRecordMapper implements Mapper {

        @Override
        public Object map(Object o) {
            // Every DAO record must be a ChatInfo, or this cast throws.
            return toMediaItem((ChatInfo) o);
        }

        public MediaLabel toMediaItem(ChatInfo info) {
            // The url, size and type shown in a thumbnail all come from this converted content,
            // not from the raw ChatInfo.
            MediaContent mediaContent = MessageConverter.toMediaContent(info);
            MediaLabel mediaItem = new MediaLabel();
            mediaItem.url = mediaContent.url;
            mediaItem.width = mediaContent.width;
            mediaItem.height = mediaContent.height;
            mediaItem.type = mediaContent.type;
            // MediaHistoryFragment groups by messageTime and passes sessionKey and rowId to the
            // preview.
            mediaItem.rowId = info.getId();
            mediaItem.sessionKey = info.getSessionKey();
            mediaItem.messageTime = info.getLocalTime();
            return mediaItem;
        }
    }

}
