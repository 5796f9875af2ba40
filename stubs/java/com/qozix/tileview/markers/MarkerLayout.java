// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview.markers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layer the size of the scaled map holding views pinned to base-pixel points. A view keeps its
 * own size at any scale; the anchor (fractions of its size, e.g. -0.5, -1 = bottom centre on the
 * point) shifts it. A click on a view added here goes to the MarkerTapListener.
 */
public class MarkerLayout extends ViewGroup {

    public interface MarkerTapListener {
        /** x, y: the marker's point in scaled map pixels. */
        void onMarkerTap(View view, int x, int y);
    }

    private static class LayoutParams extends ViewGroup.LayoutParams {
        final double x, y;
        final Float anchorX, anchorY;

        LayoutParams(double x, double y, Float anchorX, Float anchorY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }

    private MarkerTapListener markerTapListener;
    private float scale = 1f;
    private float anchorX = -0.5f;
    private float anchorY = -1f;

    public MarkerLayout(Context context) {
        super(context);
    }

    public void setMarkerTapListener(MarkerTapListener listener) { markerTapListener = listener; }

    /** Default anchors for views added with null anchors. */
    public void setAnchors(Float anchorX, Float anchorY) {
        if (anchorX != null) this.anchorX = anchorX;
        if (anchorY != null) this.anchorY = anchorY;
        requestLayout();
    }

    /** Called by TileView, which then measures and lays this layer out again. */
    public void setScale(float scale) {
        this.scale = scale;
        forceLayout();
    }

    /** x, y in base (unscaled) pixels. */
    public void addMarker(View view, double x, double y, Float anchorX, Float anchorY) {
        final LayoutParams lp = new LayoutParams(x, y, anchorX, anchorY);
        view.setOnClickListener(v -> {
            if (markerTapListener != null) {
                markerTapListener.onMarkerTap(v, (int) Math.round(lp.x * scale), (int) Math.round(lp.y * scale));
            }
        });
        addView(view, lp);
    }

    public void removeMarker(View view) {
        removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(unspecified, unspecified);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof LayoutParams)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float ax = lp.anchorX != null ? lp.anchorX : anchorX;
            float ay = lp.anchorY != null ? lp.anchorY : anchorY;
            int left = (int) Math.round(lp.x * scale + ax * w);
            int top = (int) Math.round(lp.y * scale + ay * h);
            child.layout(left, top, left + w, top + h);
        }
    }
}
