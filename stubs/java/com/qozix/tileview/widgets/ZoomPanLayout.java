// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over content of a base size shown at a scale. The view's scroll (getScrollX/Y) is the
 * scaled-pixel offset of the visible area; children are laid out at the scaled content size.
 * The app's moves jump (no animation) and are reported to the listeners with origin null.
 */
public class ZoomPanLayout extends ViewGroup {

    public enum MinimumScaleMode { FIT }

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
    private MinimumScaleMode minimumScaleMode;
    private boolean hasPendingCenter;
    private double pendingX, pendingY;

    public ZoomPanLayout(Context context) {
        super(context);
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
    public float getScale() { return scale; }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    public void setMinimumScaleMode(MinimumScaleMode mode) { minimumScaleMode = mode; }

    private float constrainScale(float s) {
        float lower = minScale;
        if (minimumScaleMode == MinimumScaleMode.FIT && getWidth() > 0 && getHeight() > 0 && baseWidth > 0 && baseHeight > 0) {
            lower = Math.max(lower, Math.min(getWidth() / (float) baseWidth, getHeight() / (float) baseHeight));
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
    }

    /** Hook for subclasses: the scale changed (children are laid out again right after). */
    protected void onScaleChanged(float scale) {
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, (int) (baseWidth * scale) - getWidth());
        int maxY = Math.max(0, (int) (baseHeight * scale) - getHeight());
        super.scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
    }

    private void layoutContent() {
        int w = (int) (baseWidth * scale), h = (int) (baseHeight * scale);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(0, 0, w, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hasPendingCenter) {
            hasPendingCenter = false;
            centerOn(pendingX, pendingY, scale);
        } else if (constrainScale(scale) != scale) {
            centerOn((getScrollX() + getWidth() / 2.0) / scale, (getScrollY() + getHeight() / 2.0) / scale, scale);
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
        layoutContent();
    }
}
