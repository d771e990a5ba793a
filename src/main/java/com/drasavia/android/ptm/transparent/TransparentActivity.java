/*
 * Hosts a delegate object chosen at launch: handleIntent reads a class name from the extras,
 * builds that class through its public constructor taking a BaseActivity, and keeps it in
 * delegate. The window is widened to full screen width in onCreate. The delegate is built only
 * after the layout is inflated, through onLayoutInflated. Activity results go to the delegate
 * first. Missing extras, an empty class name or any failure to build the delegate finish the
 * activity.
 */
package com.drasavia.android.ptm.transparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.components.ui.ActivityDelegate;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.lang.reflect.Constructor;

/**
 * 透明窗口
 */
public class TransparentActivity extends BaseActivity {

    /**
     * Extras key for the fully qualified delegate class name; the class must extend
     * ActivityDelegate and declare a public constructor with a single BaseActivity parameter.
     */
    public final static  String EXTRA_DELEGATE_CLAZZ = "extra_delegate_clazz";

    private ActivityDelegate delegate = null;

    private String mExtraClazz;

    /**
     * The bundle should carry EXTRA_DELEGATE_CLAZZ, or the started activity finishes as soon as
     * its layout is inflated.
     */
    public static void start(Activity context, int requestCode, Bundle bundle) {

        Intent intent = new Intent(context, TransparentActivity.class);

        intent.putExtras(bundle);

        context.startActivityForResult(intent, requestCode);

    }

    public static void start(Activity context, int requestCode) {

        Intent intent = new Intent(context, TransparentActivity.class);

        context.startActivityForResult(intent, requestCode);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shell;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        attributes.width = DensityUtils.getScreenWidth(this);

        attributes.setTitle(null);

        getWindow().setAttributes(attributes);

    }

    @Override
    protected void onLayoutInflated(View root) {

        super.onLayoutInflated(root);

        handleIntent(getIntent());

    }

    protected void handleIntent(Intent intent) {

        if (intent.getExtras() == null) {
            finish();
            return;
        }

        mExtraClazz = intent.getExtras().getString(EXTRA_DELEGATE_CLAZZ);

        if (TextUtils.isEmpty(mExtraClazz)) {
            finish();
            return;
        }

        try {

            Class<?> delegateClass = Class.forName(mExtraClazz);

            Constructor<?> constructor = delegateClass.getConstructor(BaseActivity.class);

            // 通过反射以当前Activity为参数创建ActivityDelegate子类实例
            delegate = (ActivityDelegate) constructor.newInstance(this );

        } catch (Exception e) {

            // Reached when the class is not found, lacks that constructor, throws while being
            // constructed, or is not an ActivityDelegate; in every case the activity closes.
            e.printStackTrace();

            finish();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A true return means the delegate consumed the result, so the base handling is skipped.
        if (delegate.dispatchOnActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


}
