/*
 * Provides a single-field text editor whose save logic comes from a FieldSubmitter class named in
 * the arguments. Callers build the arguments with one of the static factories. initViews reads
 * them, creates the submitter by reflection and fills the edit box with the old value, finishing
 * the activity if anything is missing. Each text change recomputes submitEnabled and refreshes the
 * title bar. There, onTitleBarUpdated adds a styled save button, applies that flag and lets the
 * submitter adjust the button. Pressing save hands the new text, the old value and the caller's
 * extra bundle to FieldSubmitter.submit.
 */
package com.drasavia.ptm.contacts.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.drasavia.android.components.FieldSubmitter;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.ClearEditText;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.ui.statusbar.KeyboardHelper;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

public class FieldEditorFragment extends BaseFragment {

    /**
     * @param oldValue  原来的值
     * @param submitter 提交回调 {@link FieldSubmitter#submit}
     * @param bundle    {@link FieldSubmitter} 回调 {@link FieldEditorFragment#submit()} 时
     *                  参数可以再次传递到此处 {@link FieldSubmitter}
     * @return bundle
     */
    public static Bundle createArguments(String oldValue, Class<? extends FieldSubmitter> submitter, Bundle bundle) {
        // Leaves out the minimum length and the nullable flag, so initViews falls back to a
        // minimum of 2 characters and rejects blank content.
        Bundle arguments = new Bundle();
        arguments.putString("extra_old_value", oldValue);
        // Only the class name is stored; initViews rebuilds the submitter with Class.forName and
        // newInstance, so the class needs an accessible no-argument constructor.
        arguments.putString("extra_submitter_clazz", submitter.getName());
        arguments.putBundle("extra_arguments", bundle);
        return arguments;
    }

    /**
     * @param oldValue  原来的值
     * @param submitter 提交回调 {@link FieldSubmitter#submit}
     * @param minLength 值的最小长度
     * @param bundle    {@link FieldSubmitter} 回调 {@link FieldEditorFragment#submit()}
     * @return bundle
     */
    public static Bundle createArgumentsWithMinLength(String oldValue, int minLength, Class<? extends FieldSubmitter> submitter, Bundle bundle) {
        // Leaves out the nullable flag, so whitespace-only content is rejected whatever minLength
        // is.
        Bundle arguments = new Bundle();
        arguments.putString("extra_old_value", oldValue);
        arguments.putInt("extra_content_min_length", minLength);
        arguments.putString("extra_submitter_clazz", submitter.getName());
        arguments.putBundle("extra_arguments", bundle);
        return arguments;
    }

    /**
     * @param oldValue           原来的值
     * @param minLength          值的最小长度
     * @param contentNullAllowed 是否允许内容为空
     * @param submitter          提交回调 {@link FieldSubmitter#submit}
     * @param bundle             {@link FieldSubmitter} 回调 {@link FieldEditorFragment#submit()}
     * @return bundle
     */
    public static Bundle createArgumentsWithNullableContent(String oldValue, int minLength, boolean contentNullAllowed,
                                                            Class<? extends FieldSubmitter> submitter, Bundle bundle) {
        Bundle arguments = new Bundle();
        arguments.putString("extra_old_value", oldValue);
        arguments.putInt("extra_content_min_length", minLength);
        arguments.putBoolean("extra_is_content_null", contentNullAllowed);
        arguments.putString("extra_submitter_clazz", submitter.getName());
        arguments.putBundle("extra_arguments", bundle);
        return arguments;
    }

    private ClearEditText editText;
    /**
     * The caller's bundle from the factory, passed back unchanged to FieldSubmitter.submit.
     */
    private Bundle extraArguments;
    /**
     * Written by updateSubmitEnabled and read by onTitleBarUpdated to enable or disable the save
     * button.
     */
    private boolean submitEnabled;
    private boolean contentNullAllowed;
    /**
     * The value the editor opened with; after initViews it is never null, because a missing or
     * null entry becomes an empty string.
     */
    private String fieldValue;
    private int minLength;
    private FieldSubmitter submitter;


