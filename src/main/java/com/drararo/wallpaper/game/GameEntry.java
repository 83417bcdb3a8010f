/*
 * Stores a role class and a map position, and builds the role on request through reflection,
 * placing it at that position.
 */
package com.drararo.wallpaper.game;

import com.drararo.wallpaper.Scene;

/**
 * 游戏实体占位元素，<br>
 * 它在地图中以标示散落在各地的“势力”，在需要时通过一定机制对该“势力”的行为做出姿态
 */
public class GameEntry {
	
	private GameRole role;
	private Class<? extends GameRole> roleClass;
	private int x, y;

	public GameEntry(Class<? extends GameRole> roleClass, int x, int y) {
		this.roleClass = roleClass;
		this.x = x;
		this.y = y;
	}
	
	public GameRole initialize(Scene scene){
		try {
			// Needs a public constructor taking a Scene; any failure becomes a RuntimeException
			// without the cause. Each call builds a new role and replaces the stored one.
			role = roleClass.getConstructor(Scene.class).newInstance(scene);
			role.moveTo(x, y);
			return role;
		} catch (Exception e) {
			throw new RuntimeException("the role can't be initialize !");
		}
	}

	public boolean hasInitalized() {
		return role != null;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public GameRole getRole() {
		return role;
	}
}
