package com.drasavia.android.ptm.im.engine.message;

import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * A video (content type 4): {url, coverUrl, width, height}.
 */
public class VideoMessage extends MessageContent {

    public VideoMessage(String peerId, String uuid, String url, String coverUrl, int width, int height) {
        super(peerId, uuid, 4, JsonUtils.videoJson(url, coverUrl, width, height));
    }
}
