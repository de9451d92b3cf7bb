/*
 * Builds the activity under Robolectric with native graphics and connects the service it asks for
 * by hand, since Robolectric starts and binds no real service. launch is also the setup of the
 * other test classes, so each test begins with the game created, visible and bound. start then
 * draws the decor view into a bitmap and writes it out as a PNG.
 */
package com.velledex.Strike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in its host, Android, which here is Robolectric, and writes a screenshot of its
 * window to target/strike.png. Run it with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	/**
	 * Launches Strike as Android does, and does the host's part for MainService: creates it for
	 * the start command that Strike sends, and hands its binder to Strike's bindService.
	 */
	public static ActivityController<Strike> launch() {
		ActivityController<Strike> controller = Robolectric.buildActivity(Strike.class).create();
		Application app = RuntimeEnvironment.getApplication();
		// The intent Strike passed to startService while it was created; the lines below need it,
		// and its component, to be non-null.
		Intent started = shadowOf(app).getNextStartedService();
		// Runs onCreate and then onStartCommand with no flags and start id 1, as a first start
		// from the host would.
		MainService service = Robolectric.buildService(MainService.class, started).create()
				.startCommand(0, 1).get();
		// Registered before start(), so that a bindService made by the lifecycle calls below gets
		// this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(),
				service.onBind(started));
		controller.start().resume().visible();
		// Runs work posted to the main looper, such as the service-connected callback, so callers
		// see the binding done.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void start() throws Exception {
		View window = launch().get().getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so this relies on visible() having
		// laid the window out.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// A relative path, resolved against the working directory, which under Maven is the module
		// root.
		try (FileOutputStream out = new FileOutputStream("target/strike.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
