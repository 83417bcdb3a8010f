/*
 * Robolectric tests for stunning a fish by tapping it and for how accelerometer tilt moves a
 * stunned fish. start() resets the process's statics, adds an accelerometer and starts the
 * activity. It then takes the first fish shown and places it at (160, 200), heading 90. The tests
 * tap the fish through Host, run the looper in 40 ms frames and check its position, its heading
 * and the window's pixels.
 */
package com.drararo.wakingyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.drararo.wakingyo.role.Kingyo;
import com.drararo.wakingyo.scene.WaKingyoScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Stunning a fish, and the tilt that moves a stunned fish. */
@RunWith(RobolectricTestRunner.class)
public class FishTest {

	/** The colour of background 0. */
	private static final int BACKGROUND = 0xff1e5a8c;

	private WaKingyoActivity activity;
	private Kingyo fish;

	@Before
	public void start() throws Exception {
		Host.newProcess();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// This has to be added before the activity starts, because onResume registers with the
		// default accelerometer, and there is none without it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Host.start(new Intent());
		WaKingyoScene scene = Host.scene();
		// Host.fish lists the visible fish in the order they were made, so this is the oldest one.
		fish = Host.fish(scene).get(0);
		// Heading right: swimming moves it along x.
		fish.moveTo(160, 200);
		fish.setDirection(90);
	}

	@Test
	public void elevenQuickTapsStunTheFishForTheChosenTime() {
		// Index 1 is a stun time of 5 s.
		Host.chooseStunTime(activity, 1);
		tapFish(10);
		float x = fish.getX();
		Host.run(activity, 400);
		// After ten taps the fish must still swim: either its heading has left 90, or it has moved
		// more than 5 px.
		assertTrue("still swimming after ten taps", fish.getDirection() != 90 || Math.abs(fish.getX() - x) > 5);

		fish.moveTo(160, 200);
		fish.setDirection(90);
		tapFish(11);
		float y = fish.getY();
		// 1200 ms is 30 frames of 40 ms.
		Host.run(activity, 1200);
		// Stunned, it drifts with the default tilt, upwards, and keeps its heading.
		assertEquals(160, fish.getX(), 3);
		assertTrue("drifted up", fish.getY() < y - 20);
		assertEquals(90, fish.getDirection());

		// Index 0, a stun time of 0 s, ends the stun.
		Host.chooseStunTime(activity, 0);
		Host.run(activity, 1500);
		assertTrue("swims again", fish.getDirection() != 90 || Math.abs(fish.getX() - 160) > 5);
	}

	@Test
	public void aStunnedFishLeavesPetalsAlone() throws Exception {
		tapFish(11);
		float y = fish.getY();
		// Petals added while the fish is stunned must not pull it off its drift.
		Host.scene().addPetals(4, 60, 420);
		Host.run(activity, 1200);
		assertEquals(160, fish.getX(), 3);
		assertTrue("drifted up", fish.getY() < y - 20);
		assertEquals(90, fish.getDirection());
	}

	@Test
	public void tiltDecidesWhereAStunnedFishDrifts() {
		tapFish(11);
		// A full 9.8 m/s² on x replaces the default upward drift with one to the right.
		tilt(9.8f, 0, 0);
		Host.run(activity, 400);
		assertTrue("drifted right", fish.getX() > 180);
		assertEquals(200, fish.getY(), 3);
		// Tilted flat to the right, the shadow falls 70 px to the left of the fish.
		int shadow = Host.window(activity).getPixel((int) fish.getX() - 70 + 20, (int) fish.getY() + 24);
		assertTrue("shadow " + Integer.toHexString(shadow), Color.blue(shadow) < Color.blue(BACKGROUND) - 20);
		// 140 px to the left is plain background, which bounds how far the shadow reaches.
		assertEquals(BACKGROUND, Host.window(activity).getPixel((int) fish.getX() - 140, (int) fish.getY() + 24));

		float x = fish.getX();
		tilt(-9.8f, 0, 0);
		// A drift of ten steps already under way ends first.
		Host.run(activity, 1200);
		assertTrue("drifted left", fish.getX() < x - 20);
	}

	/**
	 * Taps 20 px right of and below the fish's position, inside its image.
	 */
	private void tapFish(int times) {
		for (int i = 0; i < times; i++) {
			Host.tap(activity, (int) fish.getX() + 20, (int) fish.getY() + 20);
		}
	}

	private void tilt(float x, float y, float z) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
						.setValues(new float[] { x, y, z }).build());
	}
}
