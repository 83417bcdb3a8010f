/*
 * A Role that reports each move to one optional position listener and keeps a visibility flag,
 * calling onVisibleChanged only when the flag really changes. GameScene registers itself as this
 * listener on its principal role, to keep that role centred.
 */
package com.drararo.wallpaper.game;

import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.Scene;

public class GameRole extends Role {

    public static interface OnRolePositionChangedListener {
        public void onRolePositionChanged(float newx, float newy);
    }

    /**
     * Starts false, so setVisible(false) on a new role triggers no change callback.
     */
    private boolean mVisible = false;

    /**
     * A single listener; setting another replaces it.
     */
    private OnRolePositionChangedListener mPositionListener;

    public GameRole(Scene scene) {
        super(scene);
    }

    public void setOnRolePositionChangedListener(OnRolePositionChangedListener listener) {
        mPositionListener = listener;
    }

    /**
     * Every move, moveTo included, tells the listener the new centre.
     */
    @Override
    public void move(float x, float y) {
        super.move(x, y);
        if (mPositionListener != null) {
            mPositionListener.onRolePositionChanged(getX(), getY());
        }
    }

    public void setVisible(boolean visible) {
        if (visible != mVisible) {
            // The hook runs before the flag is updated.
            onVisibleChanged(visible);
        }
        mVisible = visible;
    }

    public void onVisibleChanged(boolean visible) {
    }
}
