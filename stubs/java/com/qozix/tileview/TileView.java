// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qozix.tileview.detail.DetailLevelManager;
import com.qozix.tileview.geom.CoordinateTranslater;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A map view: positions are in the coordinates of defineBounds. Shows the 256-pixel tiles of the
 * detail level serving the current scale that are in view, each as an image the BitmapProvider
 * returns (asked off the main thread); holds a marker layer and a callout layer above them.
 * A touch on the map outside the callouts closes them.
 */
public class TileView extends ZoomPanLayout {
    /**
     * Every level uses this one tile size in this stub, while the real view also accepts a tile
     * width and height for each detail level through addDetailLevel.
     */
    private static final int TILE_SIZE = 256;

    private final DetailLevelManager detailLevelManager = new DetailLevelManager();
    private final CoordinateTranslater coordinateTranslater = new CoordinateTranslater();
    private final FrameLayout tileLayer;
    private final MarkerLayout markerLayout;
    private final MarkerLayout calloutLayout;
    private final Map<String, ImageView> tiles = new HashMap<>();
    private final Runnable showTiles = this::showTiles;
    private BitmapProvider bitmapProvider;
    private boolean destroyed;

    public TileView(Context context) {
        super(context);
        tileLayer = new FrameLayout(context);
        markerLayout = new MarkerLayout(context);
        calloutLayout = new MarkerLayout(context);
        addView(tileLayer);
        addView(markerLayout);
        addView(calloutLayout);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        coordinateTranslater.setSize(width, height);
    }

    public void defineBounds(double left, double top, double right, double bottom) {
        coordinateTranslater.setBounds(left, top, right, bottom);
    }

    public CoordinateTranslater getCoordinateTranslater() { return coordinateTranslater; }
    public DetailLevelManager getDetailLevelManager() { return detailLevelManager; }

    public void addDetailLevel(float scale, Object data) {
        detailLevelManager.addDetailLevel(scale, data);
        scheduleTiles();
    }

    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;
        scheduleTiles();
    }

    // Drawing options of the real view; here a tile shows as soon as its image arrives.
    public void setTransitionsEnabled(boolean enabled) { }
    public void setShouldRenderWhilePanning(boolean should) { }
    public void setShouldRecycleBitmaps(boolean should) { }
    public void setShouldLoopScale(boolean should) { }

    public void scrollToAndCenter(double x, double y) {
        centerOn(absoluteX(x), absoluteY(y), getScale());
    }

    /**
     * This jumps straight to the point, the same as scrollToAndCenter, while the real view
     * animates the slide.
     */
    public void slideToAndCenter(double x, double y) {
        centerOn(absoluteX(x), absoluteY(y), getScale());
    }

    /**
     * The scale and the position are applied at once, with no animated zoom or pan as in the real
     * view.
     */
    public void slideToAndCenterWithScale(double x, double y, float scale) {
        centerOn(absoluteX(x), absoluteY(y), scale);
    }

    private double absoluteX(double x) { return coordinateTranslater.translateRelativeToAbsoluteX(x); }
    private double absoluteY(double y) { return coordinateTranslater.translateRelativeToAbsoluteY(y); }

    public MarkerLayout getMarkerLayout() { return markerLayout; }

    public void setMarkerAnchorPoints(Float anchorX, Float anchorY) {
        markerLayout.setAnchors(anchorX, anchorY);
    }

    public void addMarker(View view, double x, double y, Float anchorX, Float anchorY) {
        markerLayout.addMarker(view, absoluteX(x), absoluteY(y), anchorX, anchorY);
    }

    public void removeMarker(View view) {
        markerLayout.removeMarker(view);
    }

    public void addCallout(View view, double x, double y, Float anchorX, Float anchorY) {
        calloutLayout.addMarker(view, absoluteX(x), absoluteY(y), anchorX, anchorY);
    }

    // The real view stops and restarts its tile threads; here tiles are asked for only when the view moves.
    public void pause() { }
    public void resume() { }

    public void destroy() {
        destroyed = true;
        removeCallbacks(showTiles);
    }

    @Override
    protected void onScaleChanged(float scale) {
        markerLayout.setScale(scale);
        calloutLayout.setScale(scale);
        scheduleTiles();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX() + getScrollX(), y = ev.getY() + getScrollY();
            for (int i = 0; i < calloutLayout.getChildCount(); i++) {
                View c = calloutLayout.getChildAt(i);
                if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return false;
            }
            calloutLayout.removeAllViews();
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scheduleTiles();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) scheduleTiles();
    }

    private void scheduleTiles() {
        removeCallbacks(showTiles);
        post(showTiles);
    }

    /** Keeps the tiles in view of the level serving the scale, asking the provider for new ones. */
    private void showTiles() {
        DetailLevelManager.DetailLevel level = detailLevelManager.getDetailLevelForScale(getScale());
        if (destroyed || bitmapProvider == null || level == null || getWidth() == 0 || getBaseWidth() == 0) return;
        double size = TILE_SIZE * getScale() / level.getScale();   // screen pixels per tile
        int lastCol = (int) Math.ceil(getBaseWidth() * level.getScale() / TILE_SIZE) - 1;
        int lastRow = (int) Math.ceil(getBaseHeight() * level.getScale() / TILE_SIZE) - 1;
        int col0 = (int) (getScrollX() / size), col1 = Math.min(lastCol, (int) ((getScrollX() + getWidth()) / size));
        int row0 = (int) (getScrollY() / size), row1 = Math.min(lastRow, (int) ((getScrollY() + getHeight()) / size));
        Map<String, ImageView> shown = new HashMap<>();
        for (int row = row0; row <= row1; row++) {
            for (int col = col0; col <= col1; col++) {
                String key = level.getData() + " " + col + " " + row;
                ImageView image = tiles.remove(key);
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    tileLayer.addView(image);
                    load(image, new Tile(col, row, level.getData()));
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) Math.ceil(size), (int) Math.ceil(size));
                lp.leftMargin = (int) (col * size);
                lp.topMargin = (int) (row * size);
                FrameLayout.LayoutParams old = (FrameLayout.LayoutParams) image.getLayoutParams();
                if (old.width != lp.width || old.leftMargin != lp.leftMargin || old.topMargin != lp.topMargin) {
                    image.setLayoutParams(lp);
                }
                shown.put(key, image);
            }
        }
        for (ImageView old : tiles.values()) {
            tileLayer.removeView(old);
        }
        tiles.clear();
        tiles.putAll(shown);
    }

    private void load(final ImageView image, final Tile tile) {
        final BitmapProvider provider = bitmapProvider;
        final Context context = getContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final Bitmap bitmap = provider.getBitmap(tile, context);
            image.post(() -> image.setImageBitmap(bitmap));
        });
    }
}
