package com.drasavia.android.ptm.base.callback;

/**
 * {@link com.drasavia.android.ptm.base.scan.InitCallback} under the package the scan handler
 * interface imports it from.
 */
public interface InitCallback extends com.drasavia.android.ptm.base.scan.InitCallback {
}
