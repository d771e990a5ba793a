/*
 * Builds an outgoing voice clip, content type 3, whose content is a JSON object of its URL,
 * duration and sound wave.
 */
package com.drasavia.android.ptm.im.engine.message;

import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * A voice clip (content type 3): {url, duration, soundWave}.
 */
public class VoiceMessage extends MessageContent {

    public VoiceMessage(String peerId, String uuid, String url, int duration, String soundWave) {
        super(peerId, uuid, 3, JsonUtils.jsonObject("url", url, "duration", duration, "soundWave", soundWave));
    }
}
