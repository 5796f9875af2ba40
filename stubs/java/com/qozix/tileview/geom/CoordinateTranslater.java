// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview.geom;

/**
 * Maps the coordinates given by defineBounds(left, top, right, bottom) linearly onto the base
 * (unscaled) pixel size. Top may be larger than bottom (y growing north). Without bounds,
 * coordinates are the base pixels themselves.
 */
public class CoordinateTranslater {
    private int width;
    private int height;
    private double left, top, right, bottom;
    private boolean bounded;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.bounded = true;
    }

    public double translateAbsoluteToRelativeX(int x) { return bounded ? left + (right - left) * x / width : x; }
    public double translateAbsoluteToRelativeY(int y) { return bounded ? top + (bottom - top) * y / height : y; }
    public double translateRelativeToAbsoluteX(double x) { return bounded ? (x - left) / (right - left) * width : x; }
    public double translateRelativeToAbsoluteY(double y) { return bounded ? (y - top) / (bottom - top) * height : y; }
}
