/*
 * Runs the ranking and more-apps screens against StubServer on a free local port, whose URLs are
 * passed in two system properties. Covers the name prompt and the ranking rows, the try-again path
 * when the server is down or a URL gives the wrong reply, and the app list. For the app list it
 * checks the loaded logos, the store link, and the web link used when the store app isn't there.
 * The ranking reply is applied on the next frame after it is posted.
 */
package com.tornelio.animalworld;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.tornelio.commons.MoreAppItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11 and 12 against the servers' stand-in, started on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest extends GameRunner {
	StubServer server;
	String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and apps.txt holds the apps the server lists.
		server = new StubServer(0, Paths.get("stubs/server/apps.txt"));
		base = "http://127.0.0.1:" + server.getPort();
		// JUnit runs the superclass @Before first, so the game is already launched here. The URLs
		// are set before any request is made.
		urls(base + "/ranking", base + "/moreapp.xml");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void urls(String ranking, String moreApp) {
		System.setProperty("animalworld.ranking.url", ranking);
		System.setProperty("animalworld.moreapp.url", moreApp);
	}

	void serverUpAgain() throws IOException {
		// Restarting on the same port keeps base valid.
		server = new StubServer(server.getPort(), Paths.get("stubs/server/apps.txt"));
	}

	/** The ranking reply arrives on the net thread; its rows stand only after the next frame. */
	List<String> rankingRows() throws InterruptedException {
		ScreenRanking ranking = game.screenRanking;
		// Waits up to 10 s (500 × 20 ms) for the reply to post a runnable to the activity. Until a
		// frame runs it, the group's top child is not yet the ScrollPane.
		for (int i = 0; i < 500 && activity.getRunnables().isEmpty(); i++) Thread.sleep(20);
		assertFalse(ranking.mGroup.getChildren().peek() instanceof ScrollPane);
		frame();
		List<String> texts = new ArrayList<String>();
		// Cells come in table order: for each row the name, then the score.
		for (Actor cell : ((Table) ((ScrollPane) ranking.mGroup.getChildren().peek()).getActor()).getChildren())
			texts.add(((Label) cell).getText().toString());
		return texts;
	}

	@Test
	public void rankingFromTheMenuAsksForANameAndListsTheRows() throws Exception {
		// A direct request stores another device's score of 500, so the list has a row above the
		// player's.
		try (InputStream in = new URL(base + "/ranking?app=hsanimalworld&action=getranking&deviceid=other&name=Zed&score=500").openStream()) {
			in.readAllBytes();
		}
		game.mGameOption.setBestScore(30);
		toMenu();
		ScreenSplash menu = game.screenLoading;
		tap(menu.mib_ranking);
		answerName("");
		answerName(null);
		assertEquals(Touchable.enabled, menu.mib_ranking.getTouchable());
		tap(menu.mib_ranking);
		answerName("Ann");
		assertSame(game.screenRanking, game.getScreen());
		// Ranked rows carry a number before the name. The last row, without a number, repeats the
		// player's own name and score.
		assertEquals(Arrays.asList("1.  Zed", "500", "2.  Ann", "30", "      Ann", "30"), rankingRows());

		back();
		play(0.7f);
		assertSame(game.screenLoading, game.getScreen());
	}

	@Test
	public void rankingFailuresShowTryAgainUntilTheServerAnswers() throws Exception {
		game.mGameOption.setUserName("Ann");
		// With the server down, the request fails and the try-again button appears.
		server.stop();
		toMenu();
		tap(game.screenLoading.mib_ranking);
		ScreenRanking ranking = game.screenRanking;
		playUntil(() -> ranking.mib_tryagain != null && ranking.mib_tryagain.hasParent());
		play(0.6f);
		assertEquals("Can't load data. Try again please!", ranking.l_error.getText().toString());

		serverUpAgain();
		// One URL the server doesn't serve, and one that returns the app list instead of ranking
		// data. Each tap takes the button away until the new failure puts it back.
		for (String url : new String[]{base + "/missing", base + "/moreapp.xml"}) {
			urls(url, "");
			tap(ranking.mib_tryagain);
			assertFalse(ranking.mib_tryagain.hasParent());
			playUntil(() -> ranking.mib_tryagain.hasParent());
		}

		urls(base + "/ranking", "");
		tap(ranking.mib_tryagain);
		// Ann has no best score in this test, so she ranks with 0.
		assertEquals(Arrays.asList("1.  Ann", "0", "      Ann", "0"), rankingRows());
	}

	@Test
	public void moreAppsListsTheAppsLoadsTheirLogosAndOpensTheStore() {
		toMenu();
		tap(game.screenLoading.mib_moreapp);
		ScreenMoreApp moreApp = game.screenMoreApp;
		// Logos download on their own threads, so the test waits for the third one.
		playUntil(() -> moreApp.moreapp_item != null && moreApp.moreapp_item[2].i_icon_logo != null);
		assertEquals(3, moreApp.moreapp_item.length);
		assertEquals("Sample Puzzle", moreApp.moreapp_item[0].l_name.getText().toString());
		// A name that fits the row alone but not beside the icon is cut to the glyphs that fit there.
		assertEquals("Sample Music Studi...", moreApp.moreapp_item[2].l_name.getText().toString());
		// Each logo is shown 100 units wide.
		for (MoreAppItem item : moreApp.moreapp_item) assertEquals(100, item.i_icon_logo.getWidth(), 0);

		tap(moreApp.moreapp_item[1].i_icon_download);
		assertEquals("market://details?id=com.example.samplepaint", shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, only intents that resolve can start, and only the web link has
		// a handler registered. The second tap therefore shows the fallback to the store's web
		// page.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.samplepaint"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(moreApp.moreapp_item[1].i_icon_download);
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

		back();
		play(0.7f);
		assertSame(game.screenLoading, game.getScreen());
	}

	@Test
	public void moreAppsFailuresShowTryAgainUntilTheListArrives() throws Exception {
		server.stop();
		toMenu();
		tap(game.screenLoading.mib_moreapp);
		ScreenMoreApp moreApp = game.screenMoreApp;
		playUntil(() -> moreApp.mib_tryagain != null && moreApp.mib_tryagain.hasParent());
		play(0.6f);
		assertEquals("Can't load data. Try again please!", moreApp.l_error.getText().toString());

		serverUpAgain();
		// Both URLs return ranking replies instead of the app list, and each counts as a failure.
		for (String url : new String[]{base + "/ranking", base + "/ranking?app=hsanimalworld&action=getranking&deviceid=d"}) {
			urls("", url);
			tap(moreApp.mib_tryagain);
			assertFalse(moreApp.mib_tryagain.hasParent());
			playUntil(() -> moreApp.mib_tryagain.hasParent());
		}

		urls("", base + "/moreapp.xml");
		tap(moreApp.mib_tryagain);
		playUntil(() -> moreApp.moreapp_item != null);
		assertNotNull(moreApp.moreapp_item[0].l_name);
	}
}
