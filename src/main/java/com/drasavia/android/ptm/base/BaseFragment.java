/*
 * Base fragment that inflates a layout chosen by the subclass and then hands the root view to
 * initViews. It routes title bar access, progress display, background work, error handling and
 * finishing through the host activity. Title bar calls need an activity that implements
 * TitleBarProvider. Several helpers expect a BaseActivity host and quietly do nothing when
 * detached, while handleException, pickMedia and setActivityResult need an attached activity. A
 * lazily built AsyncCaller is released when the view is destroyed.
 */
package com.drasavia.android.ptm.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.medias.picker.AlbumRequest;
import com.drasavia.android.ptm.base.medias.picker.CropParams;
import com.drasavia.android.ptm.base.medias.picker.PickerListener;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.components.ui.titlebar.TitleBar;
import com.drasavia.components.ui.titlebar.TitleBarConfig;
import com.drasavia.components.ui.titlebar.TitleBarProvider;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.iosliketitlebar.TitleBarListener;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.uibase.toast.Toaster;

import org.dxw.android.MediaResult;

import java.util.List;

/**
 * <p>
 * Fragment 基类
 */
public abstract class BaseFragment extends com.drasavia.components.ui.BaseFragment implements ResultHandler, TitleBarProvider, TitleBarListener {

    /**
     * Created on the first getLoadingHelper call and released in onDestroyView; it stays null for
     * fragments that never ask for it.
     */
    private AsyncCaller loadingHelper;

    public BaseFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected abstract void initViews(View rootView);

    @Override
    public TitleBar getTitleBar() {
        FragmentActivity activity = getActivity();
        // A detached fragment has a null activity, which also fails this check and throws.
        if (!(activity instanceof TitleBarProvider)) {
            throw new RuntimeException("Can not get title bar support");
        }
        return ((TitleBarProvider) activity).getTitleBar();
    }

    public TitleBarConfig getTitleBar2() {
        TitleBar titleBar = getTitleBar();
        // Returns null when the provider has no title bar yet, instead of failing.
        if(titleBar != null) {
            return titleBar.getConfig();
        }
        return null;
    }

    public void refreshTitleBar(){
        TitleBar titleBar = getTitleBar();
        if(titleBar != null) {
            titleBar.applyConfig();
        }
    }

    @Override
    public void onTitleBarCreated(ViewGroup container, IOSLikeTitleBar titleBar) {
    }

    @Override
    public void onTitleBarUpdated(ViewGroup container, IOSLikeTitleBar titleBar) {
    }

    @Override
    public void onTitleBarLayout(ViewGroup container, IOSLikeTitleBar titleBar) {
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }


    /**
     * Opens the album for a single item, cropped to width by height; the picked result reaches
     * onMediaResult.
     */
    protected void pickMedia(final int width, final int height) {
        PickerListener listener = new PickerListener() {
            @Override
            public void onMediaPicked(List<PickResult> results) {
                MediaResult result = new MediaResult();
                // Only the first pick is used, which matches the max count of 1. The reported size
                // is the requested crop, not measured from the file: pickMedia(300, 200) reports
                // 300x200.
                result.setPath(results.get(0).getPath());
                result.setWidth(width);
                result.setHeight(height);
                onMediaResult(result);
            }

            @Override
            public void onAudioPicked(List<PickResult> result) {

            }
        };
        // Needs a BaseActivity host. getBaseActivity casts, so another activity type throws
        // ClassCastException, and a detached fragment throws NullPointerException here.
        getBaseActivity().getMediaPicker().launchAlbum(AlbumRequest.create().setMaxCount(1)
                .setCropParams(new CropParams(width, height)), listener);
    }

    public void onMediaResult(MediaResult result){

    }

    public AsyncCaller getLoadingHelper() {
        if (loadingHelper == null) {
            loadingHelper = new TaskRunner();
        }
        return loadingHelper;
    }

    public void runInBackground2(Runnable runnable) {
        // Drops the runnable without running it when the fragment is not attached.
        if(getBaseActivity() == null) return;
        getBaseActivity().runInBackground(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        if(getBaseActivity() == null) return;
        getBaseActivity().runInUIThread(runnable);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void finishActivity() {
        FragmentActivity act = getActivity();
        if(act != null) {
            act.finish();
        }
    }

    public void finishWithResultCode(int resultCode) {
        // The result is set before finishing so the activity delivers it to its caller.
        setActivityResult(resultCode, null);
        finishActivity();
    }

    public void finishWithResult(int resultCode, Intent data){
        setActivityResult(resultCode, data);
        finishActivity();
    }

    public void setActivityResult(int resultCode, Intent data){
        // Unlike finishActivity there is no null check, so this must be called while attached.
        FragmentActivity act = getActivity();
        act.setResult(resultCode, data);
    }

    @Override
    public void handleException(Exception e) {
        getBaseActivity().handleException(e);
    }

    @Override
    public Toaster createToast() {
        return new PtmToaster(getContext());
    }

    @Override
    public void showProgress() {
        if(getBaseActivity() == null) return;
        getBaseActivity().showProgress();
    }

    @Override
    public void showProgress(CharSequence msg) {
        if(getBaseActivity() == null) return;
        getBaseActivity().showProgress(msg);

    }

    @Override
    public void hideProgress() {
        if(getBaseActivity() == null) return;
        getBaseActivity().hideProgress();
    }

    public String getMediaTitle(){
        MediaPathProvider provider = new MediaPathProvider();
        return provider.getPhotoPath();
    }
}
