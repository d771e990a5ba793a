package com.cytato.livecore.viewmodel;

import com.cytato.msgchannel.MessageChannel;

/**
 * The room's device state; holds the channel the room joined.
 */
public class DeviceViewModel extends BaseViewModel {
    private MessageChannel channel;

    public void setChannel(MessageChannel channel) {
        this.channel = channel;
    }
}
