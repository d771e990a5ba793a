// Stand-in for the in-house library's org.dxw.android.base.media.SizeRule (not available): the
// size rule an image pick carries to the media filter; the code only passes it along.
package org.dxw.android.base.media;

public interface SizeRule {
}
