/*
 * Shows a list footer with a progress bar and a hint line, both hidden until a caller reports a
 * state. onIdle and onLoading set the visibility and text for that state. They use the labels
 * stored by the setters when those are non-empty, and otherwise fall back to resource or literal
 * defaults.
 */
package com.cytato.commonutils.widget.loadmore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytato.commonutils.R;

public class SimpleLoadMoreFooter extends FrameLayout {
    private ProgressBar mProgressBar;
    private TextView mHintView;
    protected CharSequence mRefreshingText;
    protected CharSequence mPullText;
    protected CharSequence mNoMoreText;

    public SimpleLoadMoreFooter(Context context) {
        super(context);
        // Inflating with a null root and passing these params here makes the footer span the full
        // width while taking only its content's height.
        addView(
                LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
        // Both children start hidden, so nothing shows before the first onIdle or onLoading call.
        mProgressBar.setVisibility(GONE);
        mHintView.setVisibility(GONE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
    }

    public void onIdle(boolean hasMoreData) {
        mHintView.setVisibility(VISIBLE);
        // With more data the spinner stays visible beside the pull hint; with none, the spinner
        // hides and the no-more hint shows alone.
        if (hasMoreData) {
            mProgressBar.setVisibility(VISIBLE);
            // TextUtils.isEmpty treats null and empty alike, so an unset or blank label falls back
            // to the default text.
            if (TextUtils.isEmpty(mPullText)) {
                mHintView.setText(R.string.pull_to_refresh_footer_hint_normal);
            } else {
                mHintView.setText(mPullText);
            }
        } else {
            mProgressBar.setVisibility(GONE);
            if (TextUtils.isEmpty(mNoMoreText)) {
                mHintView.setText("没有更多了");
            } else {
                mHintView.setText(mNoMoreText);
            }
        }
    }

    public void onLoading() {
        mProgressBar.setVisibility(VISIBLE);
        mHintView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(mRefreshingText)) {
            mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
        } else {
            mHintView.setText(mRefreshingText);
        }
    }

    /**
     * The label setters only store text, which appears on the next onIdle or onLoading call,
     * whereas setHintTextColor changes the view at once.
     */
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingText = refreshingLabel;
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullText = pullLabel;
    }

    public void setNoMoreLable(CharSequence noMoreLabel) {
        mNoMoreText = noMoreLabel;
    }

    public void setHintTextColor(int textColor) {
        mHintView.setTextColor(textColor);
    }

}
