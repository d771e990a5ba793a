/*
 * Dialog with a single text field used for three flows: creating a group, adding a phrase to a
 * group, and renaming an existing group. The constructor used decides which ids are set, and a
 * PhraseGroupActions implementation, created by reflection from the given class, does the actual
 * work. After creation the actions object prepares the title and input for the current mode, and a
 * text watcher keeps the confirm button enabled only while the trimmed text is non-empty.
 * Confirming passes the raw text to submit, which routes it to the actions object together with
 * the listener that should hear the result and this dialog.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.action.PhraseGroupActions;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;

/**
 * 自定义添加分组弹窗
 */
public class PhraseGroupDialog extends AbstractContentDialog {
    private EditText phraseEdit;
    private TextView titleView;
    private PhraseGroupActions delegate;
    private BaseActivity activity;
    /**
     * dialog 模式，例如 add
     */
    private String mode;
    /**
     * Target group for adding a phrase; stays 0 unless the second constructor is used, and a value
     * above 0 makes submit call addPhrase.
     */
    private long groupId;
    /**
     * Id of the group being edited; stays 0 unless the third constructor is used, and a value
     * above 0 makes submit call editPhrase.
     */
    private long parentGroupId;
    private String groupName;
    /**
     * Passed unchanged to editPhrase together with the entered name.
     */
    private boolean enabled;
    //短语保存监听
    private OnPhraseSavedListener savedListener;
    //修改短语名称监听
    private OnNameConfirmListener confirmListener;

    public void setOnPhraseSavedListener(OnPhraseSavedListener savedListener) {
        this.savedListener = savedListener;
    }

    public void setOnNameConfirmListener(PhraseGroupDialog.OnNameConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 创建分组
     */
    public PhraseGroupDialog(String mode, BaseActivity activity, Class<? extends PhraseGroupActions> delegateClass) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.mode = mode;
        // The class name is resolved again through Class.forName, so the class needs a public
        // no-argument constructor.
        createHandler(delegateClass.getName());
    }

    /**
     * 添加短语
     */
    public PhraseGroupDialog(String mode, BaseActivity activity, long id, Class<? extends PhraseGroupActions> delegateClass) {
        super(activity, R.style.dialog);
        this.mode = mode;
        this.activity = activity;
        this.groupId = id;
        createHandler(delegateClass.getName());
    }

    /**
     * 编辑分组
     */
    public PhraseGroupDialog(String mode, BaseActivity activity, String name, long id, boolean enabled, Class<? extends PhraseGroupActions> delegateClass) {
        super(activity, R.style.dialog);
        this.mode = mode;
        this.activity = activity;
        this.groupName = name;
        this.parentGroupId = id;
        this.enabled = enabled;
        createHandler(delegateClass.getName());
    }


    @Override
    public View onCreateContentView() {
        return View.inflate(getContext(), R.layout.layout_add_phrase_group_dialog, (ViewGroup) null);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitleVisibility(false);
        // mTvConfirm comes from AbstractContentDialog; the colour set here is overwritten by
        // updateConfirmState at the end of this method.
        mTvConfirm.setTextColor(getContext().getResources().getColor(R.color.color_FF6214));
        phraseEdit = (EditText) findViewById(R.id.edit_phrase);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        // Runs only after the views are found, since it receives the edit field and title view to
        // set up for the mode.
        delegate.setupNameInput(mode, phraseEdit, titleView, groupName, activity);

        phraseEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                //保持光标在文字末尾
                phraseEdit.setSelection(s.length());
                //控制按钮是否可以被点击
                updateConfirmState();
            }
        });
        // Called once here so the button state matches any text the setup step placed in the field
        // before the user types.
        updateConfirmState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvConfirm) {
            String editText = phraseEdit.getText().toString();
            // Whitespace-only text is ignored, yet the text passed on keeps its spaces; for
            // example " A " is submitted as " A ".
            if (!editText.trim().isEmpty()) {
                submit(editText);
            }

        }
    }

    private void submit(String text) {
        if (delegate != null) {
            // The three checks are independent: mode "add" calls findPhrase, a positive groupId
            // calls addPhrase, and a positive parentGroupId calls editPhrase with the rename
            // listener; every check that holds runs, in this order.
            if (mode.equals("add")) {
                delegate.findPhrase(text, activity, savedListener, this);
            }
            if (groupId > 0) {
                delegate.addPhrase(text, groupId, activity, savedListener, this);
            }
            if (parentGroupId > 0) {
                delegate.editPhrase(text, parentGroupId, enabled, activity, confirmListener, this);
            }

        }
    }


    private void createHandler(String delegateClassName) {
        try {
            // newInstance uses the no-argument constructor; on any exception the stack trace is
            // printed, the dialog is dismissed and delegate stays null.
            delegate = (PhraseGroupActions) Class.forName(delegateClassName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    private void updateConfirmState() {
        boolean enableConfirm = false;
        String result = phraseEdit.getText().toString().trim();
        if (TextUtils.isEmpty(result)) {
            enableConfirm = false;
            // The colour string is in #AARRGGBB form, so its 0x66 alpha draws the disabled label
            // partly transparent.
            mTvConfirm.setTextColor(Color.parseColor("#66FF6214"));
        } else {
            enableConfirm = true;
            mTvConfirm.setTextColor(getContext().getResources().getColor(R.color.color_FF6214));
        }
        mTvConfirm.setEnabled(enableConfirm);
    }


    public interface OnNameConfirmListener {
        void onConfirm(String name);
    }

    public interface OnPhraseSavedListener {
        void onSaved(PhraseBean phrase);
    }
}
