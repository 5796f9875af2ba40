// Stand-in for TileView 2.x (com.qozix.tileview): not served by any registry here, and a map
// renderer, so it is not rebuilt. Only the members the app calls, written from the callers.
package com.qozix.tileview.tiles;

/**
 * One tile of a detail level: its column and row in the level's grid of 256-pixel tiles, and the
 * data given to addDetailLevel for that level (the app's URL pattern with %d_%d).
 */
public class Tile {
    private final int column;
    private final int row;
    private final Object data;

    public Tile(int column, int row, Object data) {
        this.column = column;
        this.row = row;
        this.data = data;
    }

    public int getColumn() { return column; }
    public int getRow() { return row; }
    public Object getData() { return data; }
}
