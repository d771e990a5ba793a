/*
 * Delegate base that also exposes a title bar and is created without an activity.
 */
package com.drasavia.components.ui.titlebar;

import com.drasavia.components.ui.AbsBaseActivity;
import com.drasavia.components.ui.ActivityDelegate;

public abstract class ActivityDelegateWithTitleBar extends ActivityDelegate implements TitleBarProvider {
    protected ActivityDelegateWithTitleBar() {
        // The cast picks which superclass constructor the null matches.
        super((AbsBaseActivity) null);
    }


}
