/*
 * Keeps a matrix that fits the picture into the view, centred and scaled uniformly, plus its
 * inverse. Touches are mapped back through the inverse, so items are stored and drawn in the
 * picture's pixels, and onDraw applies the matrix once for the picture and all items. Each gesture
 * works on one current item: touch down creates a stroke or picks a text or sticker, move extends
 * or drags it, and up in text mode asks for a text. Brush width and font size are given in dp and
 * sp and divided by the scale, so they look that size on screen. The recorder's change listener
 * repaints the view.
 */
package com.drasavia.android.ptm.base.doodle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.drasavia.android.ptm.base.doodle.core.DoodleItem;
import com.drasavia.android.ptm.base.doodle.core.DoodleRecorder;

import java.util.List;

/**
 * Shows a page's picture fitted into the view with its items on top, and turns touches into
 * items: a stroke with the brush, a place for a text with the text tool, and dragging a sticker or
 * text with the sticker tool. Items keep the picture's own pixels, so the saved picture matches
 * what is shown.
 */
@SuppressLint("ViewConstructor")
public class DoodleView extends View {

    /**
     * Asked for a text to put at (x, y) in the picture's pixels.
     */
    public interface TextRequest {
        /**
         * Called when a touch lifts in text mode; the caller builds and records the item.
         */
        void onTextWanted(float x, float y);
    }

    private final DoodleRecorder recorder;
    private final TextRequest textRequest;
    /**
     * Maps picture pixels to view pixels; fit rebuilds it and its inverse together.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private Bitmap image;
    private int mode = DoodleItem.BRUSH;
    private int color = Color.RED;
    /**
     * In dp; converted when a stroke starts.
     */
    private int thickness = 3;
    /**
     * In sp; converted when a text is created.
     */
    private int fontSize = 16;
    /**
     * The stroke being drawn or the item being dragged during the present gesture, null otherwise.
     */
    private DoodleItem current;
    /**
     * The previous touch point in picture pixels, used to work out drag offsets.
     */
    private float lastX;
    private float lastY;

    public DoodleView(Context context, DoodleRecorder recorder, TextRequest textRequest) {
        super(context);
        this.recorder = recorder;
        this.textRequest = textRequest;
        // setChangeListener keeps one listener, so this replaces that of any earlier view on the
        // same recorder.
        recorder.setChangeListener(this::invalidate);
    }

    public void setImage(Bitmap image) {
        this.image = image;
        fit();
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The colour and text size a new text takes, in the picture's pixels.
     */
    public DoodleItem newText(String text, float x, float y) {
        // Example: 16 sp at a text density of 2 gives 32 screen pixels; at scale 0.5 the text is
        // 64 picture pixels, so it shows 32 px tall on screen.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics());
        return DoodleItem.text(text, color, size / getScale(), x, y);
    }

    /**
     * How many screen pixels one picture pixel takes.
     */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // fit sets equal x and y scales, so MSCALE_X is the scale; the fallback of 1 keeps callers
        // that divide by it off zero.
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    /**
     * The picture with every item drawn on it, at the picture's size.
     */
    public Bitmap render() {
        // Drawing happens on a mutable copy so the shown bitmap stays untouched; items need no
        // matrix here because they are already in picture pixels.
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (DoodleItem item : recorder.getItems()) {
            item.draw(canvas);
        }
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view's size is known only after layout, so the fit is redone whenever it changes.
        fit();
    }

    private void fit() {
        matrix.reset();
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Takes the smaller ratio so the whole picture fits: a 2048x1536 picture in a 1080x1920
        // view gives min(0.527, 1.25) = 0.527, about 1080x810 on screen, moved down (1920 - 810) /
        // 2 = 555 px.
        float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(image, 0, 0, null);
        for (DoodleItem item : recorder.getItems()) {
            item.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the picture loads the view refuses the gesture.
        if (image == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Turns the touch point from view pixels into picture pixels.
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                if (mode == DoodleItem.BRUSH) {
                    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thickness, getResources().getDisplayMetrics());
                    current = DoodleItem.brush(color, width / getScale(), x, y);
                    // The stroke is recorded at touch down, so it shows at once and one undo
                    // removes the whole stroke.
                    recorder.add(current);
                } else if (mode == DoodleItem.BITMAP) {
                    List<DoodleItem> items = recorder.getItems();
                    // Searches from the last item added, which is drawn on top, so the topmost hit
                    // wins; brush strokes are skipped, so only texts and stickers can be dragged.
                    for (int i = items.size() - 1; i >= 0 && current == null; i--) {
                        DoodleItem item = items.get(i);
                        if (item.getType() != DoodleItem.BRUSH && item.getBounds().contains(x, y)) {
                            current = item;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Extending or moving an item changes it in place without telling the recorder, so
                // the view repaints itself below.
                if (current != null && current.getType() == DoodleItem.BRUSH) {
                    current.lineTo(x, y);
                } else if (current != null) {
                    current.offset(x - lastX, y - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Text mode acts only on lift, at the lift point.
                if (mode == DoodleItem.TEXT && textRequest != null) {
                    textRequest.onTextWanted(x, y);
                }
                current = null;
                break;
            default:
                break;
        }
        // Set on every event, including touch down, so the first move's offset is measured from
        // the down point.
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
