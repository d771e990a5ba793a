/*
 * Builds and shows a bottom-anchored action sheet. It has an optional title, a rounded card of
 * action rows with dividers between them, and an optional separate cancel card. Callers chain
 * setters and addAction calls and then call show(), which builds a new Dialog and lays out its
 * views from the current state. Every row, the title, and the cancel button send taps to this
 * object's onClick. onClick reports the tapped view's id to the Listener and dismisses the dialog.
 */
package com.drasavia.android.ptm.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * One click handler serves every row, and it tells rows apart only by their view ids.
 */
public class ActionSheet implements View.OnClickListener {

    public interface Listener {
        void onCancel(ActionSheet actionSheet);

        void onAction(ActionSheet actionSheet, int id);
    }

    /**
     * No-op implementation, so a caller can override just onCancel or just onAction.
     */
    public static class ListenerAdapter implements Listener {

        @Override
        public void onCancel(ActionSheet actionSheet) {

        }

        @Override
        public void onAction(ActionSheet actionSheet, int id) {

        }
    }

    private static final int DESCRIPTION_COLOR = Color.parseColor("#7F7F7F");

    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private static final int TITLE_COLOR = Color.parseColor("#333333");

    private static final int DIVIDER_COLOR = Color.parseColor("#f2f2f4");

    private static final int BACKGROUND_COLOR = Color.parseColor("#ffffff");

    /**
     * Fully transparent drawable used for the dialog window and the root layout, so only the white
     * rounded cards are visible.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.parseColor("#00000000"));

    public static class Action {

        int id;

        CharSequence text;

        /**
         * Zero keeps the row defaults set by createActionView. Any other value switches the row to
         * the smaller grey note style.
         */
        int textSize = 0;

        public Action(int id, CharSequence text) {
            this.id = id;
            this.text = text;
        }

        public Action(int id, CharSequence text, int textSize) {
            this.id = id;
            this.text = text;
            this.textSize = textSize;
        }

