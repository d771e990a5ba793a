/*
 * Holds one item of a page, tagged with its type; each factory sets only the fields its type uses,
 * and draw and getBounds branch on the tag. Coordinates are in the picture's pixels. A stroke
 * keeps its points in a path; a text keeps its baseline start in x and y; a sticker keeps its
 * top-left corner there.
 */
package com.drasavia.android.ptm.base.doodle.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One thing drawn on a page, in the picture's own pixels: a brush stroke, a text or a sticker.
 */
public class DoodleItem {

    /**
     * These values double as the tool modes of DoodleView.
     */
    public static final int BRUSH = 0;
    public static final int TEXT = 1;
    public static final int BITMAP = 2;

    private final int type;
    /**
     * Stickers are made with colour 0 and drawn without this paint.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only by strokes; for other types it stays empty, so offsetting it does nothing.
     */
    private final Path path = new Path();
    private String text;
    private Bitmap bitmap;
    private float x;
    private float y;

    private DoodleItem(int type, int color) {
        this.type = type;
        paint.setColor(color);
    }

    /**
     * A stroke starting at (x, y), drawn in the given colour and width.
     */
    public static DoodleItem brush(int color, float width, float x, float y) {
        DoodleItem item = new DoodleItem(BRUSH, color);
        item.paint.setStyle(Paint.Style.STROKE);
        item.paint.setStrokeWidth(width);
        item.paint.setStrokeCap(Paint.Cap.ROUND);
        item.paint.setStrokeJoin(Paint.Join.ROUND);
        item.path.moveTo(x, y);
        // A zero-length segment gives the path something to stroke, so a tap with no move still
        // draws a round dot.
        item.path.lineTo(x, y);
        return item;
    }

    /**
     * A text whose baseline starts at (x, y).
     */
    public static DoodleItem text(String text, int color, float size, float x, float y) {
        DoodleItem item = new DoodleItem(TEXT, color);
        item.paint.setTextSize(size);
        item.text = text;
        item.x = x;
        item.y = y;
        return item;
    }

    /**
     * A sticker centred on (x, y).
     */
    public static DoodleItem bitmap(Bitmap bitmap, float x, float y) {
        DoodleItem item = new DoodleItem(BITMAP, 0);
        item.bitmap = bitmap;
        // Stores the top-left corner: a 64x64 sticker centred on (100, 100) sits at (68, 68).
        item.x = x - bitmap.getWidth() / 2f;
        item.y = y - bitmap.getHeight() / 2f;
        return item;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * Carries a stroke on to (x, y).
     */
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    public void offset(float dx, float dy) {
        x += dx;
        y += dy;
        // Moves x, y and the path alike, so the same call drags any type.
        path.offset(dx, dy);
    }

    public RectF getBounds() {
        RectF bounds = new RectF();
        if (type == BITMAP) {
            bounds.set(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
        } else if (type == TEXT) {
            Rect rect = new Rect();
            // Text bounds come relative to the baseline start, with the top negative, so they are
            // shifted to (x, y).
            paint.getTextBounds(text, 0, text.length(), rect);
            bounds.set(rect);
            bounds.offset(x, y);
        } else {
            // true asks for the exact bounds of the path.
            path.computeBounds(bounds, true);
        }
        return bounds;
    }

    public void draw(Canvas canvas) {
        if (type == BRUSH) {
            canvas.drawPath(path, paint);
        } else if (type == TEXT) {
            canvas.drawText(text, x, y, paint);
        } else {
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }
}
