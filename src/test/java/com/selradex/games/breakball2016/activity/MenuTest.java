/*
 * Checks the menu and the screens it opens: splash, exit dialog, options, help, market, records,
 * game results and puzzle schemes. idleUntil polls a condition, sleeping and draining the main
 * looper so that background threads can post their results. Tests that need the records service
 * start it with Start.startRecordsService and stop it in finally. resetSession restores the static
 * preferences, which outlive each activity.
 */
package com.selradex.games.breakball2016.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.servicegateway.Invoker;
import com.selradex.games.breakball2016.servicegateway.parameter.InsertRequestParameters;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import recordsservice.RecordsService;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void resetSession() {
		MainActivity.lowResolution = false;
		MainActivity.preferenceSoundFX = true;
		MainActivity.preferenceMusic = true;
	}

	/** Lets background threads work and the main looper run until the condition holds. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Fails after 300 rounds of 30 ms (about 9 s), so a condition that never holds fails the
		// test instead of hanging it.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue(i < 300);
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void splashFillsItsBarThenOpensTheMenuAndClosesOnOk() throws Exception {
		WelcomePageActivity splash = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		Intent[] started = new Intent[1];
		// The intent is stored in a one-element array because a lambda can only capture
		// effectively final locals.
		idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// When the menu starts, the progress bar reads 50.
		assertEquals(50, ((ProgressBar) splash.findViewById(R.id.progressbar_Horizontal)).getProgress());
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		// A cancelled result keeps the splash open; RESULT_OK finishes it.
		shadowOf(splash).receiveResult(started[0], Activity.RESULT_CANCELED, null);
		assertFalse(splash.isFinishing());
		shadowOf(splash).receiveResult(started[0], Activity.RESULT_OK, null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftOrRecreatedWhileLoadingOpensTheMenuOnce() throws Exception {
		// One splash is finished while it loads, and another is recreated partway through. After
		// the first menu start, waiting 500 ms and idling again starts nothing more.
		Robolectric.buildActivity(WelcomePageActivity.class).setup().get().finish();
		ActivityController<WelcomePageActivity> rotated = Robolectric.buildActivity(WelcomePageActivity.class).setup();
		rotated.recreate();
		idleUntil(() -> shadowOf(rotated.get()).getNextStartedActivity() != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(rotated.get()).getNextStartedActivity());
		// The result is delivered straight to the TERMINATED request code, with no start intent.
		rotated.get().onActivityResult(WelcomePageActivity.TERMINATED, Activity.RESULT_OK, null);
	}

	@Test
	public void backAsksBeforeClosingTheMenu() {
		MainActivity menu = menu();
		// Back only shows the confirmation. The menu finishes, with RESULT_OK, once the positive
		// button is pressed.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure You Want to Exit?", shadowOf(dialog).getMessage());
		assertFalse(menu.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void lowDensityScreensUseTheLowBackgroundsWithoutSpacers() {
		// Under ldpi the menu sets lowResolution, hides both spacer views and uses the low puzzle
		// background. Constant states are compared because each drawable is a separate instance.
		MainActivity menu = menu();
		assertTrue(MainActivity.lowResolution);
		assertEquals(View.GONE, menu.findViewById(R.id.invisibile1).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.invisibile2).getVisibility());
		Drawable low = menu.getDrawable(R.drawable.buttonmain_puzzle_low);
		assertSame(low.getConstantState(), menu.findViewById(R.id.puzzlelayout).getBackground().getConstantState());
	}

	@Test
	public void optionsAreKeptOnlyWhenOkIsPressed() {
		MainActivity menu = menu();
		// The sound toggle takes effect only through OK. In the second round the music toggle is
		// dropped by cancel, and sound stays off from the first round.
		menu.findViewById(R.id.button_opzioni).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.soundsfxcheck).performClick();
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(MainActivity.preferenceSoundFX);
		assertTrue(MainActivity.preferenceMusic);

		menu.findViewById(R.id.button_opzioni).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.musicacheck).performClick();
		dialog.cancel();
		assertTrue(MainActivity.preferenceMusic);
		assertFalse(MainActivity.preferenceSoundFX);
	}

	@Test
	public void helpPagesThroughFourImagesAndLeavesWithItsResult() {
		MainActivity menu = menu();
		menu.findViewById(R.id.button_info).performClick();
		Help help = Robolectric.buildActivity(Help.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		View image = help.findViewById(R.id.help_image);
		View next = help.findViewById(R.id.butt_next);
		Drawable page = image.getBackground();
		// Three nexts show three new backgrounds, four pages in all. On the last page next is
		// hidden and the main button appears.
		for (int i = 1; i <= 3; i++) {
			next.performClick();
			assertNotSame(page, image.getBackground());
			page = image.getBackground();
		}
		assertEquals(View.GONE, next.getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.butt_main).getVisibility());
		help.findViewById(R.id.butt_back).performClick();
		// Help.pagina counts from 0, so back from the fourth page gives 2. Main finishes Help with
		// its fixed result code and resets the page to 0.
		assertEquals(2, Help.pagina);
		assertEquals(View.VISIBLE, next.getVisibility());
		help.findViewById(R.id.butt_main).performClick();
		assertTrue(help.isFinishing());
		assertEquals(888886665, shadowOf(help).getResultCode());
		assertEquals(0, Help.pagina);
	}

	@Test
	public void marketOpensTheStoreOrDoesNothingWithoutIt() {
		MainActivity menu = menu();
		menu.findViewById(R.id.button_market).performClick();
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The store is opened with ACTION_VIEW on a market search URI.
		assertEquals("market://search?q=pub:Example+Studio", market.getDataString());

		// With checkActivities on and nothing to handle the URI, no activity starts and the menu
		// stays open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu.findViewById(R.id.button_market).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void recordsOfflineShowTheConnectionProblem() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, records show the connection dialog and start nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity menu = menu();
		menu.findViewById(R.id.button_classifica).performClick();
		assertEquals("Problems with the connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void recordsOnlineOpenPageOneOfTheClassicRanking() throws Exception {
		RecordsService service = Start.startRecordsService();
		try {
			// Two classic records and one endless record are inserted. The classic list read for
			// the menu holds two, with Al's 900 first at position 1.
			Invoker.invokeServiceInsert(new InsertRequestParameters("Bo", "2", 300, "C"));
			Invoker.invokeServiceInsert(new InsertRequestParameters("Al", "5", 900, "C"));
			Invoker.invokeServiceInsert(new InsertRequestParameters("Cy", "1", 999, "E"));
			MainActivity menu = menu();
			menu.findViewById(R.id.button_classifica).performClick();
			// The loading dialog shows during the read and is gone once records opens with type
			// "C".
			assertTrue(menu.catDialog.isShowing());
			Intent[] started = new Intent[1];
			idleUntil(() -> (started[0] = shadowOf(menu).getNextStartedActivity()) != null);
			assertEquals(RecordsActivity.class.getName(), started[0].getComponent().getClassName());
			assertEquals("C", started[0].getStringExtra("tipogioco"));
			assertFalse(menu.catDialog.isShowing());
			assertEquals(2, MainActivity.listaLettaNelMain.size());
			assertEquals("Al", MainActivity.listaLettaNelMain.get(0).get(Invoker.KEY_NOMECOGNOME));
			assertEquals("1", MainActivity.listaLettaNelMain.get(0).get(Invoker.KEY_POSIZIONE));
		} finally {
			service.stop();
		}
	}

	@Test
	public void gameResultsReplayTheModeOrOpenTheSubmitScreen() {
		MainActivity menu = menu();
		menu.findViewById(R.id.actionlayout).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		BaseGame.livelloSessione = 3;
		// A restart result replays the same mode's class and resets the level from 3 to 0. A menu
		// result starts nothing. A submit result opens records for "C" with the popup requested.
		shadowOf(menu).receiveResult(game, BaseGame.EXIT_FOR_RESTART, null);
		assertEquals(ClassicGame.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, BaseGame.livelloSessione);

		shadowOf(menu).receiveResult(game, BaseGame.EXIT_FOR_MENU, null);
		assertNull(shadowOf(menu).getNextStartedActivity());
		shadowOf(menu).receiveResult(game, BaseGame.EXIT_FOR_SUBMIT, null);
		Intent records = shadowOf(menu).getNextStartedActivity();
		assertEquals(RecordsActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("C", records.getStringExtra("tipogioco"));
		assertEquals("true", records.getStringExtra("mostrapopup"));
	}

	@Test
	public void schemesAreReadFromTheServiceThirteenLinesEach() throws Exception {
		// The built-in schemes are kept aside so that finally can restore the static array.
		int[][][] builtIn = SchemiPuzzle.schemi;
		RecordsService service = Start.startRecordsService();
		File file = File.createTempFile("schemi", ".txt");
		try {
			menu().caricaSchemi();
			// Without a schemes property, caricaSchemi loads a new array equal to the built-in
			// one.
			assertNotSame(builtIn, SchemiPuzzle.schemi);
			assertTrue(Arrays.deepEquals(builtIn, SchemiPuzzle.schemi));

			StringBuilder text = new StringBuilder();
			for (int scheme = 0; scheme < 3; scheme++) {
				// Each scheme is a header line, three blank lines and nine rows: thirteen lines.
				// The third scheme has only three rows, so only two schemes load, and row 8 of
				// scheme 1 ends in 2.
				text.append("// header\n\n\n\n");
				for (int row = 0; row < (scheme < 2 ? 9 : 3); row++) {
					text.append(row == 8 ? "  {8,0,0,0,0,0," + (scheme + 1) + "}\n" : "  {1,2,3,4,5,6,7},\n");
				}
			}
			Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
			// The records service is pointed at the temporary file through this property.
			System.setProperty("recordsservice.schemes", file.getPath());
			menu().caricaSchemi();
			assertEquals(2, SchemiPuzzle.schemi.length);
			assertEquals("[1, 2, 3, 4, 5, 6, 7]", Arrays.toString(SchemiPuzzle.schemi[1][0]));
			assertEquals("[8, 0, 0, 0, 0, 0, 2]", Arrays.toString(SchemiPuzzle.schemi[1][8]));
		} finally {
			System.clearProperty("recordsservice.schemes");
			file.delete();
			service.stop();
			SchemiPuzzle.schemi = builtIn;
		}
	}
}
