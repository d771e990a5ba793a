package com.drasavia.components.ui.titlebar;

import android.content.Context;
import android.view.View;

/**
 * The {@link TitleBarHelper} that screens hold, under the names they call.
 */
public class TitleBar extends TitleBarHelper {

    public TitleBar(Context context, TitleBarConfig config) {
        super(context, config);
    }

    public View wrapContent(int layoutId) {
        return wrapLayout(layoutId);
    }

    public View wrapContentView(View content) {
        return wrapContent(content);
    }

    public View wrapContentLayout(int layoutId) {
        return wrapLayout(layoutId);
    }

    public View wrap(View content) {
        return wrapContent(content);
    }

    public void setup() {
        applyConfig();
    }

    /**
     * Hides the bar now and, where the config can hold it, for later refreshes too.
     */
    public void hide() {
        if (getConfig() instanceof DefaultTitleBarConfig) {
            ((DefaultTitleBarConfig) getConfig()).setTitleBarVisible(false);
        }
        if (getTitleBarView() != null) {
            getTitleBarView().setVisibility(View.GONE);
        }
    }
}
