// Stand-in for the in-house library's org.dxw.android.utils.BitmapUtils (not available): the
// bitmap helpers under their other package.
package org.dxw.android.utils;

public class BitmapUtils extends org.dxw.android.bitmap.BitmapUtils {
}
