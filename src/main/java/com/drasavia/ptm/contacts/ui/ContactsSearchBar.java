/*
 * Vertical search bar that inflates an edit field, a cancel label and a result list, and relays
 * search, cancel and focus events to an optional listener. The edit field's focusability is
 * toggled: a search or cancel makes it non-focusable. A later tap on it restores focus and forces
 * the soft keyboard.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.widget.ClearEditText;
import com.drasavia.ptm.contacts.R2;

public class ContactsSearchBar extends LinearLayout implements View.OnClickListener {
    /**
     * Optional listener; while it is null, focus, search and cancel callbacks are skipped.
     */
    private ContactsSearchBarListener mListener;
    private Context mContext;

    public RecyclerView mRecyclerView;
    public ClearEditText mEditSearch;
    public TextView mTvCancel;

    public void setContactsSearchBarListener(ContactsSearchBarListener listener){
        mListener = listener;
    }

    public ContactsSearchBar(Context context) {
        // The shorter constructors delegate to the three-argument one, passing null attributes and
        // style 0.
        this(context,null);
    }

    public ContactsSearchBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ContactsSearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context){
        setOrientation(LinearLayout.VERTICAL);
        // With this bar as the root, the layout is attached into the bar, so the lookups below
        // search the bar's own children.
        View contentView = inflate(context, R2.ContactsLayoutR.layout_avatar_search, this);

        mRecyclerView = contentView.findViewById(R2.ContactsIdR.recycler_view);
        mEditSearch = contentView.findViewById(R2.ContactsIdR.edit_search);
        mTvCancel = contentView.findViewById(R2.ContactsIdR.tv_cancel);

        mTvCancel.setOnClickListener(this);

        mEditSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel label appears on focus only when a listener is set.
                if (hasFocus&&mListener != null){
                    mListener.onFocused();
                    mTvCancel.setVisibility(VISIBLE);
                }
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Blank input is ignored, so onSearch never fires for it.
                    if (ClickUtils.isEmptyText(mEditSearch.getText().toString())){
                        return false;
                    }
                    if (mListener != null){
                        mListener.onSearch();
                    }
                    // Dropping focusability takes focus away, so the next tap goes through the
                    // click listener below.
                    mEditSearch.setFocusable(false);

                }
                // This always returns false, so the editor's default handling of the action still
                // runs.
                return false;
            }
        });

        mEditSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusability cleared after a search or cancel has to be restored here before
                // focus can be requested.
                mEditSearch.setFocusable(true);
                mEditSearch.setFocusableInTouchMode(true);
                mEditSearch.requestFocus();
                mEditSearch.findFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap on cancel does nothing, including leaving the keyboard open.
        if (v==mTvCancel&&mListener!=null){
            mListener.onCancel();
            closeSoftInputMode();
            mEditSearch.setFocusable(false);
        }
    }
    /**
     * 关闭软键盘
     */
    public void closeSoftInputMode(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active for this window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
        }
    }

    /**
     * 清空编辑框
     */
    public void clearContent() {
        // 清空编辑框
        mEditSearch.setText("");
    }

    /**
     * Callbacks the host implements: onSearch runs on the keyboard search action with non-blank
     * text, onCancel on the cancel tap, and onFocused when the field gains focus.
     */
    public interface ContactsSearchBarListener{
        void onSearch();
        void onCancel();
        void onFocused();
    }
}
