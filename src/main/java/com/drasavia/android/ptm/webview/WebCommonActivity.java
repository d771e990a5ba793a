/*
 * Hosts a CommonWebFragment. The page address comes from the where parameter of a jlb ACTION_VIEW
 * link. In any other intent it comes from a "url" extra, the key that
 * CommonWebFragment.createArguments writes.
 */
package com.drasavia.android.ptm.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.drasavia.android.ptm.base.BaseActivity;

public class WebCommonActivity extends BaseActivity {

    private CommonWebFragment fragment;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_web;

    }

    @Override
    protected void onLayoutInflated(View root) {

        super.onLayoutInflated(root);

        Intent intent = getIntent();

        if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW)) {

            Uri data = intent.getData();

            if (data != null) {
                String where = JlbUrls.getWhereParam(data);
                if (!TextUtils.isEmpty(where)) {
                    showFragment(CommonWebFragment.createArguments(where));
                }
            }

        } else {

            showFragment(intent.getExtras());

        }

    }

    private void showFragment(Bundle args) {

        // Reuses a CommonWebFragment the fragment manager already restored, so recreation does not
        // add a duplicate.
        Object existing = getSupportFragmentManager().findFragmentById(R.id.web_view_fragment_container);

        if (existing instanceof CommonWebFragment) {
            fragment = (CommonWebFragment) existing;
            return;
        }

        fragment = new CommonWebFragment();

        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().add(R.id.web_view_fragment_container, fragment).commit();

    }

    @Override
    protected void onDestroy() {

        // The fragment is removed before super.onDestroy(), with state loss allowed since the
        // activity state may already be saved.
        if (fragment != null) {

            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

        }

        super.onDestroy();

    }

}
