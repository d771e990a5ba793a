/*
 * Builds a vertical LinearLayout with an IOSLikeTitleBar above the given content, and later pushes
 * a TitleBarConfig onto that bar. wrapContent creates the bar view and registers the config as its
 * callback. applyConfig copies the background, visibility and transparency from the config and
 * then asks the bar to refresh. applyConfig must come after wrapContent, because titleBarView is
 * null until then.
 */
package com.drasavia.components.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

public class TitleBarHelper {
    private Context context;
    private IOSLikeTitleBar titleBarView;
    private TitleBarConfig config;

    public TitleBarHelper(Context context, TitleBarConfig config) {
        this.context = context;
        this.config = config;
    }

    public View wrapLayout(int layoutId) {
        // Inflating with a null parent ignores the layout's root layout params; wrapContent gives
        // the content MATCH_PARENT params instead.
        return wrapContent(View.inflate(context, layoutId, null));
    }

    public View wrapContent(View content) {
        // Each call builds a new bar and replaces the one kept from an earlier call.
        titleBarView = new IOSLikeTitleBar(context);
        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleBarView.setTitleBarCallback(config);

        LinearLayout containerView = new LinearLayout(context);
        containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.addView(titleBarView);
        // The bar is added first, so it sits on top, and the content below fills the container's
        // width and height.
        containerView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return containerView;
    }

    public IOSLikeTitleBar getTitleBarView() {
        return titleBarView;
    }

    public TitleBarConfig getConfig() {
        return config;
    }

    public void applyConfig() {

        this.titleBarView.setBackground(config.getBackground());
        // GONE takes the bar out of layout, so the content gets its space.
        this.titleBarView.setVisibility(config.isVisible() ? View.VISIBLE : View.GONE);
        this.titleBarView.setTransparent(config.isTransparent());
        this.titleBarView.requestCustomTitleBar();
    }
}
