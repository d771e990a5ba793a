/*
 * Wraps a single content view in a rounded card and draws a blurred shadow behind it, with each
 * side's shadow switchable from XML attributes. Two internal children are kept: a shadow view
 * added first so it draws underneath, and a card that receives every other child added, with that
 * child's margins turned into card content padding. Measuring runs in a fixed chain: measure the
 * card freely, size this layout, re-measure the card to fit inside the shadow area, re-derive this
 * layout's size, then size the shadow. The card and shadow rectangles stored along the way are
 * applied in onLayout. A hidden side pushes both the card and the shadow outward by the shadow
 * radius plus the corner radius.
 */
package com.obvilin.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyShadowLayout extends FrameLayout {
    /**
     * Padding handed to the card: the layout's own padding plus the content child's margins, set
     * by setPadding and addToCard.
     */
    private int contentPaddingLeft;
    private int contentPaddingTop;
    private int contentPaddingRight;
    private int contentPaddingBottom;

    /**
     * The layout's own padding, first taken from the inflated view and later replaced by
     * setPadding; it is kept here rather than applied to this layout itself.
     */
    private int basePaddingLeft;
    private int basePaddingTop;
    private int basePaddingRight;
    private int basePaddingBottom;

    /**
     * Margins of the current content child, copied in addToCard; zero when its params carry no
     * margins.
     */
    private int childMarginLeft;
    private int childMarginTop;
    private int childMarginRight;
    private int childMarginBottom;

    /**
     * Extra card padding for hidden sides, shadowRadius + cardCornerRadius each, so content stays
     * clear of the part of the card pushed outside; for example radius 12 and corner 8 give 20.
     */
    private int leftOffset;
    private int topOffset;
    private int rightOffset;
    private int bottomOffset;

    private int shadowColor;
    private float shadowRadius;
    private float cardCornerRadius;
    private boolean showLeft;
    private boolean showRight;
    private boolean showTop;
    private boolean showBottom;
    private int shadowSolidColor = 0;

    /**
     * Child rectangles in this layout's coordinates, filled during measuring and read by onLayout;
     * a hidden left or top side gives a negative value.
     */
    private Rect cardBounds = new Rect();
    private Rect shadowBounds = new Rect();

    private ShadowView shadowView;
    private MyCardView cardView;

    /**
     * Lazy creation lets setBackground work even when it runs before the constructor body.
     */
    private void ensureCardView() {
        if (cardView == null) {
            cardView = new MyCardView(getContext());
        }
    }

    private void ensureShadowView() {
        if (shadowView == null) {
            shadowView = new ShadowView(getContext());
        }
    }

    public MyShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Padding is captured first so the base padding is the inflated value. Both children must
     * exist before the setup calls because addView routes them by identity, and attributes are
     * read before setup because setup passes them on.
     */
    public MyShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();

        ensureCardView();
        ensureShadowView();

        readAttributes(attrs);
        setupShadowView();
        setupCardView();
    }

    private void readAttributes(AttributeSet attrs) {
        // Defaults are every side shown, radius and corner radius 0, and solid color 0; the typed
        // array is recycled even if a read throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (typedArray == null) {
            return;
        }
        try {
            showBottom = typedArray.getBoolean(R.styleable.ShadowLayout_hl_bottomShow, true);
            showTop = typedArray.getBoolean(R.styleable.ShadowLayout_hl_topShow, true);
            showLeft = typedArray.getBoolean(R.styleable.ShadowLayout_hl_leftShow, true);
            showRight = typedArray.getBoolean(R.styleable.ShadowLayout_hl_rightShow, true);
            shadowColor = typedArray.getColor(R.styleable.ShadowLayout_hl_shadowColor, Color.parseColor("#33747f8c"));
            shadowSolidColor = typedArray.getColor(R.styleable.ShadowLayout_hl_shadowSolidColor, 0);
            shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_hl_shadowRadius, 0);
            cardCornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_hl_cardCornerRadius, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /** 背景只有是单一的背景色才可以 */
    @Override
    public void setBackground(Drawable background) {
        // The View constructor calls setBackground when a background attribute is set, before this
        // class's constructor body runs, so the children are created here on demand. Only a plain
        // color is used, and it colors the card; super is never called, so the layout itself draws
        // no background and any other drawable is ignored.
        if (background instanceof ColorDrawable) {
            ensureCardView();
            ensureShadowView();
            cardView.setCardBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The two internal children go in directly; any other child goes into the card instead,
        // and is dropped if the card does not exist yet. The shorter addView overloads end here
        // too, so setupCardView's call reaches the first branch.
        if (child == shadowView || child == cardView) {
            super.addView(child, index, params);
        } else if (cardView != null) {
            addToCard(child, params);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // 设置自身布局参数之后，CardView也需要重新设置布局参数
        ViewGroup.LayoutParams cardViewLayoutParams = cardView.getLayoutParams();
        // The card copies only width and height; its margins and gravity stay as they were.
        if (cardViewLayoutParams != null) {
            cardViewLayoutParams.width = params.width;
            cardViewLayoutParams.height = params.height;
            cardView.setLayoutParams(cardViewLayoutParams);
        }
    }

    /**
     * 自定义padding
     * @param left   左边距离
     * @param top    上面距离
     * @param right  右边距离
     * @param bottom 下面距离
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {

        // super.setPadding is not called, so the values only feed the card's content padding on
        // the next measure. If content exists, its margins are added back: padding 10 plus a left
        // margin of 8 gives 18.
        basePaddingLeft = left;
        basePaddingTop = top;
        basePaddingRight = right;
        basePaddingBottom = bottom;
        contentPaddingLeft = left;
        contentPaddingTop = top;
        contentPaddingRight = right;
        contentPaddingBottom = bottom;
        if (cardView.getChildCount() > 0) {
            contentPaddingLeft = left + childMarginLeft;
            contentPaddingTop = top + childMarginTop;
            contentPaddingRight = right + childMarginRight;
            contentPaddingBottom = bottom + childMarginBottom;
        }
        requestLayout();
    }

    private void setupShadowView() {
        shadowView.setShadowStyle(shadowColor, shadowRadius, cardCornerRadius, shadowSolidColor);
        // Index 0 keeps the shadow below the card in drawing order.
        addView(shadowView, 0);
    }

    /** 配置卡片内容 */
    private void setupCardView() {
        // Elevation 0 turns off the card's own shadow so only the shadow view draws one, and the
        // card takes the same corner radius as the drawn shape.
        cardView.setElevation(0);
        cardView.setRadius(cardCornerRadius);
        addView(cardView);
    }

    /** 将内容View放入卡片 */
    private void addToCard(View child, ViewGroup.LayoutParams params) {
        // Only one content child is kept, so any earlier one is removed.
        cardView.removeAllViews();
        // Only width and height carry over; the margins move into content padding below instead of
        // spacing the child inside the card.
        FrameLayout.LayoutParams paramsCopied = new LayoutParams(params.width, params.height);
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams lpMargin = (MarginLayoutParams)params;
            //补充边距
            childMarginLeft = lpMargin.leftMargin;
            childMarginTop = lpMargin.topMargin;
            childMarginRight = lpMargin.rightMargin;
            childMarginBottom = lpMargin.bottomMargin;
        } else {
            childMarginLeft = 0;
            childMarginTop = 0;
            childMarginRight = 0;
            childMarginBottom = 0;
        }
        contentPaddingLeft = basePaddingLeft + childMarginLeft;
        contentPaddingTop = basePaddingTop + childMarginTop;
        contentPaddingRight = basePaddingRight + childMarginRight;
        contentPaddingBottom = basePaddingBottom + childMarginBottom;
        // Offsets follow the side flags in effect when the child is added.
        computeShadowOffsets();
        cardView.addView(child, paramsCopied);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass: the card is measured with the caller's specs and plain content padding,
        // giving the natural size that measureSelf starts from.
        cardView.setContentPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom);
        cardView.measure(widthMeasureSpec, heightMeasureSpec);

        // 获取测量宽高并设置自身的测量宽高
        measureSelf(widthMeasureSpec, heightMeasureSpec);

        // 根据需要绘制阴影的方向，重新计算并测量CardView的宽高
        measureCardView(widthMeasureSpec, heightMeasureSpec);
        // measureCardView may have changed the card's size, so this layout's size is recomputed
        // from it, and the shadow is then sized from that result.
        setMeasuredDimensionWithShadow();
        measureShadowView();
    }

    /**
     * Sizes this layout from the card's first-pass size. Under UNSPECIFIED or WRAP_CONTENT, each
     * shown side adds shadowRadius; a 200-wide card with radius 12 and both sides shown gives 224.
     * Under WRAP_CONTENT that is capped at a nonzero spec size. Otherwise the card's size is used
     * as is. Each int += float step truncates the fraction.
     */
    private void measureSelf(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = cardView.getMeasuredWidth();
        int measuredHeight = cardView.getMeasuredHeight();

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        ViewGroup.LayoutParams selfLayoutParams = getLayoutParams();
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // 宽度无上限则设置为CardView测量宽度，并在需要绘制阴影的方向增加阴影长度
            if (showLeft) measuredWidth += shadowRadius;
            if (showRight) measuredWidth += shadowRadius;
        } else if (selfLayoutParams != null && selfLayoutParams.width == LayoutParams.WRAP_CONTENT) {
            if (showLeft) measuredWidth += shadowRadius;
            if (showRight) measuredWidth += shadowRadius;
            // WRAP_CONTENT时还要和MeasureSpec给出的尺寸取小，不然阴影会超过父布局的尺寸
            if (specWidth != 0) measuredWidth = Math.min(specWidth, measuredWidth);
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            if (showTop) measuredHeight += shadowRadius;
            if (showBottom) measuredHeight += shadowRadius;
        } else if (selfLayoutParams != null && selfLayoutParams.height == LayoutParams.WRAP_CONTENT) {
            if (showTop) measuredHeight += shadowRadius;
            if (showBottom) measuredHeight += shadowRadius;
            if (specHeight != 0) measuredHeight = Math.min(specHeight, measuredHeight);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Undoes measureCardView's per-side change: shown sides add shadowRadius, hidden ones subtract
     * shadowRadius + cardCornerRadius. With a 232-wide card, radius 12, corner 8, left hidden and
     * right shown: 232 - 20 + 12 = 224.
     */
    private void setMeasuredDimensionWithShadow() {
        int measuredWidth = cardView.getMeasuredWidth();
        int measuredHeight = cardView.getMeasuredHeight();

        int selfMeasuredWidth;
        int selfMeasuredHeight;

        if (showLeft) {
            selfMeasuredWidth = (int) (measuredWidth + shadowRadius);
        } else {
            selfMeasuredWidth = (int) (measuredWidth - (shadowRadius + cardCornerRadius));
        }

        if (showRight) {
            selfMeasuredWidth += shadowRadius;
        } else {
            selfMeasuredWidth -= (shadowRadius + cardCornerRadius);
        }

        if (showTop) {
            selfMeasuredHeight = (int) (measuredHeight + shadowRadius);
        } else {
            selfMeasuredHeight = (int) (measuredHeight - (shadowRadius + cardCornerRadius));
        }

        if (showBottom) {
            selfMeasuredHeight += shadowRadius;
        } else {
            selfMeasuredHeight -= (shadowRadius + cardCornerRadius);
        }

        setMeasuredDimension(selfMeasuredWidth, selfMeasuredHeight);
    }

    /**
     * The shadow covers this layout's measured area, starting at 0 on shown sides and reaching
     * shadowRadius + cardCornerRadius past each hidden side, so there the rounded corner and blur
     * lie outside the layout's area. With width 224, radius 12, corner 8 and the left side hidden,
     * the shadow spans -20 to 224.
     */
    private void measureShadowView() {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 设置了这个方向的阴影，则阴影从0开始；否则向外扩展 shadowRadius + cardCornerRadius
        if (showLeft) {
            shadowBounds.left = 0;
        } else {
            width = (int) (width + shadowRadius + cardCornerRadius);
            shadowBounds.left = (int) (-(shadowRadius + cardCornerRadius));
        }

        if (!showRight) {
            width = (int) (width + shadowRadius + cardCornerRadius);
        }
        shadowBounds.right = shadowBounds.left + width;

        if (showTop) {
            shadowBounds.top = 0;
        } else {
            height = (int) (height + shadowRadius + cardCornerRadius);
            shadowBounds.top = (int) (-(shadowRadius + cardCornerRadius));
        }

        if (!showBottom) {
            height = (int) (height + shadowRadius + cardCornerRadius);
        }
        shadowBounds.bottom = shadowBounds.top + height;

        shadowView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Fits the card inside the shadow's inset. Each shown side takes shadowRadius off this
     * layout's size and places the card edge that far in, matching the rounded rect ShadowView
     * draws inset by its radius. Each hidden side adds shadowRadius + cardCornerRadius and shifts
     * the card out by that much. For width 224, radius 12, corner 8 and left hidden: 224 + 20 - 12
     * = 232, so the card runs from -20 to 212.
     */
    private void measureCardView(int widthMeasureSpec, int heightMeasureSpec) {
        // Hidden-side offsets are added now so content inside the widened card stays within the
        // visible area.
        cardView.setContentPadding(contentPaddingLeft + leftOffset, contentPaddingTop + topOffset,
                contentPaddingRight + rightOffset, contentPaddingBottom + bottomOffset);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 计算卡片的左、上、右、下边距离
        if (showLeft) {
            width -= shadowRadius;
            cardBounds.left = (int)shadowRadius;
        } else {
            width += shadowRadius + cardCornerRadius;
            cardBounds.left = (int) -(shadowRadius + cardCornerRadius);
        }

        if (showRight) {
            width -= shadowRadius;
        } else {
            width += shadowRadius + cardCornerRadius;
        }

        if (showTop) {
            height -= shadowRadius;
            cardBounds.top = (int)shadowRadius;
        } else {
            height += shadowRadius + cardCornerRadius;
            cardBounds.top = (int) -(shadowRadius + cardCornerRadius);
        }

        if (showBottom) {
            height -= shadowRadius;
        } else {
            height += shadowRadius + cardCornerRadius;
        }

        int cardViewWidthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int cardViewHeightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // 传入的 MeasureSpec 为 EXACTLY 或 AT_MOST 时使用根据计算的宽高创建的 MeasureSpec，否则沿用传入的
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            cardViewWidthMeasure = widthMeasureSpec;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            cardViewHeightMeasure = heightMeasureSpec;
        }

        cardView.measure(cardViewWidthMeasure, cardViewHeightMeasure);
        // Bounds use the card's actual measured size, which under an UNSPECIFIED spec may differ
        // from the computed width or height.
        cardBounds.right = cardBounds.left + cardView.getMeasuredWidth();
        cardBounds.bottom = cardBounds.top + cardView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The passed-in bounds are ignored; both children go to the rectangles computed in the
        // last measure, relative to this layout.
        shadowView.layout(shadowBounds.left, shadowBounds.top, shadowBounds.right, shadowBounds.bottom);
        cardView.layout(cardBounds.left, cardBounds.top, cardBounds.right, cardBounds.bottom);
    }

    /**
     * Called only from addToCard; a hidden side gets shadowRadius + cardCornerRadius truncated to
     * int, and a shown side gets 0.
     */
    private void computeShadowOffsets() {
        // 根据关闭的边的方向，计算内边距
        if (!showTop)
            topOffset = (int) (shadowRadius + cardCornerRadius);
        else
            topOffset = 0;

        if (!showBottom)
            bottomOffset = (int) (shadowRadius + cardCornerRadius);
        else
            bottomOffset = 0;

        if (!showLeft)
            leftOffset = (int) (shadowRadius + cardCornerRadius);
        else
            leftOffset = 0;

        if (!showRight)
            rightOffset = (int) (shadowRadius + cardCornerRadius);
        else
            rightOffset = 0;
    }
}
