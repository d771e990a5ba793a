/*
 * Subclasses the igexin PushService unchanged, giving PushController a service class to register.
 */
package com.drasavia.android.ptm.push;

import com.igexin.sdk.PushService;

public class JLBPushService extends PushService {
}
