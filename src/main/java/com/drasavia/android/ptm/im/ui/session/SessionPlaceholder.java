/*
 * Empty class with no fields or methods.
 */
package com.drasavia.android.ptm.im.ui.session;

public class SessionPlaceholder {
}
