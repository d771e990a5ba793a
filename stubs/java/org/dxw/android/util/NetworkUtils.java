// Stand-in for the in-house library's org.dxw.android.util.NetworkUtils (not available): the
// network helpers under their other package.
package org.dxw.android.util;

public class NetworkUtils extends org.dxw.android.net.NetworkUtils {
}
