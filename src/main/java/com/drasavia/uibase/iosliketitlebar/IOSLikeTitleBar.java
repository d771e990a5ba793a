/*
 * A FrameLayout that inflates a bar with left, centre and right containers and lets a
 * TitleBarListener fill them. requestCustomTitleBar clears each selected container, hands it to
 * the listener and then asks for a new layout, so setTitleBarCallback must be called first. The
 * listener's methods map by position: onTitleBarLayout gets the left container, onTitleBarCreated
 * the centre one and onTitleBarUpdated the right one. The addIconButton, addTextButton, addTitle
 * and addView helpers are what a listener uses to put content into a container. One
 * TitleBarLayoutChangeListener, built from the left and right containers, is registered on both in
 * init and can later be removed or re-added.
 */
package com.drasavia.uibase.iosliketitlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar with left, centre and right containers that a TitleBarListener fills. The FLAG_
 * constants are separate bits that can be OR-ed together to choose which containers
 * requestCustomTitleBar rebuilds.
 */
public class IOSLikeTitleBar extends FrameLayout {

    /**
     * The values are 1, 2 and 4, so for example FLAG_CUSTOM_LEFT_VIEW | FLAG_CUSTOM_RIGHT_VIEW is
     * 5 and rebuilds only the two outer containers.
     */
    public static final int FLAG_CUSTOM_LEFT_VIEW = 0x01;
    public static final int FLAG_CUSTOM_CENTER_VIEW = 0x01 << 1;
    public static final int FLAG_CUSTOM_RIGHT_VIEW = 0x01 << 2;

    /**
     * First holds the root returned by the inflate call in init (this bar), then the inner
     * title_layout view found inside it.
     */
    private View titleLayout;

    private ViewGroup leftView;
    private ViewGroup centerView;
    private ViewGroup rightView;

    /**
     * Stays null until setTitleBarCallback runs; requestCustomTitleBar calls it for every selected
     * bit without a null check.
     */
    private TitleBarListener callback;
    /**
     * A single instance is created in init and shared by the left and right containers, so adding
     * or removing it touches both sides together.
     */
    private TitleBarLayoutChangeListener mTitleBarLayoutChangeListener;

    /**
     * Every constructor ends in init, so the three containers exist before any public method can
     * run.
     */
    public IOSLikeTitleBar(Context context) {
        super(context);
        init(context);
    }

    public IOSLikeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IOSLikeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setTitleBarCallback(TitleBarListener callback) {
        this.callback = callback;
    }

    /**
     * 重新请求自定义titleBar。
     *
     * 什么时候用？
     *
     * 1，setTitleBarCallback 方法之后调用一次。
     *
     * 2，当callBack中用到的数据变化时，数据可以双向绑定即可，不用再调用，但如果不能双向绑定，需要重新获取，使用此方法。
     */
    public void requestCustomTitleBar() {
        // Passes 7, meaning all three bits, so every container is cleared and rebuilt.
        requestCustomTitleBar(FLAG_CUSTOM_LEFT_VIEW | FLAG_CUSTOM_CENTER_VIEW | FLAG_CUSTOM_RIGHT_VIEW);
    }

    /**
     * 重新请求自定义titleBar
     *
     * @param customFlag 需要更新哪些区域？是左？中？右？
     */
    public void requestCustomTitleBar(int customFlag) {
        if ((customFlag & FLAG_CUSTOM_LEFT_VIEW) != 0) {
            // removeAllViewsInLayout does not schedule a layout pass on its own; the requestLayout
            // call below covers that once every selected container has been rebuilt.
            leftView.removeAllViewsInLayout();
            callback.onTitleBarLayout(leftView, this);
        }
        if ((customFlag & FLAG_CUSTOM_CENTER_VIEW) != 0) {
            centerView.removeAllViewsInLayout();
            callback.onTitleBarCreated(centerView, this);
        }
        if ((customFlag & FLAG_CUSTOM_RIGHT_VIEW) != 0) {
            rightView.removeAllViewsInLayout();
            callback.onTitleBarUpdated(rightView, this);
        }

        // Any positive flag leads to a layout request. For example, 3 rebuilds the left and centre
        // containers and then requests one layout for the whole bar.
        if ((customFlag) > 0) {
            requestLayout();
        }
    }

    /**
     * 显示或隐藏titleLayout上面的status bar holder view。
     *
     * @param flag true,显示status bar holder view；false,隐藏。
     */
    public void fitSystemWindows(boolean flag) {
        // The holder is searched for in this bar's own view tree; if the inflated layout has no
        // status_bar_holder, the call does nothing.
        StatusBarHolder holder = findViewById(R.id.status_bar_holder);
        if (holder != null) {
            if(flag) {
                holder.setVisibility(VISIBLE);
            }else{
                holder.setVisibility(GONE);
            }
        }
    }

    public ViewGroup getLeftView() {
        return leftView;
    }

    public ViewGroup getCenterView() {
        return centerView;
    }

    public ViewGroup getRightView() {
        return rightView;
    }

    public ImageView addIconButton(ViewGroup viewGroup, int drawableResId, OnClickListener listener) {
        Drawable drawable = getDrawable(drawableResId);
        return addIconButton(viewGroup, drawable, listener);
    }

