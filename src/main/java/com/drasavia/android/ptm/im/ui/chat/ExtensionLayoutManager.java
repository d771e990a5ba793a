/*
 * Keeps a chat screen's soft keyboard and a group of bottom panels mutually exclusive. The manager
 * is built with create and chained setters, and each addExtensionLayout call registers a panel
 * with the view whose clicks toggle it. Showing a panel switches the window to
 * SOFT_INPUT_ADJUST_NOTHING, hides the keyboard and hides every other panel. Hiding one raises the
 * keyboard and restores SOFT_INPUT_ADJUST_RESIZE after a short delay. Touching the edit text or
 * pressing back also closes what is open. At least one panel, a KeyboardStateChecker and a
 * KeyboardCallback must be set before these paths run, because they are used without null checks.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.executor.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息面板管理器
 */
public class ExtensionLayoutManager {

    /**
     * 底部内容布局默认高度
     */
    public static final int DEFAULT_EXTENSION_HEIGHT = DensityUtils.dpToPx(250.0F);


    private Activity activity;
    private View inputContainer;
    private EditText editText;
    /**
     * Starts null and is created on the first addExtensionLayout call; getVisibleExtension
     * iterates it directly.
     */
    private List<View> extensionLayouts;
    private KeyboardStateChecker keyboardStateChecker;

    private ExtensionLayoutManager() {
    }

    private ExtensionCallback extensionCallback;
    private KeyboardCallback keyboardCallback;
    private InputMethodManager inputMethodManair;
    /**
     * Zero until set; showExtension uses the larger of this and DEFAULT_EXTENSION_HEIGHT, so it
     * can only make panels taller than the default.
     */
    private int extensionHeight;

    public static ExtensionLayoutManager create(Activity activity) {
        ExtensionLayoutManager manager = new ExtensionLayoutManager();
        manager.activity = activity;
        manager.inputMethodManair = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager;
    }

