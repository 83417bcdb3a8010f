package com.drararo.wakingyo;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: runs the program on Robolectric, its Android host here, doing only
 * the host's part. It starts the activity, lets the pond run, touches the water, and writes what
 * the activity shows; then it attaches the wallpaper's engine as the system does, shows it, and
 * writes its frame too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private static final File SCREENS = new File("target/screens");

	@Test
	public void run() throws Exception {
		SCREENS.mkdirs();

		WaKingyoActivity activity = Host.start(new Intent());
		Host.run(activity, 3000);
		Host.tap(activity, 160, 200);
		Host.run(activity, 1200);
		write(Host.window(activity), "activity.png");

		WakingyoService.WakingyoEngine engine = Host.attachEngine(false);
		Bitmap frame = Host.giveSurface(engine);
		Host.show(engine, true);
		Host.idle(3000);
		write(frame, "wallpaper.png");
	}

	private static void write(Bitmap bitmap, String name) throws Exception {
		File file = new File(SCREENS, name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
