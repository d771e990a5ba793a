package com.drasavia.android.ptm.webview.actions;

import com.drasavia.android.ptm.webview.LittleCarpWebViewDelegate;
import com.drasavia.lib.webview.WebAction;

/**
 * A bridge action of the app's web page: it works on the page's title bar through the
 * {@link LittleCarpWebViewDelegate} it is registered with.
 */
public abstract class BaseAction extends WebAction {

    /** A text shown in the title bar. */
    public interface Text {
        void setText(CharSequence text);
    }

    /** The page's title bar. */
    public interface Title {
        void setTitle(CharSequence title);
    }

    /** The page's layout around the web view. */
    public interface PageLayout {
        void refresh();
    }

    /** The page the action works on. */
    public interface Host {
        Title getTitleBar();

        PageLayout getPageLayout();
    }

    protected LittleCarpWebViewDelegate getPage() {
        return (LittleCarpWebViewDelegate) getDelegate();
    }

    /**
     * The text of the title bar's right button; an empty text hides the button.
     */
    protected Text getTitleRight() {
        return text -> getPage().setTitle(text);
    }

    protected Host getHost() {
        return new Host() {
            @Override
            public Title getTitleBar() {
                return title -> getPage().setPageTitle(title);
            }

            @Override
            public PageLayout getPageLayout() {
                return () -> getPage().refreshTitleBar();
            }
        };
    }
}