    public ExtensionLayoutManager setInputContainer(View inputContainer) {
        this.inputContainer = inputContainer;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public ExtensionLayoutManager bindEditText(EditText editText) {
        this.editText = editText;
        // Focus is requested on bind so the field is ready to receive keyboard input.
        this.editText.requestFocus();
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View visibleExtensionLayout = getVisibleExtension();
                // Only the finger lift acts. With a panel open, the panel is hidden, which raises
                // the keyboard; otherwise the window is set to show the keyboard and resize.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (visibleExtensionLayout != null) {
                        hideExtension(visibleExtensionLayout);
                    } else {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
                // Returning false lets the EditText still process the touch itself, placing the
                // cursor and taking focus.
                return false;
            }
        });
        return this;
    }

    public ExtensionLayoutManager addExtensionLayout(View trigger, View extensionLayout) {
        if (extensionLayouts == null) {
            // Capacity 3 is only an initial size; more panels can be added.
            extensionLayouts = new ArrayList<>(3);
        }
        extensionLayouts.add(extensionLayout);
        // Any click listener the trigger already had is replaced.
        trigger.setOnClickListener(createExtensionClickListener(trigger, extensionLayout));
        return this;
    }

    public ExtensionLayoutManager setExtensionCallback(ExtensionCallback extensionCallback) {
        this.extensionCallback = extensionCallback;
        return this;
    }

    public ExtensionLayoutManager setKeyboardCallback(KeyboardCallback keyboardCallback) {
        this.keyboardCallback = keyboardCallback;
        return this;
    }

    public ExtensionLayoutManager setKeyboardStateChecker(KeyboardStateChecker keyboardStateChecker) {
        this.keyboardStateChecker = keyboardStateChecker;
        return this;
    }

    public ExtensionLayoutManager setAdjustResize() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return this;
    }

    /**
     * Back closes the open panel first, and the keyboard only when no panel is open. It returns
     * false when neither was open, so the caller can handle back itself. Unlike hideExtension,
     * closing a panel here does not raise the keyboard.
     */
    public boolean onBackPressed() {
        View visible = getVisibleExtension();
        if (visible != null) {
            visible.setVisibility(View.GONE);
            return true;
        }
        if (isKeyboardShown2()) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    public void hideVisibleExtension() {
        View visibleExtension = getVisibleExtension();
        if (visibleExtension != null) {
            visibleExtension.setVisibility(View.GONE);
        }
    }

    public void showKeyboard() {
        editText.requestFocus();
        // showSoftInput is posted to the view's queue so it runs after the focus request has been
        // processed.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManair.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public void hideKeyboard() {
        inputMethodManair.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public boolean isKeyboardShown2() {
        return keyboardStateChecker.isKeyboardShown();
    }

    public void setExtensionHeight(int height) {
        this.extensionHeight = height;
    }

    public void setDefaultExtensionHeight(int height) {
        this.extensionHeight = height;
    }

    private View.OnClickListener createExtensionClickListener(final View button, final View layout) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown also requires every ancestor to be visible, so a panel inside a hidden
                // parent counts as closed and a click tries to show it.
                if (layout.isShown()) {
                    // A missing callback allows both hiding and showing.
                    boolean canHide = extensionCallback == null ? true : extensionCallback.canHideExtensionLayout(button, layout);
                    if (!canHide) {
                        return;
                    }
                    hideExtension(layout);
                } else {
                    boolean canShow = extensionCallback == null ? true : extensionCallback.canShowExtensionLayout(button, layout);
                    if (!canShow) {
                        return;
                    }
                    // The keyboard state is sampled at click time so showExtension knows whether
                    // it must hide the keyboard.
                    showExtension(layout, button, isKeyboardShown2());
                }
            }
        };
    }

    public View getVisibleExtension() {
        // Returns the first registered panel whose own visibility is VISIBLE; showExtension keeps
        // at most one in that state.
        for (View view : extensionLayouts) {
            if (view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    public void showExtension(View layout, View button, boolean isKeyboardShown) {
        // Does nothing when the panel is already visible.
        if (layout.getVisibility() != View.VISIBLE) {
            // ADJUST_NOTHING is set before the keyboard is hidden, so the window content is not
            // resized as the panel takes the keyboard's place.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            if (extensionCallback != null) {
                extensionCallback.beforeShowExtensionLayout(button, layout);
            }
            if (isKeyboardShown) {
                hideKeyboard();
            }
            final ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // For example, with extensionHeight still 0 the panel is DEFAULT_EXTENSION_HEIGHT
            // (250dp) tall; only a larger stored height changes it.
            lp.height = Math.max(extensionHeight, DEFAULT_EXTENSION_HEIGHT);
            layout.setVisibility(View.VISIBLE);
            for (View other : extensionLayouts) {
                if (other != layout) {
                    other.setVisibility(View.GONE);
                }
            }
        }
    }

    public void hideExtension(final View layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            // The panel stays visible for 100 ms while the keyboard comes up; the delayed step
            // then hides it and returns the window to resize mode.
            UiThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.GONE);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }, 100L);
            // Until the delayed step runs, the window stays in ADJUST_NOTHING, so the rising
            // keyboard does not resize the content.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            // keyboardCallback may veto the keyboard; the panel is still hidden after the delay
            // either way.
            if (keyboardCallback.canShownKeyboard()) {
                keyboardCallback.beforeShowKeyboard();
                showKeyboard();
            }
        }
    }

    public interface ExtensionCallback {
        void beforeShowExtensionLayout(View trigger, View extensionLayout);

        boolean canHideExtensionLayout(View trigger, View extensionLayout);

        boolean canShowExtensionLayout(View trigger, View extensionLayout);
    }

    public interface KeyboardCallback {
        void beforeShowKeyboard();

        boolean canShownKeyboard();
    }

    public interface KeyboardStateChecker {
        boolean isKeyboardShown();
    }
}
