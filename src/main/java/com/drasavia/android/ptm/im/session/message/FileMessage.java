/*
 * Builds an outgoing file message, content type 12, whose content is a JSON object of the file
 * name, download URL, file type and size.
 */
package com.drasavia.android.ptm.im.session.message;

import com.drasavia.android.ptm.im.session.outgoing.OutgoingMessage;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * A file (content type 12): {fileName, fileDownloadURL, fileType, fileSize}.
 */
public class FileMessage extends OutgoingMessage {

    public FileMessage(String peerId, String uuid, String fileName, String url, int fileType, long fileSize) {
        super(peerId, uuid, 12, JsonUtils.jsonObject("fileName", fileName, "fileDownloadURL", url,
                "fileType", fileType, "fileSize", fileSize));
    }
}
