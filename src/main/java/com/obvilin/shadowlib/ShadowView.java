/*
 * Paints a rounded rectangle filled with the solid color and blurred by a paint shadow layer in
 * the shadow color, drawn through an offscreen bitmap the size of the padded content area. The
 * owner sets the style once, and the rectangle is inset by the shadow radius on every side so the
 * blur fits inside the view.
 */
package com.obvilin.shadowlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阴影视图
 */
class ShadowView extends View {
    /**
     * These defaults apply only until setShadowStyle is called.
     */
    private int shadowColor = 0xffE4E4E4;
    private float shadowRadius = 100;
    private float cornerRadius = 50;
    private int solidColor = Color.WHITE;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Stores the values for the next onDraw; it does not request a redraw itself.
     */
    public void setShadowStyle(int shadowColor, float shadowRadius, float cornerRadius, int solidColor) {
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;
        this.solidColor = solidColor;
    }

    /**
     * Creates the single paint reused by every draw and puts the view on a software layer, through
     * which the paint's shadow layer is rendered.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // 使用软件层绘制阴影
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        paint.setShader(null);
        paint.setColor(this.shadowColor);
        // The blur radius equals the inset used for the rectangle below, with a 1-pixel offset
        // right and down.
        paint.setShadowLayer(shadowRadius, 1,1,  this.shadowColor);
        // A new bitmap is created on every draw.
        Bitmap bitmap =  Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);//创建一个和内容区域一样大小的bitmap

        Canvas c = new Canvas(bitmap);
        //矩形的坐标偏移出一定距离，方便显示阴影
        RectF rectF = new RectF(shadowRadius, shadowRadius, viewWidth-shadowRadius, viewHeight-shadowRadius);

        //设置填充颜色
        paint.setColor(this.solidColor);

        c.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // The bitmap is placed at the padding offset, matching the content area it was sized to.
        canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), paint);
    }
}
