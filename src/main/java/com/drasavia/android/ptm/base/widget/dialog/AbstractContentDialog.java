/*
 * Base dialog that places a view supplied by a subclass inside a shared frame with a title, a
 * cancel button and a confirm button. The overridden BaseDialog hooks split the setup:
 * onSetContentView inflates the frame, initViews configures the window, afterOnCreate looks up the
 * frame's views and inserts the view from onCreateContentView, and onSetListener makes this dialog
 * the click listener for both buttons. The title and button setters use fields assigned in
 * afterOnCreate, so they need the dialog to be created first. The visibility setters hide the
 * whole button row once both buttons are hidden.
 */
package com.drasavia.android.ptm.base.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.widget.BaseDialog;

public abstract class AbstractContentDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvTitle;
    public TextView mTvCancel;
    public TextView mTvConfirm;
    private View mViewLine;
    /**
     * Holds the subclass content view. It is protected so subclasses can reach it, and
     * setTitleVisibility and clearContentContainerMargins change its layout params.
     */
    protected FrameLayout contentContainer;

    public AbstractContentDialog(Context context) {
        super(context, AppResourceIds.Style.CommonDialog);
    }

    public AbstractContentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onSetContentView() {
        setContentView(AppResourceIds.Layout2.view_base_dialog);
    }

    @Override
    protected void initViews() {
        // Window sizing and placement are left to BaseDialog. With setCancelable(false), the back
        // key does not close the dialog either, so within this class only the cancel button closes
        // it.
        initWindow(.8f, 0, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mTvTitle = (TextView) findViewById(AppResourceIds.Id.tv_title);
        mTvCancel = (TextView) findViewById(AppResourceIds.Id.tv_cancel);
        mTvConfirm = (TextView) findViewById(AppResourceIds.Id.tv_confirm);
        mViewLine = findViewById(AppResourceIds.Id.line);
        contentContainer = (FrameLayout) findViewById(AppResourceIds.Id.content_container);
        // Called after the frame views are looked up, so an override may already use those fields.
        // A null return would fail at setLayoutParams.
        View contentView = onCreateContentView();
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the content fills the
        // container's width and takes its own height.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        contentContainer.addView(contentView);
    }

    @Override
    protected void onSetListener() {
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    public abstract View onCreateContentView();

    @Override
    public void onClick(View v) {
        // Only the cancel view is acted on here. A confirm click reaches this method and does
        // nothing unless a subclass overrides onClick.
        if (v == mTvCancel) {
            cancel();
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setNegativeButton(String text) {
        mTvCancel.setText(text);
    }

    public void setPositiveButton(String text) {
        mTvConfirm.setText(text);
    }

    public void setTitleVisibility(Boolean visibility) {
        if (visibility) {
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) contentContainer.getLayoutParams()).topMargin = 0;
        }
    }

    public void setPositiveButtonVisibility(Boolean visibility) {
        if (visibility) {
            mTvConfirm.setVisibility(View.VISIBLE);
        } else {
            mTvConfirm.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        // This check runs after either branch. Once neither button is VISIBLE, the buttons' shared
        // parent row and the vertical_split view are hidden as well. For example, after
        // setNegativeButtonVisibility(false), calling this method with false hides the row.
        if (mTvConfirm.getVisibility() != View.VISIBLE && mTvCancel.getVisibility() != View.VISIBLE) {
            ((ViewGroup) mTvConfirm.getParent()).setVisibility(View.GONE);
            findViewById(AppResourceIds.Id.vertical_split).setVisibility(View.GONE);
        }
    }

    public void setNegativeButtonVisibility(Boolean visibility) {
        if (visibility) {
            mTvCancel.setVisibility(View.VISIBLE);
        } else {
            mTvCancel.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        // Same check as in setPositiveButtonVisibility, so the row disappears whichever button is
        // hidden last.
        if (mTvConfirm.getVisibility() != View.VISIBLE && mTvCancel.getVisibility() != View.VISIBLE) {
            ((ViewGroup) mTvConfirm.getParent()).setVisibility(View.GONE);
            findViewById(AppResourceIds.Id.vertical_split).setVisibility(View.GONE);
        }
    }

    protected void clearContentContainerMargins() {
        ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
        // Margins change only when the params support them, and the top and bottom margins are
        // left as they are.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = 0;
            mlp.rightMargin = 0;
        }
    }
}
