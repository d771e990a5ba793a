package com.drasavia.android.ptm.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. onCreate runs the steps of both templates the subclasses use, each
 * empty unless overridden: the content (onSetContentView / inflateLayout), the window (initViews /
 * configureWindow), the views (afterOnCreate / initViews(Bundle)) and the listeners
 * (onSetListener / bindListeners).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView();
        inflateLayout();
        initViews();
        configureWindow();
        afterOnCreate(savedInstanceState);
        initViews(savedInstanceState);
        onSetListener();
        bindListeners();
    }

    protected void onSetContentView() {
    }

    protected void inflateLayout() {
    }

    protected void initViews() {
    }

    protected void configureWindow() {
    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void onSetListener() {
    }

    protected void bindListeners() {
    }

    /**
     * Makes the window widthRatio of the screen width, placed by gravity and moved down by
     * yOffset pixels.
     */
    protected void initWindow(float widthRatio, int yOffset, int gravity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
        params.y = yOffset;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    protected void setWindowLayout(float widthRatio, int yOffset, int gravity) {
        initWindow(widthRatio, yOffset, gravity);
    }
}
