package com.drasavia.android.ptm.im.engine.message;

import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * An image (content type 2): {url, width, height}; a local path is uploaded before sending.
 */
public class ImageMessage extends MessageContent {

    public ImageMessage(String peerId, String uuid, String url, int width, int height) {
        super(peerId, uuid, 2, JsonUtils.imageJson(url, width, height));
    }
}