        /**
         * Runs after createActionView has applied its defaults, so a nonzero textSize overrides
         * them. For example, addNoteAction gives size 12, DESCRIPTION_COLOR, and 20dp vertical by
         * 16dp horizontal padding instead of 16 and TEXT_COLOR.
         */
        public void applyTo(TextView tv) {
            tv.setText(text);
            tv.setId(id);
            if (textSize != 0) {
                tv.setTextSize(textSize);
                tv.setTextColor(DESCRIPTION_COLOR);
                final int padding = dpToPxCeil(20);
                final int paddingH = dpToPxCeil(16);
                tv.setPadding(paddingH, padding, paddingH, padding);
            }
        }
    }

    private Activity activity;

    private Listener listener;

    private Action cancelAction;

    private CharSequence title;

    private List<Action> actions = new ArrayList<Action>(4);

    private Dialog dialog;

    /**
     * Zero selects AppResourceIds.Style.pop_dialog_anim in show().
     */
    private int windowAnimation;

    /**
     * Display width in pixels, read once in the constructor and used as the width of the dialog's
     * content view.
     */
    private int width;

    public ActionSheet(Activity activity) {
        this.activity = activity;
        //noinspection deprecation
        this.width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public ActionSheet(Activity activity, int animStyle) {
        this(activity);
        this.windowAnimation = animStyle;
    }


    public ActionSheet setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public ActionSheet setCancelButton(int descriptionId) {
        return setCancelButton(activity.getString(descriptionId));
    }

    /**
     * A null description leaves any earlier cancel button in place. The cancel action uses id 0,
     * which onClick reports as onCancel.
     */
    public ActionSheet setCancelButton(CharSequence description) {
        if (description != null) {
            this.cancelAction = new Action(0, description);
        }
        return this;
    }

    public ActionSheet setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ActionSheet setTitle(int titleId) {
        title = activity.getString(titleId);
        return this;
    }

    /**
     * Every call creates a new Dialog from the current title, actions and cancel button. onClick
     * dismisses the dialog stored by the most recent call.
     */
    public void show() {
        dialog = new Dialog(activity);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView, which Android would otherwise reject.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(TRANSPARENT_DRAWABLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // If the sheet was built without an animation style, the app's default pop animation is
        // used.
        if (windowAnimation == 0) {
            dialog.getWindow().setWindowAnimations(AppResourceIds.Style.pop_dialog_anim);
        } else {
            dialog.getWindow().setWindowAnimations(windowAnimation);
        }
        dialog.setContentView(buildContentView(),
                new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    private View buildContentView() {
        // With no actions and no cancel button there would be nothing to tap, so the build fails
        // here before any view is created.
        if (cancelAction == null && actions.isEmpty()) {
            throw new RuntimeException("Must specify at least one action");
        }
        int dp10 = (int) dpToPx(activity, 10);

        LinearLayout root = new LinearLayout(activity);
        root.setBackgroundDrawable(TRANSPARENT_DRAWABLE);
        //noinspection ResourceType
        root.setPadding(dp10, dp10, dp10, dp10);
        //noinspection ResourceType
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundDrawable(createRoundedBackground());
        //noinspection ResourceType
        root.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(contentLayout);

        if (this.title != null) {
            contentLayout.addView(createTitleView(this.title),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentLayout.addView(createDividerView());
        }

        // Dividers go only between rows. Three actions get two dividers, and the last row touches
        // the card's rounded bottom.
        int count = actions.size();
        for (int i = 0; i < count; i++) {
            contentLayout.addView(createActionView(actions.get(i)),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (i != count - 1) {
                contentLayout.addView(createDividerView());
            }
        }
        // The cancel button goes into root rather than contentLayout, so it appears as its own
        // rounded card 10dp below the actions. Its text colour is set after createActionView to
        // replace TEXT_COLOR.
        if (this.cancelAction != null) {
            TextView tv = createActionView(this.cancelAction);
            //noinspection ResourceType
            tv.setBackgroundDrawable(createRoundedBackground());
            tv.setTextColor(TITLE_COLOR);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int)dpToPx(activity, 10);
            root.addView(tv, params);
        }

        return root;
    }

    private TextView createTitleView(CharSequence description) {
        final int padding = (int) dpToPx(activity, 16);
        TextView tv = new TextView(activity);
        tv.setBackgroundDrawable(createRoundedBackground());
        //noinspection ResourceType
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //noinspection ResourceType
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(DESCRIPTION_COLOR);
        tv.setTextSize(13);
        tv.setText(description);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(this);
        return tv;
    }

    private TextView createActionView(Action action) {
        final int padding = (int) dpToPx(activity, 16);
        TextView tv = new TextView(activity);
        //noinspection ResourceType
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //noinspection ResourceType
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(TEXT_COLOR);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(this);
        action.applyTo(tv);
        return tv;
    }

    private View createDividerView() {
        View v = new View(activity);
        //noinspection ResourceType
        v.setBackgroundColor(DIVIDER_COLOR);
        //noinspection ResourceType
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dpToPx(activity, 1)));
        return v;
    }

    private Drawable createRoundedBackground() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(dpToPx(activity, 8));
        d.setColor(BACKGROUND_COLOR);
        return d;
    }

    public ActionSheet addAction(int id, int descriptionId) {
        return addAction(id, activity.getString(descriptionId));
    }

    public ActionSheet addAction(int id, CharSequence description) {
        actions.add(new Action(id, description));
        return this;
    }

    public ActionSheet addAction(Action action) {
        actions.add(action);
        return this;
    }

    public ActionSheet addNoteAction(CharSequence description){
        // A note row uses id 0 and size 12. The size triggers the note styling in applyTo, and the
        // id makes a tap on it report onCancel like the cancel button.
        actions.add(new Action(0, description, 12));
        return this;
    }

    /**
     * A view id of 0 is reported as onCancel, and any other id goes to onAction. The dialog is
     * dismissed whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == 0) {
                listener.onCancel(this);
            } else {
                listener.onAction(this, v.getId());
            }
        }
        dialog.dismiss();
    }

    /**
     * Rounds to the nearest pixel with the activity's density. At density 2.75, 10dp gives 27.5 +
     * 0.5 = 28.0, which becomes 28.
     */
    private static float dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return (int)(dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the system display density rather than an activity's. At density 2.0, 20dp gives 40 +
     * 0.5 = 40.5, which rounds up to 41.
     */
    private static int dpToPxCeil(float dp) {
        Resources r = Resources.getSystem();
        return (int) Math.ceil(dp * r.getDisplayMetrics().density + 0.5f);
    }
}
