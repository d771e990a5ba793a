/*
 * Abstract FragmentDelegate that also hosts a title bar, passing null for both superclass
 * constructor arguments.
 */
package com.drasavia.components.ui.titlebar;

import com.drasavia.components.ui.FragmentDelegate;

public abstract class FragmentDelegateWithTitleBar extends FragmentDelegate implements TitleBarHost {

    protected FragmentDelegateWithTitleBar() {
        super(null, null);
    }
}
