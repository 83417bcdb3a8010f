/*
 * Keeps a sparse grid of regions and loads a region's roles into the scene once the visible
 * rectangle covers its cell. loadGameRoles turns pixel bounds into an inclusive range of cell
 * indices and skips the work when the range lies inside the last one scanned. For an empty cell it
 * asks generateGameRegion, which returns null here, so only cells filled beforehand load. A
 * region's roles are added at most once.
 */
package com.drararo.wallpaper.game;

import android.graphics.Rect;

import com.drararo.wallpaper.util.DynamicArray2D;

public class GameMap {

	private int mCellWidth, mCellHeight;
	private DynamicArray2D<GameRegion> mGameCells;
	private Rect mVisibleBounds;

	public GameMap(int cellwidth, int cellheight) {
		mCellWidth = cellwidth;
		mCellHeight = cellheight;
		mGameCells = new DynamicArray2D<GameRegion>();
		mVisibleBounds = new Rect();
	}

	/**
	 * The grid is read with the horizontal cell index first, so row here must be the x cell index
	 * and col the y cell index.
	 */
	public void fillGameRegion(int row, int col, GameEntry... entries) {
		mGameCells.put(new GameRegion(entries, row, col), row, col);
	}

	protected void loadGameRoles(Rect bounds, GameScene scene) {
		// Integer division turns pixels into cells: with 100 by 100 cells, bounds (250, 120, 730,
		// 600) give cells 2 to 7 across and 1 to 6 down, both ends included.
		int left = bounds.left / mCellWidth;
		int right = bounds.right / mCellWidth;
		int top = bounds.top / mCellHeight;
		int bottom = bounds.bottom / mCellHeight;
		// cache
		if (!mVisibleBounds.contains(left, top, right, bottom)) {
			mVisibleBounds.set(left, top, right, bottom);
			for (int row = left; row <= right; row++) {
				for (int col = top; col <= bottom; col++) {
					GameRegion region = mGameCells.get(row, col);
					if (region != null) {
						initGameRegion(region, scene);
					} else {
						GameEntry[] entries = generateGameRegion(row, col);
						if (entries != null) {
							GameRegion r = new GameRegion(entries, row, col);
							mGameCells.put(r, row, col);
							initGameRegion(r, scene);
						}
					}
				}
			}
		}
	}

	private void initGameRegion(GameRegion region, GameScene scene) {
		// The flag stops a later scan over the same cell from adding its roles again.
		if (!region.hasLoaded) {
			// The roles are placed at their map positions, then moved by the viewport origin.
			scene.loadGameEntries(region.entries);
			region.hasLoaded = true;
		}
	}

	/**
	 * Hook that supplies entries for an empty cell; a non-null result is stored in the grid, while
	 * null leaves the cell empty to be asked again on the next scan.
	 */
	public GameEntry[] generateGameRegion(int row, int col) {
		return null;
	}
}