    public ImageView addIconButton(ViewGroup viewGroup, Drawable drawable, OnClickListener listener) {
        // The view is inflated without a parent, so its XML root has no layout params. The square
        // params below, title_bar_height on both sides, are what size it.
        ImageView imageView = inflate(R.layout.icon_in_title_bar);
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(listener);

        int iconWidth = getDimension(R.dimen.title_bar_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconWidth);

        viewGroup.addView(imageView, lp);
        return imageView;
    }

    public TextView addTextButton(ViewGroup viewGroup, CharSequence txt,
                                              OnClickListener listener) {
        TextView textView = inflate(R.layout.text_in_title_bar);
        textView.setText(txt);

        // Without a listener, the enabled and clickable state stays as the text_in_title_bar
        // layout defines it.
        if (listener != null) {
            textView.setEnabled(true);
            textView.setClickable(true);
            textView.setOnClickListener(listener);
        }

        int height = getDimension(R.dimen.title_bar_height);
        // Width follows the text, and height matches the bar height used for icon buttons, so text
        // and icons line up in the same container.
        viewGroup.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));

        return textView;
    }

    public TextView addTextButton(ViewGroup viewGroup, int txtResId,
                                              OnClickListener listener) {

        CharSequence txt = getString(txtResId);

        return addTextButton(viewGroup, txt, listener);
    }

    public TextView addTextButton(ViewGroup viewGroup, CharSequence txt) {
        return addTextButton(viewGroup, txt, null);
    }

    public TextView addTextButton(ViewGroup viewGroup, int txtResId) {
        CharSequence txt = getString(txtResId);
        return addTextButton(viewGroup, txt, null);
    }

    public TextView addTitle(ViewGroup viewGroup, CharSequence txt) {

        // It is added with no params, so the container's default layout params apply. Setting the
        // text after adding the view has the same result as setting it before.
        TextView textView = inflate(R.layout.default_title_bar_title);
        viewGroup.addView(textView);

        textView.setText(txt);

        return textView;
    }

    public TextView addTitle(ViewGroup viewGroup, int txtResId) {

        TextView textView = inflate(R.layout.default_title_bar_title);

        viewGroup.addView(textView);
        textView.setText(txtResId);

        return textView;

    }

    /**
     * A transparent bar drops its background so the content behind it shows; false keeps the
     * background as set.
     */
    public void setTransparent(boolean transparent) {
        // Passing false does not restore the colorPrimaryDark background that init applied; an
        // earlier transparent setting stays.
        if (transparent) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public View addView(ViewGroup viewGroup, View view, OnClickListener listener) {
        view.setOnClickListener(listener);
        // Unlike the button helpers, this uses plain wrap-content params on both axes instead of
        // the bar height.
        viewGroup.addView(view, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 让leftView和rightView的水平宽度一样。
     *
     * @param enable leftView和rightView的水平宽度是否要一致。
     *
     * @param updateImmediatelyAfterEnable 是否马上请求布局
     */
    public void setLeftViewAndRightViewWidthEquals(boolean enable, boolean updateImmediatelyAfterEnable) {

        // init already registers the listener on both containers, so true puts it back after an
        // earlier call with false.
        if (enable) {
            rightView.addOnLayoutChangeListener(mTitleBarLayoutChangeListener);
            leftView.addOnLayoutChangeListener(mTitleBarLayoutChangeListener);
        } else {
            leftView.removeOnLayoutChangeListener(mTitleBarLayoutChangeListener);
            rightView.removeOnLayoutChangeListener(mTitleBarLayoutChangeListener);
        }

        if (updateImmediatelyAfterEnable) {
            // This rebuilds all three containers through the callback, so it needs
            // setTitleBarCallback to have been called first.
            requestCustomTitleBar();
        }
    }

    private void init(Context context) {
        // With a non-null root, View.inflate attaches the layout to this bar and returns the root
        // itself; the next line narrows the reference to the inner title layout.
        titleLayout = View.inflate(context, R.layout.ios_title_bar, this);
        titleLayout = titleLayout.findViewById(R.id.title_layout);
        leftView = titleLayout.findViewById(R.id.title_left_view);
        centerView = titleLayout.findViewById(R.id.title_center_view);
        rightView = titleLayout.findViewById(R.id.title_right_view);

        TypedValue background = new TypedValue();
        // With resolveRefs set to true, a colour reference resolves to its final value in data. If
        // the theme lacks the attribute, the background is left unchanged.
        if (context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, background, true)) {
            setBackgroundColor(background.data);
        }
        // The listener holds the two containers, so it has to be built after the findViewById
        // calls above.
        if (mTitleBarLayoutChangeListener == null) {
            mTitleBarLayoutChangeListener = new TitleBarLayoutChangeListener(leftView, rightView);
        }
        rightView.addOnLayoutChangeListener(mTitleBarLayoutChangeListener);
        leftView.addOnLayoutChangeListener(mTitleBarLayoutChangeListener);
    }

    private Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    private CharSequence getString(int id) {
        return getResources().getString(id);
    }

    private int getDimension(int id) {
        // getDimensionPixelSize rounds the dimension to a whole pixel count, and that count is
        // then used directly as layout width and height.
        return getResources().getDimensionPixelSize(id);
    }

    private <T extends View> T inflate(int layoutResId) {
        // The cast is unchecked. A layout whose root is not the type the caller expects fails with
        // ClassCastException where the result is assigned.
        return (T) View.inflate(getContext(), layoutResId, null);
    }

}
