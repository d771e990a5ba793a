/*
 * Hosts one real fragment, the worker, and creates it only while this container is visible to the
 * user. The worker's class name travels in the arguments and is instantiated by reflection.
 * setUserVisibleHint adds the worker to the child fragment manager when the page becomes visible
 * and removes it when hidden. onDestroy and onLowMemory also remove it, and back presses and
 * activity results are forwarded to whichever worker is current.
 */
package com.drasavia.android.ptm.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.zhixuezhen.app.teacher.R;

public class LazyContainerFragment extends BaseFragment {

    /**
     * Null until the first visible hint after attach, and reset to null each time detachWorker
     * removes it.
     */
    private BaseFragment worker;

    public static LazyContainerFragment newInstance(Class<? extends BaseFragment> clazz) {
        LazyContainerFragment ret = new LazyContainerFragment();
        ret.setArguments(createArguments(clazz));
        return ret;
    }

    /**
     * Stores only the class name under "clazz", which createWorker reads back, so the class needs
     * a public no-argument constructor.
     */
    public static Bundle createArguments(Class<? extends BaseFragment> clazz) {
        Bundle ret = new Bundle();
        ret.putString("clazz", clazz.getName());
        return ret;
    }

    @Override
    public boolean interceptBackPress() {
        return worker.interceptBackPress();
    }


    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return worker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A pager can set the hint before attach, when getActivity() is still null and
        // setUserVisibleHint returns early; replaying the stored hint here creates the worker that
        // was skipped.
        setUserVisibleHint(this.getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null == getActivity() || isDetached()) {
            return;
        }
        if (isVisibleToUser) {
            // Reuse a worker the child fragment manager already holds, otherwise create and add one
            BaseFragment restored = (BaseFragment) getChildFragmentManager().findFragmentByTag("worker");
            // After a state restore the child fragment manager already holds a fragment tagged
            // "worker"; reusing it avoids adding a second copy into the same container.
            if (null != restored) {
                worker = restored;
            } else {
                if (null == worker) {
                    worker = createWorker();
                }

                if (!worker.isAdded()) {
                    getChildFragmentManager().beginTransaction().add(R.id.fragment_container, worker, "worker").commit();
                }
            }
        } else {
            // Hiding the page drops the worker entirely, so showing it again builds a fresh
            // instance with none of its earlier state.
            detachWorker();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        detachWorker();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a hidden page gives up its worker, so the tab on screen keeps its content.
        if (!this.getUserVisibleHint()) {
            detachWorker();
        }
    }

    protected void detachWorker() {
        // Does nothing when there is no worker or it was never added, so repeated calls from hide,
        // low memory and destroy are harmless.
        if (null != worker && worker.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(worker).commit();
            worker = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lazy;
    }

    @Override
    protected void initViews(View rootView) {

    }

    protected BaseFragment createWorker() {
        String clazzName = getArguments().getString("clazz");
        try {
            // Any reflection failure, such as an unknown class name or no accessible constructor,
            // is rethrown unchecked and fails the transaction that needed the worker.
            return (BaseFragment) Class.forName(clazzName).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
