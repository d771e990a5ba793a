package com.drasavia.components.async;

/**
 * The default {@link SubscriptionCaller}: a background pool with main-thread delivery.
 */
public class DefaultSubscriptionCaller extends AsyncTaskRunner {
}
