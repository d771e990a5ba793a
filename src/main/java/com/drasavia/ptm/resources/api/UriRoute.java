package com.drasavia.ptm.resources.api;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.ShellActivity;

/**
 * Opens one fragment in ShellActivity, with a title, for the Uris of exactly one path. The
 * optional parser gives the fragment its arguments from the Uri.
 */
public class UriRoute implements UriHandler {

    private final String path;
    private final int titleRes;
    private final Class<? extends Fragment> fragmentClass;
    private final UriParamsParser parser;

    public UriRoute(String path, int titleRes, Class<? extends Fragment> fragmentClass) {
        this(path, titleRes, fragmentClass, null);
    }

    public UriRoute(String path, int titleRes, Class<? extends Fragment> fragmentClass, UriParamsParser parser) {
        this.path = path;
        this.titleRes = titleRes;
        this.fragmentClass = fragmentClass;
        this.parser = parser;
    }

    @Override
    public boolean matches(String path) {
        return this.path.equals(path);
    }

    @Override
    public void handle(Uri uri, UriContext uriContext) {
        uriContext.start(new ShellActivity.Config(uriContext.getContext())
                .setTitleRes(titleRes)
                .setFragment(fragmentClass)
                .setArguments(parser != null ? parser.parse(uri) : null));
    }
}
