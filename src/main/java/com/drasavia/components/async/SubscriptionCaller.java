package com.drasavia.components.async;

/**
 * An {@link AsyncCaller} whose outcomes a screen subscribes to until it cancels them.
 */
public interface SubscriptionCaller extends AsyncCaller {
}
