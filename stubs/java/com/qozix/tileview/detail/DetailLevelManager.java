// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview.detail;

import java.util.ArrayList;
import java.util.List;

/** The detail levels (scale + tile data) of a TileView, and which one serves a given scale. */
public class DetailLevelManager {

    public static class DetailLevel {
        private final float scale;
        private final Object data;

        DetailLevel(float scale, Object data) {
            this.scale = scale;
            this.data = data;
        }

        public float getScale() { return scale; }
        public Object getData() { return data; }
    }

    private final List<DetailLevel> levels = new ArrayList<>();

    public void resetDetailLevels() {
        levels.clear();
    }

    public void addDetailLevel(float scale, Object data) {
        levels.add(new DetailLevel(scale, data));
    }

    /** The smallest level at or above the scale (sharp enough), else the largest; null if none. */
    public DetailLevel getDetailLevelForScale(float scale) {
        DetailLevel best = null;
        DetailLevel largest = null;
        for (DetailLevel level : levels) {
            if (largest == null || level.scale > largest.scale) largest = level;
            if (level.scale >= scale && (best == null || level.scale < best.scale)) best = level;
        }
        return best != null ? best : largest;
    }
}
