/*
 * Base for the Robolectric tests, which plays the device's part. Before each test it gives every
 * media source a fixed duration, grants the phone-state permission with a device id, and builds
 * AndroidLauncher through its lifecycle. Its AndroidGraphics then gets a 1920 by 1080 surface
 * backed by a GL10 proxy. Tests drive the game with frame, play, tap, back and answerName, and
 * each of these ends in a frame so the next assertion sees the result.
 */
package com.tornelio.animalworld;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tornelio.animalworld.android.AndroidLauncher;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts AndroidLauncher as Android would and plays the device's part: the GL surface, the frames,
 * touches and the Back key.
 */
public abstract class GameRunner {
	/**
	 * The proxy answers glGetString with an OpenGL ES 2.0 version string and returns null for
	 * every other call.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

	protected AndroidLauncher activity;
	protected AndroidGraphics graphics;
	protected animalworld game;

	@Before
	public void startDevice() {
		// Every media source reports a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		// Granting the permission and setting a device id gives any read of the device id a fixed
		// value, "device-1".
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("device-1");
		launch();
	}

	protected void launch() {
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		graphics = (AndroidGraphics) activity.getGraphics();
		// The surface is created and then sized, in that order, as a real surface would be.
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, 1920, 1080);
		game = (animalworld) activity.getApplicationListener();
	}

	protected void frame() {
		graphics.onDrawFrame(GL);
		// After each drawn frame the main looper is drained, so work posted to it (dialogs, ad
		// callbacks) has run before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays frames for the given real time. */
	protected void play(float seconds) {
		// Runs on real time with 20 ms sleeps, so each frame's delta roughly matches the wall
		// clock. The do-while always draws at least one frame, even for 0 seconds.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			frame();
		} while (System.nanoTime() < end);
	}

	/** Plays frames until the condition holds, for at most 10 s. */
	protected void playUntil(BooleanSupplier condition) {
		// The 10 s deadline is in nanoseconds, and each pass plays at least one frame of about 20
		// ms.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			play(0.02f);
		}
	}

	protected void toMenu() {
		// A non-null screenPlay marks the end of loading, and the extra 0.6 s lets the menu
		// settle.
		playUntil(() -> game.screenPlay != null);
		play(0.6f);
	}

	protected void tap(Actor actor) {
		// Takes the actor's centre to stage and then screen coordinates, the form MotionEvent
		// takes.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		game.mStage.stageToScreenCoordinates(p);
		View view = graphics.getView();
		long now = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point and time make one click.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
		frame();
	}

	/** Answers the name prompt that is showing; a null name cancels it. */
	protected void answerName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A null name presses the negative button, otherwise the text is typed in and confirmed.
		if (name == null) {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			((EditText) shadowOf(dialog).getView()).setText(name);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Two frames let the answer reach the game and its effect show.
		frame();
		frame();
	}

	protected void back() {
		View view = graphics.getView();
		// Back is sent to the game view as a key down and then a key up.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}
}
