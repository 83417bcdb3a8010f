/*
 * Holds one grid cell's entries and coordinates; GameMap sets hasLoaded once the entries' roles
 * have been added to a scene.
 */
package com.drararo.wallpaper.game;

public class GameRegion {
    public boolean hasLoaded;
    public GameEntry[] entries;
    public int row, col;

    public GameRegion(GameEntry[] entries, int row, int col) {
        this.entries = entries;
        this.row = row;
        this.col = col;
    }
}
