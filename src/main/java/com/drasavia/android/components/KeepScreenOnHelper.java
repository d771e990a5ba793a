package com.drasavia.android.components;

/**
 * {@link ScreenHelper} under the name the voice player uses.
 */
public class KeepScreenOnHelper extends ScreenHelper {
}
