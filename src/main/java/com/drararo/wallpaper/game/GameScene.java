package com.drararo.wallpaper.game;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.drararo.wallpaper.AbstractScene;
import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.SceneContext;

/**
 * 扩展场景，提供主角定位，主角自动居中及场景滚动功能
 * 
 */
public class GameScene extends AbstractScene implements
		GameRole.OnRolePositionChangedListener {


	private GameRole mPrincipalRole;
	/** 视窗区域 */
	private Rect mViewportBounds = new Rect();
	private boolean mPrincipalRoleCenterFlag;
	private GameMap mGameMap;

	public GameScene(SceneContext ctx, GameMap map) {
		super(ctx);
		this.mGameMap = map;
	}

	/**
	 * Adds each entry's role, placed at its map position moved by the viewport origin.
	 */
	public void loadGameEntries(GameEntry[] entries) {
		int view_x = getViewportX(), view_y = getViewportY();
		for (int i = 0; i < entries.length; i++) {
			GameRole role = entries[i].initialize(this);
			role.move(view_x, view_y);
			addRole(role);
		}
	}

	/**
	 * The principal role tells the scene whenever it moves.
	 */
	public void setPrincipalRole(GameRole role) {
		mPrincipalRole = role;
		role.setOnRolePositionChangedListener(this);
	}

	/**
	 * Centering needs the principal role and viewport bounds to be set.
	 */
	public void makePrincipalRoleInCenter(boolean flag) {
		mPrincipalRoleCenterFlag = flag;
		if (flag)
			doMakePrincipalRoleInCenter();
	}

	private void doMakePrincipalRoleInCenter() {
		// Rolls by the role's offset from the viewport centre. For example, a role at (500, 300)
		// with centre (240, 400) gives roll(260, -100).
		roll((int) mPrincipalRole.getX() - mViewportBounds.centerX(),
				(int) mPrincipalRole.getY() - mViewportBounds.centerY());
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		// Shifts the canvas back by the viewport origin, so the roles under the viewport are drawn.
		canvas.translate(-mViewportBounds.left, -mViewportBounds.top);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * The viewport takes the scene's size and keeps its origin.
	 */
	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);
		mViewportBounds.right = mViewportBounds.left + width;
		mViewportBounds.bottom = mViewportBounds.top + height;
	}

	protected void onViewportBoundsChanged(Rect bounds) {
	}

	/**
	 * 场景滚动
	 */
	public void roll(int distancex, int distancey) {
		Rect bounds = mViewportBounds;
		// Moves the viewport rect in place, then loads map cells under the new bounds before
		// notifying.
		bounds.offset(distancex, distancey);
		mGameMap.loadGameRoles(bounds, this);
		onViewportBoundsChanged(bounds);
	}

	@Override
	public void onRolePositionChanged(float x, float y) {
		// Keeps the principal role centred while the flag is on.
		if (mPrincipalRoleCenterFlag) {
			doMakePrincipalRoleInCenter();
		}
	}

	@Override
	public void addRole(Role role) {
		super.addRole(role);
		// Roles are told they are shown right after being added.
		role.onShown(this);
	}

	public int getViewportX() {
		return mViewportBounds.left;
	}

	public int getViewportY() {
		return mViewportBounds.top;
	}
}
