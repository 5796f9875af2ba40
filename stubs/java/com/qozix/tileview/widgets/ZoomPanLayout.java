// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over content of a base size drawn at a scale. The view's scroll (getScrollX/Y) is the
 * scaled-pixel offset of the visible area; children are laid out at the scaled content size.
 * Moves jump (no animation). Programmatic moves report to the listeners with origin null, finger
 * drags with DRAG.
 */
public class ZoomPanLayout extends ViewGroup {

    public enum MinimumScaleMode { FILL, FIT, NONE }

    public interface ZoomPanListener {
        enum Origination { DRAG }

        void onPanBegin(int x, int y, Origination origin);
        void onPanUpdate(int x, int y, Origination origin);
        void onPanEnd(int x, int y, Origination origin);
        void onZoomBegin(float scale, Origination origin);
        void onZoomUpdate(float scale, Origination origin);
        void onZoomEnd(float scale, Origination origin);
    }

    private final List<ZoomPanListener> listeners = new ArrayList<>();
    private int baseWidth, baseHeight;
    private float scale = 1f, minScale = 0f, maxScale = 1f;
    private MinimumScaleMode minimumScaleMode = MinimumScaleMode.NONE;
    private boolean hasPendingCenter;
    private double pendingX, pendingY;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public ZoomPanLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addZoomPanListener(ZoomPanListener listener) {
        listeners.add(listener);
    }

    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        requestLayout();
    }

    protected int getBaseWidth() { return baseWidth; }
    protected int getBaseHeight() { return baseHeight; }
    protected int getScaledWidth() { return (int) (baseWidth * scale); }
    protected int getScaledHeight() { return (int) (baseHeight * scale); }
    protected boolean isDragging() { return dragging; }
    public float getScale() { return scale; }

    /** Zooms about the centre of the view. */
    public void setScale(float scale) {
        centerOn((getScrollX() + getWidth() / 2.0) / this.scale, (getScrollY() + getHeight() / 2.0) / this.scale, scale);
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    public void setMinimumScaleMode(MinimumScaleMode mode) { minimumScaleMode = mode; }

    private float constrainScale(float s) {
        float lower = minScale;
        if (getWidth() > 0 && getHeight() > 0 && baseWidth > 0 && baseHeight > 0) {
            float fw = getWidth() / (float) baseWidth, fh = getHeight() / (float) baseHeight;
            if (minimumScaleMode == MinimumScaleMode.FIT) lower = Math.max(lower, Math.min(fw, fh));
            else if (minimumScaleMode == MinimumScaleMode.FILL) lower = Math.max(lower, Math.max(fw, fh));
        }
        return Math.max(lower, Math.min(maxScale, s));
    }

    /**
     * Sets the scale (within the limits) and scrolls so the base pixel (x, y) is at the centre of
     * the view; before the view has a size, the centring waits for the layout.
     */
    protected void centerOn(double x, double y, float newScale) {
        float s = constrainScale(newScale);
        if (s != scale) {
            for (ZoomPanListener l : listeners) l.onZoomBegin(scale, null);
            scale = s;
            onScaleChanged(s);
            layoutContent();
            for (ZoomPanListener l : listeners) l.onZoomUpdate(s, null);
            for (ZoomPanListener l : listeners) l.onZoomEnd(s, null);
        }
        if (getWidth() == 0 || getHeight() == 0) {
            hasPendingCenter = true;
            pendingX = x;
            pendingY = y;
            return;
        }
        for (ZoomPanListener l : listeners) l.onPanBegin(getScrollX(), getScrollY(), null);
        scrollTo((int) Math.round(x * scale - getWidth() / 2.0), (int) Math.round(y * scale - getHeight() / 2.0));
        for (ZoomPanListener l : listeners) l.onPanUpdate(getScrollX(), getScrollY(), null);
        for (ZoomPanListener l : listeners) l.onPanEnd(getScrollX(), getScrollY(), null);
        invalidate();
    }

    /** Hook for subclasses: the scale changed (children are laid out again right after). */
    protected void onScaleChanged(float scale) {
    }

    /** Hook for subclasses: a finger touched down at this point of the scaled content. */
    protected void onTouchDown(float contentX, float contentY) {
    }

    /** Hook for subclasses: a drag ended. */
    protected void onDragEnd() {
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, getScaledWidth() - getWidth());
        int maxY = Math.max(0, getScaledHeight() - getHeight());
        super.scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
    }

    private void layoutContent() {
        int w = getScaledWidth(), h = getScaledHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(0, 0, w, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getScaledWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getScaledHeight() : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && oldh > 0 && !hasPendingCenter) { // keep the centre, e.g. on rotation
            hasPendingCenter = true;
            pendingX = (getScrollX() + oldw / 2.0) / scale;
            pendingY = (getScrollY() + oldh / 2.0) / scale;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hasPendingCenter && getWidth() > 0 && getHeight() > 0) {
            hasPendingCenter = false;
            centerOn(pendingX, pendingY, scale);
        } else if (constrainScale(scale) != scale) {
            setScale(scale);
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
        layoutContent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) beginDragIfMoved(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                beginDragIfMoved(ev);
                if (dragging) {
                    int dx = (int) (lastX - ev.getX()), dy = (int) (lastY - ev.getY());
                    scrollBy(dx, dy);
                    lastX -= dx;
                    lastY -= dy;
                    for (ZoomPanListener l : listeners) l.onPanUpdate(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (ZoomPanListener l : listeners) l.onPanEnd(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
                    onDragEnd();
                }
        }
        return true; // also ACTION_DOWN, already recorded by onInterceptTouchEvent
    }

    private void startTouch(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        dragging = false;
        onTouchDown(ev.getX() + getScrollX(), ev.getY() + getScrollY());
    }

    private void beginDragIfMoved(MotionEvent ev) {
        if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
            dragging = true;
            lastX = ev.getX();
            lastY = ev.getY();
            for (ZoomPanListener l : listeners) l.onPanBegin(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
        }
    }
}
