/*
 * Hosts a page driven by LittleCarpWebViewDelegate under a back-style title bar. The delegate is
 * built in createContentView with auto-loading off and produces the view, and onViewCreated hands
 * that view to it. In onActivityCreated the title bar is applied and the JavaScript bridge
 * handlers are registered by name. Only after that is the page loaded, so all handlers are in
 * place before the page runs.
 */
package com.drasavia.android.ptm.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.base.BackTitleBar;
import com.drasavia.android.ptm.webview.actions.ClearTitleAction;
import com.drasavia.android.ptm.webview.actions.SetTitleAction;
import com.drasavia.components.ui.titlebar.BaseFragmentWithTitleBar;
import com.drasavia.components.ui.titlebar.TitleBarConfig;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.actions.AppVersionAction;
import com.drasavia.lib.webview.actions.BridgeInfoAction;
import com.drasavia.lib.webview.actions.CloseAction;
import com.drasavia.lib.webview.actions.CopyTextAction;
import com.drasavia.lib.webview.actions.GoBackAction;
import com.drasavia.lib.webview.actions.DialPhoneAction;

import org.dxw.ui.DelegateHost;

public class WebFragment extends BaseFragmentWithTitleBar implements DelegateHost {

    private LittleCarpWebViewDelegate delegate;

    @Override
    public TitleBarConfig getTitleBarConfig() {
        // Goes through getBackTitleBar, which asks super for the config, so this override does not
        // call itself.
        return getBackTitleBar();
    }
    public static Bundle createArguments(String url) {

        return WebViewDelegate.createArguments(url);

    }

    public static Bundle createArguments(String url, Bundle propsRequired, Bundle propsOptional) {

        return WebViewDelegate.createArguments(url, propsRequired, propsOptional);

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        delegate = new LittleCarpWebViewDelegate(this, this);

        // Auto-load is off so that loading waits for loadPage in onActivityCreated, after the
        // handlers exist.
        delegate.setAutoLoad(false);

        return delegate.createView(inflater, container, savedInstanceState);

    }

    @Override
    public TitleBarConfig createTitleBarConfig(Context context) {

        // Passes delegate, which is null until createContentView has run.
        return new BackTitleBar(context, delegate);

    }

    public  BackTitleBar getBackTitleBar() {
        return (BackTitleBar) super.getTitleBarConfig();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        getTitleBar().applyConfig();

        delegate.registerHandler("propsTitle", new SetTitleAction());

        delegate.registerHandler("clearPropsTitle", new ClearTitleAction());

        delegate.registerHandler("copy", new CopyTextAction());

        delegate.registerHandler("close", new CloseAction());

        delegate.registerHandler("getAppVersion", new AppVersionAction());

        // Reports this bridge name and version to the page.
        delegate.registerHandler("getBridgeInfo", new BridgeInfoAction("LitterCarp", "1.0"));

        delegate.registerHandler("goBack", new GoBackAction());

        delegate.registerHandler("makePhoneCall", new DialPhoneAction());

        delegate.loadPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 委托webViewDelegate做后续的事情
        delegate.onViewCreated(view, savedInstanceState);
    }
}
