/*
 * Two hooks a fragment answers for back presses and activity results; BaseFragment answers false
 * to both.
 */
package com.drasavia.android.ptm.base;

import android.content.Intent;

public interface ResultHandler {
    boolean interceptBackPress();
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
