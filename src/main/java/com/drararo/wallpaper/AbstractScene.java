/*
 * Holds a scene's roles, updating and drawing them in list order, and routes touches to the
 * topmost role that accepts one. The display zoom scales the canvas up when drawing and scales
 * touch coordinates down by the same factor, so roles work in unzoomed coordinates. A role that
 * accepts ACTION_DOWN keeps receiving MOVE and UP until UP clears it.
 */
package com.drararo.wallpaper;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.util.DeviceDisplay;
import com.drararo.wallpaper.util.PriorityList;
import com.drararo.wallpaper.util.Vector;

import java.util.List;

public class AbstractScene extends Panel implements Scene {

	protected float zoom;
	private Vector mLight;
	private List<Role> mRoleList;

	private Role mTouchedRole;
	
	// 显示密度，用于跨平台
	private DeviceDisplay display;

	public AbstractScene(SceneContext ctx) {
		super(ctx);

		display = new DeviceDisplay(ctx.getAppContext());
		// The zoom option is applied before zoom is first read, and calling setDisplayZoomOption
		// later updates zoom at once.
		setDisplayZoomOption(16);

		// 使用优先级队列
		mRoleList = new PriorityList<Role>();
	}

	public void setDisplayZoomOption(int option) {
		display.setZoomOption(option);
		zoom = display.getDisplayZoomByDefault();
	}

	// 更新角色状态
	@Override
	public void onPreDraw() {
		for (int i = 0; i < mRoleList.size(); i++) {
			mRoleList.get(i).update();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (int i = 0; i < mRoleList.size(); i++) {
			mRoleList.get(i).draw(canvas);
		}
		drawChildren(canvas);
	}

	public List<Role> getRoleList() {
		return mRoleList;
	}

	public boolean contains(Role role) {
		return mRoleList.contains(role);
	}

	@Override
	public SceneContext getContext() {
		return mCtx;
	}

	public void addRole(Role role) {
		mRoleList.add(role);
		role.onShown(this);
	}

	public int roleSize() {
		return mRoleList.size();
	}

	public Role getRole(int index) {
		return mRoleList.get(index);
	}

	public void removeRole(Role role) {
		mRoleList.remove(role);
	}

	@Override
	public boolean onTouchEvent(int action, int x, int y) {
		boolean consumed = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Walks from the end because later roles are drawn over earlier ones, so the topmost
			// role containing the point gets the first chance; only a role whose onTouch returns
			// true captures the gesture.
			for (int i = mRoleList.size() - 1; i >= 0; i--) {
				Role role = mRoleList.get(i);
				if (role.contains(x, y)) {
					if (role.onTouch(action, x, y)) {
						mTouchedRole = role;
						consumed = true;
						break;
					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (mTouchedRole != null) {
				consumed = mTouchedRole.onTouch(action, x, y);
				// Cleared so that the next gesture starts from a fresh hit test.
				mTouchedRole = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchedRole != null) {
				consumed = mTouchedRole.onTouch(action, x, y);
			}
			break;
		}

		return consumed;
	}

	@Override
	public Vector getLight() {
		return mLight;
	}

	public void setLight(Vector light) {
		mLight = light;
	}

	public void setSceneContext(SceneContext ctx) {
		mCtx = ctx;
	}


	@Override
	public boolean dispatchTouchEvent(int action, int x, int y) {

		// Undoes the canvas scale applied in draw: with zoom 2, a touch at (200, 100) reaches the
		// scene as (100, 50), and the int cast truncates.
		return super.dispatchTouchEvent(action, (int) (x / zoom),
				(int) (y / zoom));
	}

	@Override
	public void draw(Canvas canvas) {
		
		// Skips the save, scale and restore steps when no zoom applies; save and restore must stay
		// under the same test so they remain paired.
		if (zoom != 1) {
			// 开始计算画布
			canvas.save(Canvas.MATRIX_SAVE_FLAG);

			// 设置伸缩值
			canvas.scale(zoom, zoom);
		}
		
		super.draw(canvas);
		
		if (zoom != 1) {
			// 恢复计算
			canvas.restore();
		}
	}

	@Override
	public int getPreferredWidth() {
		return display.getDisplayScaledWidthByDefault();
	}

	@Override
	public int getPreferredHeight() {
		return display.getDisplayScaledHeightByDefault();
	}

	public float getDisplayZoom() {
		return zoom;
	}

}
