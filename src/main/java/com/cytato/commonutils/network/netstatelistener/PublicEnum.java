package com.cytato.commonutils.network.netstatelistener;

/**
 * Shared enumerations of the network state listener.
 */
public class PublicEnum {

    /**
     * The kind of connection the device has: none, Wi-Fi, or mobile data.
     */
    public enum NetState {
        OFF, WIFI, DATA
    }
}