    /**
     * If initViews bailed out, submitter is null and editText may be unset, so the keyboard and
     * the submitter's edit-box setup are skipped.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
        if (submitter == null) {
            return;
        }
        KeyboardHelper.showKeyboard(editText);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            submitter.setupEditText(editText, activity);
        }
    }

    @Override
    public void onTitleBarUpdated(ViewGroup root, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(root, titleBar);
        TextView save = titleBar.addTextButton(root, R2.ContactsStringIds.save, new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                submit();
            }
        });

        // Sizes the save button to 62 by 28 dp with 12 dp margins on both sides.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) save.getLayoutParams();
        layoutParams.rightMargin = DensityUtils.dp2px(12.0F);
        layoutParams.leftMargin = layoutParams.rightMargin;
        layoutParams.height = DensityUtils.dp2px(28.0F);
        layoutParams.width = DensityUtils.dp2px(62.0F);
        save.setTextSize(14);
        save.setTextColor(Color.WHITE);
        save.setBackgroundResource(R2.ContactsMipmapR.round_fill_ff6214);
        if (submitEnabled) {
            save.setEnabled(true);
        } else {
            save.setEnabled(false);
        }

        // The submitter hooks run after the default styling and enabled state, so they can
        // override both. A non-null submitter also means initViews got past the reflection step
        // and assigned editText.
        if (getActivity() != null && submitter != null) {
            submitter.setupSubmitButton(save, getActivity());
            submitter.updateSubmitButton(save, getActivity(), fieldValue, editText.getText().toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_field_editor;
    }

    @Override
    protected void initViews(View root) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            finishActivity();
            return;
        }

        String clazz = arguments.getString("extra_submitter_clazz");
        if (TextUtils.isEmpty(clazz)) {
            finishActivity();
            return;
        }
        extraArguments = arguments.getBundle("extra_arguments");
        // getString with a default also turns a stored null into "", so setSelection below always
        // gets a valid length.
        fieldValue = arguments.getString("extra_old_value", "");
        contentNullAllowed = arguments.getBoolean("extra_is_content_null", false);
        // The minimum is 2 when the arguments came from createArguments, which stores no length.
        minLength = arguments.getInt("extra_content_min_length", 2);

        try {
            // A class that fails to load or construct, or that is not a FieldSubmitter, ends the
            // screen.
            submitter = (FieldSubmitter) Class.forName(clazz).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finishActivity();
            return;
        }

        editText = root.findViewById(R2.ContactsIdR.edit_text);
        editText.setText(fieldValue);
        // Places the cursor after the existing text.
        editText.setSelection(fieldValue.length());

        editText.addTextChangedListener(new TextWatcher() {
            CharSequence currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
        // Sets the flag for the opening value before any edit happens.
        updateSubmitEnabled();
    }

    private void submit() {
        FragmentActivity activity = getActivity();
        if (activity != null && submitter != null) {
            // The current text goes first and the original value second, followed by the caller's
            // extra bundle.
            submitter.submit(editText.getText().toString(), fieldValue, extraArguments, activity);
        }
    }

    /**
     * With contentNullAllowed and minLength 0, anything is accepted, even empty text; with
     * minLength 3, "ab" is refused and "abc" accepted. Otherwise whitespace-only text is refused,
     * but spaces still count toward length, so with minLength 2 the text " a" is accepted.
     */
    private void updateSubmitEnabled() {
        String name = editText.getText().toString();
        if (contentNullAllowed) {
            if (minLength == 0) {
                submitEnabled = true;
            } else if (!TextUtils.isEmpty(name) && name.length() > minLength - 1) {
                submitEnabled = true;
            } else {
                submitEnabled = false;
            }
        } else {
            // 不允许内容为空的情况
            if (TextUtils.isEmpty(name.trim())) {
                submitEnabled = false;
            } else if (!TextUtils.isEmpty(name) && name.length() >= minLength) {
                submitEnabled = true;
            } else {
                submitEnabled = false;
            }
        }
        // Refreshes the title bar after the flag changes; onTitleBarUpdated is where the flag
        // reaches the save button.
        refreshTitleBar();
    }
}
