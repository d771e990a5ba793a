/*
 * Dialog for writing or editing one phrase of at most 500 characters, with a live character
 * counter and a confirm button that is enabled only while the trimmed text is not empty. On
 * confirm, the untrimmed text goes to a PhraseDeleteActions object that the dialog creates by
 * reflection from the class given to its constructor. Both of that object's methods are called in
 * turn, and the caller hears back only through whichever of the two listeners the object invokes.
 * For that reason the listeners must be set before confirm is pressed, since they are read at
 * submit time.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.ui.phrase.action.PhraseDeleteActions;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;

public class AddPhraseDialog extends AbstractContentDialog {
    private BaseActivity activity;
    private EditText phraseEdit;
    private TextView countText;
    /**
     * Set only by the first constructor; stays 0 when the dialog edits an existing phrase.
     */
    private long groupId;
    private PhraseDeleteActions phraseSaver;
    /**
     * phraseId, addMode and initialText are set only by the second constructor; with the first
     * they stay 0, false and null.
     */
    private long phraseId;
    private boolean addMode;
    private OnAddedListener addedListener;
    private OnConfirmListener confirmListener;
    private String initialText;

    public void setOnAddedListener(OnAddedListener listener) {
        addedListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Constructor for adding a phrase to group groupId; the edit field starts empty.
     */
    public AddPhraseDialog(BaseActivity activity, long groupId, Class<? extends PhraseDeleteActions> phraseSaver) {
        super(activity, AppResources.StyleRes.dialog);
        this.activity = activity;
        this.groupId = groupId;
        initPhraseSaver(phraseSaver.getName());
    }

    /**
     * Constructor for editing: the field is prefilled with initialText, and the phrase id and
     * addMode are forwarded to the action's second method.
     */
    public AddPhraseDialog(BaseActivity activity, String initialText, long phraseId, boolean addMode, Class<? extends PhraseDeleteActions
            > phraseSaver) {
        super(activity, AppResources.StyleRes.dialog);
        this.activity = activity;
        this.initialText = initialText;
        this.phraseId = phraseId;
        this.addMode = addMode;
        initPhraseSaver(phraseSaver.getName());
    }

    @Override
    public View onCreateContentView() {
        return View.inflate(getContext(), AppResources.LayoutRes.layout_add_phrase_dialog, null);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitleVisibility(false);
        // The colour set here is overwritten by updateConfirmState at the end of this method, so
        // an empty field still starts with the disabled look.
        mTvConfirm.setTextColor(getContext().getResources().getColor(AppResources.ColorRes.color_FF6214));
        countText = (TextView) findViewById(AppResources.IdRes.tv_num);

        phraseEdit = (EditText)findViewById(AppResources.IdRes.edit_phrase);
        if (!TextUtils.isEmpty(initialText)) {
            phraseEdit.setText(initialText);
            // The cursor goes to the end and the counter shows the prefilled length against 500;
            // with no initial text the counter keeps its layout default.
            phraseEdit.setSelection(initialText.length());
            countText.setText(String.format(activity.getResources().getString(AppResources.StringRes.placeholder_num_characters), initialText.length(), 500));
        }
        phraseEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence currentText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                countText.setText(String.format(activity.getResources().getString(AppResources.StringRes.placeholder_num_characters), s.length(), 500));
                selectionStart = phraseEdit.getSelectionStart();
                selectionEnd = phraseEdit.getSelectionEnd();
                // Example: with 500 characters and the cursor after the last one, typing one more
                // gives 501, so the range 500 to 501 (the character before the cursor) is deleted
                // and the cursor is set to 500. The setText call fires this watcher again, which
                // redraws the counter with the trimmed length.
                if (currentText.length() > 500) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    phraseEdit.setText(s);
                    phraseEdit.setSelection(tempSelection);
                }
                updateConfirmState();
            }
        });
        // Sets the starting button state, because the watcher only runs once the text changes.
        updateConfirmState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvConfirm) {
            String content = phraseEdit.getText().toString();
            // Whitespace-only text is ignored here as well, even though updateConfirmState already
            // disables the button for it.
            if (!content.trim().isEmpty()) {
                submit(content);
            }
        }
    }

    private void submit(String content) {
        // phraseSaver is null when reflection failed, and then confirm does nothing.
        if (phraseSaver != null) {
            phraseSaver.deletePhrase(content, groupId, activity, addedListener, this);
            phraseSaver.deleteGroup(content, phraseId, activity, addMode, confirmListener, this);
        }
    }

    private void initPhraseSaver(final String className) {
        try {
            // Needs a public no-argument constructor; a missing class, no access, no constructor
            // or a failed cast are all caught, logged and end with the dialog dismissed.
            Class clazz = Class.forName(className);
            phraseSaver = (PhraseDeleteActions) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    private void updateConfirmState() {
        final boolean enabled;
        if (TextUtils.isEmpty(phraseEdit.getText().toString().trim())) {
            enabled = false;
            // Empty text disables the button and uses the literal colour; non-empty text uses the
            // same colour resource as afterOnCreate.
            mTvConfirm.setTextColor(Color.parseColor("#66FF6214"));
        } else {
            enabled = true;
            mTvConfirm.setTextColor(getContext().getResources().getColor(AppResources.ColorRes.color_FF6214));
        }
        mTvConfirm.setEnabled(enabled);
    }

    /**
     * OnAddedListener carries no data and OnConfirmListener carries the text; both are passed
     * unchanged to the action object.
     */
    public interface OnAddedListener{
        void onAdded();
    }

    public interface OnConfirmListener{
        void onConfirm(String content);
    }
}
