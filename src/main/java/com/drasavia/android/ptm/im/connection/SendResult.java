package com.drasavia.android.ptm.im.connection;

/**
 * The result type seen by {@link SendCallback}.
 */
public interface SendResult extends PacketResult {
}
