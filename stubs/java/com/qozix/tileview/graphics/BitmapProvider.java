// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

/** Supplies the image of one tile. Called on a background thread; null leaves the tile empty. */
public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
