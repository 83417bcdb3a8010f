/*
 * Builds a GameScene the way its caller does. A 200 x 480 GameMap holds Stone entries in region 0
 * (one entry) and region 3 (two entries). A Stone at (160, 240) is made the principal role of a
 * 320 x 480 scene. One test checks that moving the principal role loads regions once and keeps it
 * centred. The other checks that directly loaded entries are offset by the viewport.
 */
package com.drararo.wallpaper.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.drararo.wallpaper.Scene;
import com.drararo.wallpaper.SceneContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game scene as its caller builds one: a map of 200 x 480 cells and a principal role. */
@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {

	/** A role the map can build from an entry. */
	public static class Stone extends GameRole {
		public Stone(Scene scene) {
			super(scene);
			// Each Stone gets its own blank image, and the first test paints the hero's image red
			// to find it on screen.
			setImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		}
	}

	private GameScene scene;
	private Stone hero;

	@Before
	public void build() {
		GameMap map = new GameMap(200, 480);
		map.fillGameRegion(0, 0, new GameEntry(Stone.class, 50, 100));
		map.fillGameRegion(3, 0, new GameEntry(Stone.class, 650, 100), new GameEntry(Stone.class, 700, 200));
		scene = new GameScene(new SceneContext() {
			public Context getAppContext() {
				return RuntimeEnvironment.getApplication();
			}

			public void invalidate() {
			}
		}, map);
		scene.setBounds(0, 0, 320, 480);
		hero = new Stone(scene);
		hero.moveTo(160, 240);
		scene.addRole(hero);
		scene.setPrincipalRole(hero);
	}

	@Test
	public void rollingLoadsEachRegionOnceAndKeepsThePrincipalRoleCentred() {
		scene.makePrincipalRoleInCenter(true);
		// Centring alone loads region 0, giving 2 roles: the hero and one stone.
		assertEquals(2, scene.roleSize());

		hero.move(300, 0);
		// Moving 300 px to the right adds region 3's two stones, giving 4. Moving back and forward
		// again must keep 4, so a region is loaded only once.
		assertEquals(4, scene.roleSize());
		// The viewport follows the hero so that the hero sits at (160, 240) within 1 px.
		assertEquals(hero.getX(), scene.getViewportX() + 160, 1);
		assertEquals(hero.getY(), scene.getViewportY() + 240, 1);

		// Drawn, the centred role is in the middle of the screen.
		hero.getImage().eraseColor(Color.RED);
		Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		scene.draw(new Canvas(screen));
		assertEquals(Color.RED, screen.getPixel(160, 240));

		hero.move(-300, 0);
		hero.move(300, 0);
		assertEquals(4, scene.roleSize());
	}

	@Test
	public void entriesLoadedDirectlyComeAtTheirPlaceMovedByTheViewport() {
		// After a roll of 100 px on x and 0 on y, an entry at (20, 30) must appear at (120, 30).
		scene.roll(100, 0);
		scene.loadGameEntries(new GameEntry[] { new GameEntry(Stone.class, 20, 30) });

		Stone loaded = (Stone) scene.getRole(0);
		assertEquals(120, loaded.getX(), 0);
		assertEquals(30, loaded.getY(), 0);
	}
}
