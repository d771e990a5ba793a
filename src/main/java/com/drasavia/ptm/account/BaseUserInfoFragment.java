/*
 * Shared frame for single-field profile screens: a title, an optional step counter, a next button
 * and a frame that holds a view supplied by the subclass. initViews builds the frame and calls
 * createContentView, and taps on next reach onNextClicked. Subclasses that override initViews must
 * call super first, because prefs, titleView and nextButton are set there. fetchStringAndNotify
 * loads a value by key on a background task and passes it to a listener.
 */
package com.drasavia.ptm.account;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.SettingsService;

import java.util.concurrent.Callable;

public abstract class BaseUserInfoFragment extends BaseFragment {

    /**
     * Set in initViews, so it is null until super.initViews has run.
     */
    public TextView titleView;

    public TextView nextButton;

    public AccountPrefs prefs;
    private TextView currentNumView;

    //所有的名字选取不允许换行
    InputFilter newlineFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return source.toString().replace("\n", "");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_user_info;
    }

    @Override
    protected void initViews(View parentView) {
        prefs = new AccountPrefs(getContext());
        titleView = (TextView) parentView.findViewById(R.id.tv_title);
        currentNumView = (TextView) parentView.findViewById(R.id.tv_current_num);
        nextButton = (TextView) parentView.findViewById(R.id.tv_next);
        // Taps reach onNextClicked through onSafeClick.
        nextButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                onNextClicked();
            }
        });
        FrameLayout contentFrameLayout = (FrameLayout) parentView.findViewById(R.id.fl_content);
        // Called during initViews, so it runs before a subclass's own initViews code that comes
        // after super.initViews.
        View contentView = createContentView();
        // Full width, height wrapping the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        contentFrameLayout.addView(contentView);
    }

    public abstract View createContentView();

    /**
     * The counter stays hidden until this is called. The string resource is passed through
     * Html.fromHtml, so it can carry markup; GenderSelectFragment passes 2.
     */
    public void setCurrentNum(int currentNum) {
        currentNumView.setVisibility(View.VISIBLE);
        currentNumView.setText(Html.fromHtml(getString(R.string.text_current_num, currentNum)));
    }

    public void onNextClicked() {
    }

    /**
     * On failure the exception goes to handleException and the listener is not called. On success
     * a null listener is skipped.
     */
    public void fetchStringAndNotify(final String key,
                                     final OnResultListener listener) {
        showProgress();
        getLoadingHelper().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                SettingsService settingsService = new SettingsService(getContext());
                return settingsService.fetchRandomResource(key);
            }
        }, new AsyncCallback<String>() {
            @Override
            public void onComplete(String result, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public interface OnResultListener {
        public void onResult(String result);
    }

}
