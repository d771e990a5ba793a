/*
 * Loads one peer's file messages from the local message store and turns each stored ChatInfo into
 * a FileSearchItem. searchFiles reads the account token, asks the message DAO for messages of the
 * given content type, and runs the result through FileRecordMapper with CollectionUtils.map. The
 * mapper copies the plain message fields and then parses the message's extra JSON for the file
 * details.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.ui.search.SearchResult;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSearchRepository {

    /**
     * Returns the messages of the given content type (12: files) between the current account and
     * peerId, each mapped to a FileSearchItem. The IM token from AccountPrefs is the account key.
     */
    public List<SearchResult> searchFiles(Context context, String peerId, int contentType) {
        String accountId = AccountPrefs.getImToken(context);
        return CollectionUtils.map(DaoFactory.getInstance(context).getMessageDao().queryFileMessages(accountId, peerId, contentType),
                new FileRecordMapper());
    }

    private static class FileRecordMapper implements Mapper {

        @Override
        public Object map(Object o) {
            // The DAO list must hold ChatInfo objects, because any other element type fails this
            // cast with a ClassCastException.
            return toFileItem((ChatInfo) o);
        }

        public SearchResult toFileItem(ChatInfo info) {
            FileSearchItem item = new FileSearchItem();
            // An empty query string, so a freshly loaded item carries no keyword until filterFiles
            // sets one.
            item.setContent("");
            item.setOwnerId(info.getOwnerId());
            item.setSessionKey(info.getSessionKey());
            item.setRowId(info.getId());
            item.setSenderToken(info.getSenderToken());
            item.setExtra(info.getExtraData());
            item.setMessageType(info.getContentType());
            item.setSendTime(info.getLocalTime());
            JSONObject object = null;
            // If the extra data is not valid JSON, the JSONException is caught and logged. The
            // item is still returned with its file fields unset: null name and URL, and zero type
            // and size.
            try {
                object = new JSONObject(info.getExtraData());
                // optString gives "" and optInt and optLong give 0 for a missing key. A JSON
                // object lacking these keys therefore yields empty values rather than an
                // exception.
                item.setFileName(object.optString("fileName"));
                item.setFileType(object.optInt("fileType"));
                item.setFileSize(object.optLong("fileSize"));
                item.setDownloadUrl(object.optString("fileDownloadURL"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }
    }

}
