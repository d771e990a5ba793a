// Stand-in for the toolkit library's org.toolkit.app.util.NetworkUtils (not available): the
// network check of org.dxw.android.net.NetworkUtils.
package org.toolkit.app.util;

public class NetworkUtils extends org.dxw.android.net.NetworkUtils {
}
