/*
 * Hosts one child fragment whose class name is stored in the arguments, creating it only when the
 * container is shown and removing it when hidden. setUserVisibleHint drives the lifecycle: on true
 * it reuses a child tagged "worker" or builds one by reflection and adds it, and on false it
 * removes it. The child is also removed on destroy, and on low memory while hidden. Back presses
 * and activity results go straight to the current child.
 */
package com.drasavia.android.ptm.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.zhixuezhen.app.teacher.R;

public class LazyFragmentContainer extends BaseFragment {

    private BaseFragment worker;

    /**
     * Use this factory, not the bare constructor, so createWorker later finds the class name under
     * "clazz".
     */
    public static LazyFragmentContainer newInstance2(
            Class<? extends BaseFragment> clazz) {
        LazyFragmentContainer container = new LazyFragmentContainer();
        container.setArguments(createArguments(clazz));
        return container;
    }

    @Override
    public boolean interceptBack() {
        return worker.interceptBack();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return worker.handleActivityResult(requestCode, resultCode, data);
    }

    public static Bundle createArguments(Class<? extends BaseFragment> clazz) {
        Bundle out = new Bundle();
        out.putString("clazz", clazz.getName());
        return out;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-applies the current hint after attachment, because setUserVisibleHint skips all work
        // while getActivity is null, so a hint set earlier takes effect only here.
        setUserVisibleHint(getUserVisibleHint());
    }

    // Adds the worker fragment when true, removes it when false.
    @Override
    public void setUserVisibleHint(boolean worker) {
        // The parameter named worker is the visibility flag; this.worker is the child fragment
        // field.
        super.setUserVisibleHint(worker);
        if (getActivity() != null && !isDetached()) {
            if (worker) {
                // Checks the child manager by tag first, so a fragment already registered there is
                // reused instead of a second one being added under the same tag.
                BaseFragment worker2 = (BaseFragment) getChildFragmentManager().findFragmentByTag("worker");
                if (worker2 != null) {
                    this.worker = worker2;
                } else {
                    if (this.worker == null) {
                        this.worker = createWorker();
                    }
                    // Guards against adding the same instance twice when the hint is set to true
                    // repeatedly.
                    if (!this.worker.isAdded()) {
                        getChildFragmentManager().beginTransaction()
                                .add(R.id.fragment_container, this.worker, "worker")
                                .commit();
                    }
                }
            } else {
                detachWorker();
            }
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
        if (!getUserVisibleHint()) {
            detachWorker();
        }
    }

    protected void detachWorker() {
        BaseFragment worker = this.worker;
        // Clearing the field after removal means the next visible hint builds a new instance
        // through createWorker.
        if (worker != null && worker.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(worker).commit();
            this.worker = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lazy;
    }

    @Override
    protected void initViews(View contentView) {
    }

    protected BaseFragment createWorker() {
        String clazz = getArguments().getString("clazz");
        try {
            // The named class needs an accessible no-argument constructor, and any lookup, access,
            // or instantiation failure is rethrown unchecked.
            return (BaseFragment) Class.forName(clazz).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
