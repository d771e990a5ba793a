/*
 * A title-bar fragment that shows a web page through LittleCarpWebViewDelegate. createContent
 * builds the delegate and its view, and the title bar is created with that delegate. Once the
 * activity exists, the title bar is applied, named page actions are registered and the delegate is
 * started. The delegate field is shared by these lifecycle methods, so each of them depends on
 * createContent having run.
 */
package com.drasavia.android.ptm.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.base.DefaultTitleBar;
import com.drasavia.android.ptm.webview.actions.ClearPropsTitleAction;
import com.drasavia.android.ptm.webview.actions.SetPropsTitleAction;
import com.drasavia.components.ui.titlebar.AbsBaseFragmentWithTitleBar;
import com.drasavia.components.ui.titlebar.TitleBarConfig;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.actions.CloseAction;
import com.drasavia.lib.webview.actions.CopyTextAction;
import com.drasavia.lib.webview.actions.DialPhoneAction;
import com.drasavia.lib.webview.actions.GetAppVersionAction;
import com.drasavia.lib.webview.actions.GetBridgeInfoAction;
import com.drasavia.lib.webview.actions.GoBackAction;

public class WebViewFragment extends AbsBaseFragmentWithTitleBar {
    private LittleCarpWebViewDelegate delegate;


    @Override
    public TitleBarConfig getTitleBarConfig() {
        // Returns the base config cast to DefaultTitleBar. The cast holds when that config is the
        // one createTitleBarConfig builds.
        return getTitleBar2();
    }

    /**
     * Both static helpers build the fragment's argument Bundle through WebViewDelegate, either
     * from a url alone or together with header and extra data.
     */
    public static Bundle createUrlArgs(String url) {
        return WebViewDelegate.buildUrlArgs(url);
    }

    public static Bundle createArgs(String url, Bundle headerData, Bundle extraData) {
        return WebViewDelegate.buildArgs(url, headerData, extraData);
    }

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        delegate = new LittleCarpWebViewDelegate(this, this);
        delegate.setOptionEnabled(false);
        return delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public TitleBarConfig createTitleBarConfig(Context context) {
        // delegate is null here unless createContent has already run.
        return new DefaultTitleBar(context, delegate);
    }

    public DefaultTitleBar getTitleBar2() {
        return (DefaultTitleBar) super.getTitleBarConfig();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().applyConfig();
        // Each string is the action name a page uses to reach its handler. The two title actions
        // come from this package and the rest from the webview library. getBridgeInfo answers with
        // the fixed name and version passed here. All actions are registered before start is
        // called.
        delegate.registerAction("propsTitle", new SetPropsTitleAction());
        delegate.registerAction("clearPropsTitle", new ClearPropsTitleAction());

        delegate.registerAction("copy", new CopyTextAction());
        delegate.registerAction("close", new CloseAction());
        delegate.registerAction("getAppVersion", new GetAppVersionAction());
        delegate.registerAction("getBridgeInfo", new GetBridgeInfoAction("LitterCarp", "1.0"));
        delegate.registerAction("goBack", new GoBackAction());
        delegate.registerAction("makePhoneCall", new DialPhoneAction());
        delegate.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        delegate.onViewCreated(view, savedInstanceState);
    }
}
