package com.drasavia.android.ptm.base;

/**
 * The TaskRunner that screens create for their background work; cancel drops every outcome still
 * pending.
 */
public class AppAsyncCaller extends TaskRunner {
}
