/*
 * Base for a single preview page: it keeps the media path in its arguments and forwards tap,
 * long-press and dismiss events to one PreviewFragmentListener. Both createArguments overloads
 * write the key that getPath reads, and resolveUri turns that path into a Uri for loading. Back
 * presses and activity results are left unhandled by returning false.
 */
package com.drasavia.android.ptm.base.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.lib.album.AlbumImage;

import java.io.File;

public abstract class PreviewFragment extends BaseFragment {

    private PreviewFragmentListener listener;

    public static Bundle createArguments(AlbumImage item) {
        Bundle result = new Bundle();
        result.putString("extra_path", item.getPath());
        return result;
    }

    public static Bundle createArguments(String path) {
        Bundle result = new Bundle();
        result.putString("extra_path", path);
        return result;
    }

    public void setListener(PreviewFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(View view) {
    }

    /**
     * With no arguments or no stored path the result is the empty string, never null.
     */
    public String getPath() {
        if (getArguments() != null) {
            return getArguments().getString("extra_path", "");
        }
        return "";
    }

    protected Uri resolveUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return Uri.parse("");
        }
        if (uri.startsWith("http")) {
            return Uri.parse(uri);
        } else {
            return Uri.fromFile(new File(uri));
        }
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface PreviewFragmentListener {
        void onDismiss(PreviewFragment fragment);

        void onTap(PreviewFragment previewFragment);

        boolean onLongPress(PreviewFragment previewFragment);
    }

    public void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    public void notifyTap() {
        if (listener != null) {
            listener.onTap(this);
        }
    }

    /**
     * Returns false when no listener is set, so the long press counts as not consumed.
     */
    public boolean notifyLongPress() {
        if (listener != null) {
            return listener.onLongPress(this);
        }
        return false;
    }
}
