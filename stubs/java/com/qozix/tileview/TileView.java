// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qozix.tileview.detail.DetailLevelManager;
import com.qozix.tileview.geom.CoordinateTranslater;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A map view: positions are in the coordinates of defineBounds. Draws the 256-pixel tiles of the
 * detail level serving the current scale that cover the visible area, asking the BitmapProvider
 * for them on background threads; holds a marker layer and a callout layer above the tiles.
 * A touch on the map outside the callouts closes them.
 */
public class TileView extends ZoomPanLayout {
    private static final int TILE_SIZE = 256;

    private final DetailLevelManager detailLevelManager = new DetailLevelManager();
    private final CoordinateTranslater coordinateTranslater = new CoordinateTranslater();
    private final MarkerLayout markerLayout;
    private final MarkerLayout calloutLayout;
    private BitmapProvider bitmapProvider;
    private boolean transitionsEnabled, shouldRenderWhilePanning, shouldRecycleBitmaps, shouldLoopScale;
    private boolean paused, destroyed, renderPosted;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private final Map<Long, Bitmap> tiles = new HashMap<>();
    private final Set<Long> pending = new HashSet<>();
    private DetailLevelManager.DetailLevel renderedLevel;
    private int levelsVersion = -1;
    private volatile int generation;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final Runnable renderRunnable = this::renderTiles;

    public TileView(Context context) {
        super(context);
        setWillNotDraw(false);
        markerLayout = new MarkerLayout(context);
        calloutLayout = new MarkerLayout(context);
        addView(markerLayout);
        addView(calloutLayout);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        coordinateTranslater.setSize(width, height);
        clearTiles();
    }

    public void defineBounds(double left, double top, double right, double bottom) {
        coordinateTranslater.setBounds(left, top, right, bottom);
    }

    public CoordinateTranslater getCoordinateTranslater() { return coordinateTranslater; }
    public DetailLevelManager getDetailLevelManager() { return detailLevelManager; }

    public void addDetailLevel(float scale, Object data) {
        detailLevelManager.addDetailLevel(scale, data);
        scheduleRender();
    }

    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;
        clearTiles();
        scheduleRender();
    }

    public void setTransitionsEnabled(boolean enabled) { transitionsEnabled = enabled; }
    /** false: no tiles are asked for during a drag, only when it ends. */
    public void setShouldRenderWhilePanning(boolean should) { shouldRenderWhilePanning = should; }
    public void setShouldRecycleBitmaps(boolean should) { shouldRecycleBitmaps = should; }
    public void setShouldLoopScale(boolean should) { shouldLoopScale = should; }

    public void scrollToAndCenter(double x, double y) {
        centerOn(absoluteX(x), absoluteY(y), getScale());
    }

    public void slideToAndCenter(double x, double y) {
        centerOn(absoluteX(x), absoluteY(y), getScale());
    }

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

    public void pause() { paused = true; }

    public void resume() {
        paused = false;
        scheduleRender();
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacks(renderRunnable);
        if (executor != null) executor.shutdownNow();
        clearTiles();
    }

    @Override
    protected void onScaleChanged(float scale) {
        markerLayout.setScale(scale);
        calloutLayout.setScale(scale);
        scheduleRender();
    }

    @Override
    protected void onTouchDown(float contentX, float contentY) {
        for (int i = 0; i < calloutLayout.getChildCount(); i++) {
            View c = calloutLayout.getChildAt(i);
            if (contentX >= c.getLeft() && contentX < c.getRight() && contentY >= c.getTop() && contentY < c.getBottom()) return;
        }
        calloutLayout.removeAllViews();
    }

    @Override
    protected void onDragEnd() {
        scheduleRender();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!isDragging() || shouldRenderWhilePanning) scheduleRender();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scheduleRender();
    }

    private void scheduleRender() {
        if (!renderPosted && !destroyed) {
            renderPosted = true;
            mainHandler.post(renderRunnable);
        }
    }

    private void clearTiles() {
        generation++;
        tiles.clear();
        pending.clear();
        renderedLevel = null;
        invalidate();
    }

    /** Asks for the missing visible tiles of the level serving the scale; drops the others. */
    private void renderTiles() {
        renderPosted = false;
        if (paused || destroyed || bitmapProvider == null || getWidth() == 0 || getHeight() == 0) return;
        if (levelsVersion != detailLevelManager.getVersion()) {
            levelsVersion = detailLevelManager.getVersion();
            clearTiles();
        }
        DetailLevelManager.DetailLevel level = detailLevelManager.getDetailLevelForScale(getScale());
        if (level == null || getBaseWidth() == 0 || getBaseHeight() == 0) return;
        if (level != renderedLevel) {
            clearTiles();
            renderedLevel = level;
        }
        double factor = TILE_SIZE * getScale() / level.getScale(); // screen pixels per tile
        int lastCol = (int) Math.ceil(getBaseWidth() * level.getScale() / TILE_SIZE) - 1;
        int lastRow = (int) Math.ceil(getBaseHeight() * level.getScale() / TILE_SIZE) - 1;
        int col0 = Math.max(0, (int) (getScrollX() / factor)), col1 = Math.min(lastCol, (int) ((getScrollX() + getWidth()) / factor));
        int row0 = Math.max(0, (int) (getScrollY() / factor)), row1 = Math.min(lastRow, (int) ((getScrollY() + getHeight()) / factor));
        Set<Long> visible = new HashSet<>();
        for (int row = row0; row <= row1; row++) {
            for (int col = col0; col <= col1; col++) {
                long key = ((long) col << 32) | row;
                visible.add(key);
                if (!tiles.containsKey(key) && pending.add(key)) request(new Tile(col, row, level.getData()), key);
            }
        }
        tiles.keySet().retainAll(visible);
        invalidate();
    }

    private void request(final Tile tile, final long key) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2, r -> {
                Thread thread = new Thread(r, "TileView tiles");
                thread.setDaemon(true);
                return thread;
            });
        }
        final int gen = generation;
        final BitmapProvider provider = bitmapProvider;
        final Context context = getContext();
        executor.execute(() -> {
            Bitmap bitmap = null;
            if (gen != generation) return; // tile set or level changed while queued
            try {
                bitmap = provider.getBitmap(tile, context);
            } catch (RuntimeException e) {
                // a failed tile stays empty and is asked for again at the next render
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (gen != generation || destroyed) return;
                pending.remove(key);
                if (result != null) {
                    tiles.put(key, result);
                    invalidate();
                }
            });
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DetailLevelManager.DetailLevel level = renderedLevel;
        if (level == null) return;
        float perLevelPixel = getScale() / level.getScale();
        float levelWidth = getBaseWidth() * level.getScale(), levelHeight = getBaseHeight() * level.getScale();
        for (Map.Entry<Long, Bitmap> e : tiles.entrySet()) {
            int col = (int) (e.getKey() >> 32), row = (int) (long) e.getKey();
            rect.set(col * TILE_SIZE * perLevelPixel, row * TILE_SIZE * perLevelPixel,
                    Math.min((col + 1) * TILE_SIZE, levelWidth) * perLevelPixel,
                    Math.min((row + 1) * TILE_SIZE, levelHeight) * perLevelPixel);
            canvas.drawBitmap(e.getValue(), null, rect, paint);
        }
    }
}
