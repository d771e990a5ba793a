/*
 * Keeps strokes in a map from page key to stroke list; the shown page's key picks the list that
 * drawing, undo, redo and onDraw act on. Finger touches follow the same drawActionDown/Move/Up
 * path as outside input, but only while authorize, touchEnable and drawEnabled are all set. One
 * undone list holds what back removed; starting a stroke or switching page clears it, and each of
 * these changes reports to the listener whether back and forward can act.
 */
package com.cytato.scribble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scribble layer over a document page. An authorized user draws with a finger; a pen or the
 * service draws through drawActionDown/Move/Up. Strokes are kept per page, and back/forward undo
 * and redo the strokes of the page shown.
 */
public class ScribbleView extends View {
    /**
     * Page key to its strokes in drawing order; the last element is the one back removes.
     */
    private final Map<String, List<Stroke>> pages = new HashMap<>();
    /**
     * Strokes removed by back, newest last, so forward restores the most recently removed first;
     * it holds strokes of the shown page only.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private String page = "";
    /**
     * The stroke between down and up; null otherwise, so a move without a down draws nothing.
     */
    private Stroke current;
    private int paintColor = Color.RED;
    private float paintSize = 5;
    private boolean authorize;
    private boolean touchEnable = true;
    private boolean drawEnabled;
    private boolean touching;
    private int classType;
    private BackForwardListener backForwardListener;

    public ScribbleView(Context context) {
        super(context);
    }

    public ScribbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface BackForwardListener {
        void onBackChanged(boolean canBack);

        void onForwardChanged(boolean canForward);
    }

    public void setBackForwardListener(BackForwardListener listener) {
        this.backForwardListener = listener;
    }

    public void setAuthorize(boolean authorize) {
        this.authorize = authorize;
    }

    public boolean isAuthorize() {
        return authorize;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * Turns drawing on or off; strokes already drawn stay.
     */
    public void drawAction(boolean enabled) {
        this.drawEnabled = enabled;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    public void setPaintSize(float size) {
        this.paintSize = size;
    }

    /**
     * Shows the strokes of another page, e.g. "doc1#3".
     */
    public void showPage(String page) {
        this.page = page;
        // Redo history is dropped so forward can't put a stroke of the old page onto the new one;
        // the old page's strokes stay in the map.
        undone.clear();
        notifyBackForward();
        invalidate();
    }

    public void drawActionDown(float x, float y, boolean byFinger) {
        // Each stroke copies the colour and size at its start, so changing them later affects only
        // new strokes.
        current = new Stroke(paintColor, paintSize);
        current.path.moveTo(x, y);
        strokes().add(current);
        // A new stroke makes the removed strokes unreachable for redo, so they are cleared and
        // forward turns off.
        undone.clear();
        notifyBackForward();
        invalidate();
    }

    public void drawActionMove(float x, float y, boolean byFinger) {
        if (current != null) {
            current.path.lineTo(x, y);
            invalidate();
        }
    }

    public void drawActionUp(float x, float y, boolean byFinger) {
        // The lift point is added as the stroke's last segment before it ends.
        drawActionMove(x, y, byFinger);
        current = null;
    }

    public void back() {
        List<Stroke> strokes = strokes();
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            notifyBackForward();
            invalidate();
        }
    }

    public void forward() {
        if (!undone.isEmpty()) {
            strokes().add(undone.remove(undone.size() - 1));
            notifyBackForward();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so other views can handle it while drawing
        // isn't allowed.
        if (!authorize || !touchEnable || !drawEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                drawActionDown(event.getX(), event.getY(), true);
                break;
            case MotionEvent.ACTION_MOVE:
                drawActionMove(event.getX(), event.getY(), true);
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the stroke like a lift, keeping what was drawn.
            case MotionEvent.ACTION_CANCEL:
                drawActionUp(event.getX(), event.getY(), true);
                touching = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes()) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    /**
     * Stores an empty list for a key seen for the first time, so callers never get null.
     */
    private List<Stroke> strokes() {
        List<Stroke> strokes = pages.get(page);
        if (strokes == null) {
            strokes = new ArrayList<>();
            pages.put(page, strokes);
        }
        return strokes;
    }

    private void notifyBackForward() {
        if (backForwardListener != null) {
            backForwardListener.onBackChanged(!strokes().isEmpty());
            backForwardListener.onForwardChanged(!undone.isEmpty());
        }
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(int color, float size) {
            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }
}
