/*
 * Opens a WebFragment in a fragment container, fed either by a jlb deep link or by the extras a
 * caller put in through start. An ACTION_VIEW intent is read for its where parameter, which
 * becomes the page address. Any other intent passes its extras straight to the fragment. A non-jlb
 * link or an empty where adds no fragment.
 */
package com.drasavia.android.ptm.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.zhixuezhen.app.teacher.R;

public class WebActivity extends BaseActivity {

    private WebFragment fragment;

    public static void start(Activity activity, String url) {

        start(activity, url, null, null);

    }

    public static void start(Activity activity, String url, Bundle propsRequired, Bundle propsOptional) {

        Intent intent = new Intent(activity, WebActivity.class);

        intent.putExtras(WebFragment.createArguments(url, propsRequired, propsOptional));

        // Always started for a result with request code 1.
        activity.startActivityForResult(intent, 1);

    }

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
                    showFragment(WebFragment.createArguments(where));
                }
            }

        } else {

            showFragment(intent.getExtras());

        }

    }

    private void showFragment(Bundle args) {

        // After recreation the fragment manager may already hold the WebFragment, so it is reused
        // instead of adding a second one.
        Object existing = getSupportFragmentManager().findFragmentById(R.id.web_view_fragment_container);

        if (existing instanceof WebFragment) {
            fragment = (WebFragment) existing;
            return;
        }

        fragment = new WebFragment();

        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().add(R.id.web_view_fragment_container, fragment).commit();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (fragment != null) {

            // commitAllowingStateLoss is used because the activity state may already be saved by
            // now, when a plain commit would throw.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

        }

    }

}
