/*
 * Drives whole games through Robolectric. play opens the menu, taps a mode, builds the game
 * activity from the intent the menu started, and taps until loading ends. run advances the main
 * looper's clock, and tap sends a down and an up touch to the game's render surface. board, row
 * and droidCount treat the static BaseGame.droids array as digit strings, one character per column
 * of seven. Session state is static in BaseGame and MainActivity, so resetSession restores the
 * preferences before each test.
 */
package com.selradex.games.breakball2016.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.common.Droid;

import java.time.Duration;

import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/**
	 * Both are kept from the last play call, so a test can hand a game's result back to the menu
	 * with receiveResult.
	 */
	static MainActivity menu;
	static Intent gameIntent;

	@Before
	public void resetSession() {
		// These static values outlive every activity. Resetting them keeps a toggle made in one
		// test, such as sound off, out of the next.
		MainActivity.lowResolution = false;
		MainActivity.preferenceSoundFX = true;
		MainActivity.preferenceMusic = true;
		BaseGame.modalitaTurbo = false;
	}

	/** Opens the menu, taps a mode, starts the game that it asks for and taps start once loaded. */
	static BaseGame play(int modeLayout) throws Exception {
		menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(modeLayout).performClick();
		gameIntent = shadowOf(menu).getNextStartedActivity();
		// The game class is read from the started intent, so each mode runs the subclass the menu
		// chose.
		Class<? extends BaseGame> gameClass = Class.forName(gameIntent.getComponent().getClassName()).asSubclass(BaseGame.class);
		BaseGame game = Robolectric.buildActivity(gameClass, gameIntent).setup().get();
		// Loading runs off the main thread. Each round sleeps 20 ms, drains the looper and taps
		// near the bottom centre. After 500 rounds (about 10 s) the game is returned whatever its
		// status.
		for (int i = 0; i < 500 && BaseGame.gameStatus == Costants.STATUS_IN_LOADING; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			tap(game, game.cameraWidth / 2, game.cameraHeight - 10);
		}
		return game;
	}

	static void run(double seconds) {
		// Runs every message and delayed task due within the given time; for example, 7.5 becomes
		// 7500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	static void tap(BaseGame game, float x, float y) {
		// The render surface is the first child of the first child of the content view, and
		// touches have to reach that view.
		View surface = ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Down and up share one time and point, so the touch is a tap with no movement.
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void tap(BaseGame game, Sprite sprite) {
		tap(game, sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
	}

	static void tapCell(BaseGame game, int i, int j) {
		// Cell (i, j) must hold a droid, otherwise getSprite is called on null and throws.
		tap(game, BaseGame.droids[i][j].getSprite());
	}

	/** Lays out the bottom rows of the board ('.' empty, a digit a colour or bomb), emptying the rest. */
	static void board(BaseGame game, String... bottomRows) {
		int rows = BaseGame.TABLE_SIZE_Y;
		for (int j = 0; j < rows; j++) {
			// The strings fill the bottom rows in order. For example, with 10 rows and two
			// strings, row 8 takes the first string, row 9 the second, and rows 0 to 7 are
			// emptied. With no strings the whole board is cleared.
			String row = j >= rows - bottomRows.length ? bottomRows[j - (rows - bottomRows.length)] : ".......";
			for (int i = 0; i < 7; i++) {
				// Every cell is cleared first, so a digit replaces whatever droid the game had
				// placed there.
				game.cancellaDroid(i, j);
				if (row.charAt(i) != '.') {
					// Subtracting '0' turns the character into its digit, so '6' places code 6.
					game.addDroidColor(i, j, row.charAt(i) - '0');
				}
			}
		}
	}

	static String row(int j) {
		StringBuilder row = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			Droid droid = BaseGame.droids[i][j];
			// Empty cells print as '.' and others as their colour number, the same format board
			// reads.
			row.append(droid == null ? "." : String.valueOf(droid.getColor()));
		}
		return row.toString();
	}

	static int droidCount() {
		int count = 0;
		for (Droid[] column : BaseGame.droids) {
			for (Droid droid : column) {
				count += droid == null ? 0 : 1;
			}
		}
		return count;
	}

	static void back(BaseGame game) {
		// Only a key-down is sent. The 50 ms run lets the game react before the test checks the
		// pause state.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(0.05);
	}

	@Test
	public void classicGameFillsClearsAndAddsRows() throws Exception {
		BaseGame game = play(R.id.actionlayout);
		// After loading, the game waits in preparation. After 7.5 s it is in play at level 1, with
		// the middle row empty and the bottom row full.
		assertEquals(Costants.STATUS_IN_PREPARAZIONE, BaseGame.gameStatus);
		run(7.5);
		assertEquals(Costants.STATUS_IN_GIOCO, BaseGame.gameStatus);
		assertEquals(1, BaseGame.livelloSessione);
		int last = BaseGame.TABLE_SIZE_Y - 1;
		assertEquals(".......", row(last / 2));
		assertFalse(row(last).contains("."));

		int pending = game.contatoreDroid;
		run(1.3);
		// In 1.3 s two more droids join the row waiting to be added.
		assertEquals(pending + 2, game.contatoreDroid);

		board(game, "1......", "0001212");
		// The three 0s go: 200 becomes 197 and the score becomes 300. The 1 above column 0 falls,
		// and that column then closes right to column 2, giving ..11212.
		tapCell(game, 1, last);
		assertEquals(".......", row(last - 1));
		assertEquals("..11212", row(last));
		assertEquals(197, game.bricksToGoSessione);
		assertEquals(300, BaseGame.punteggioSessione);

		// Nine seconds later two rows have been pushed in, lifting the cleared row to last - 2,
		// and the last-row popup is on the scene.
		run(9);
		assertEquals(Costants.STATUS_IN_INFO_LAST_ROW, BaseGame.gameStatus);
		assertSame(game.mMainScene, game.popUpFinestraSpriteLastRow.getParent());
		assertEquals("..11212", row(last - 2));
		assertFalse(row(last - 1).contains(".") || row(last).contains("."));

		// Tapping the waiting row's strip closes the popup. 0.7 s later play resumes, 500 is added
		// to the score and the rows rise once more.
		tap(game, 10, game.posizioneYRigaTemporanea + game.sizeTarget / 2);
		run(0.7);
		assertEquals(Costants.STATUS_IN_GIOCO, BaseGame.gameStatus);
		assertNull(game.popUpFinestraSpriteLastRow.getParent());
		assertEquals(300 + 500, BaseGame.punteggioSessione);
		assertEquals("..11212", row(last - 3));
	}

	@Test
	public void classicLevelCompleteStartsAFasterLevel() throws Exception {
		BaseGame game = play(R.id.actionlayout);
		run(7.5);
		// With 3 bricks left, clearing three 0s ends the level. The popup appears within 0.1 s,
		// and 3.1 s later the game asks about the next level.
		game.bricksToGoSessione = 3;
		board(game, "0001212");
		tapCell(game, 0, BaseGame.TABLE_SIZE_Y - 1);
		run(0.1);
		assertSame(game.mMainScene, game.popUpMessageLevelcompleteSprite.getParent());
		run(3.1);
		assertEquals(Costants.STATUS_IN_ASK_TO_NEXT_LEVEL, BaseGame.gameStatus);

		// Music is turned off before tapping next, so the test can check the new level does not
		// start its music.
		MainActivity.preferenceMusic = false;
		tap(game, game.popUpButtonNextlevelSprite);
		assertEquals(2, BaseGame.livelloSessione);
		assertEquals(GameManager.getBricksToGoSessione(), game.bricksToGoSessione);
		// Level 2 resets the brick count from GameManager and adds droids faster than every 0.6 s.
		assertTrue(BaseGame.frequenzaAggiuntaDroid < 0.6f);
		assertFalse(game.backgroundMusicCurrent.isPlaying());
		run(2);
		assertEquals(Costants.STATUS_IN_GIOCO, BaseGame.gameStatus);
		assertNull(game.popUpMessageLevelcompleteSprite.getParent());
	}

	@Test
	public void classicLostGameSubmitsOnlyOnline() throws Exception {
		BaseGame game = play(R.id.actionlayout);
		run(7.5);
		// The board is emptied and a single droid is placed in the top row. 4.5 s later the game
		// is lost and its score is stored as the one to submit.
		board(game);
		game.addDroidColor(0, 0, 1);
		run(4.5);
		assertEquals(Costants.STATUS_IN_FAIL, BaseGame.gameStatus);
		assertSame(game.mMainScene, game.popUpMessageFailedSprite.getParent());
		assertEquals(BaseGame.punteggioSessione, RecordsActivity.punteggioToSubmit);

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so the second submit can restore it after the offline one.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(game, game.popUpButtonSubmitSprite);
		// Offline, submitting shows the connection dialog and the game stays open. Online, it
		// finishes with EXIT_FOR_SUBMIT.
		assertFalse(game.isFinishing());
		assertEquals("Problems with the connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		tap(game, game.popUpButtonSubmitSprite);
		assertTrue(game.isFinishing());
		assertEquals(BaseGame.EXIT_FOR_SUBMIT, shadowOf(game).getResultCode());
	}

	@Test
	public void pauseStopsRowsAndOffersResumeTogglesAndMenu() throws Exception {
		BaseGame game = play(R.id.actionlayout);
		run(7.5);
		back(game);
		assertTrue(game.pauseFlag);
		assertSame(game.mMainScene, game.popUpMessagePausedSprite.getParent());
		int pending = game.contatoreDroid;
		run(2);
		// While paused, no droid is added during 2 s.
		assertEquals(pending, game.contatoreDroid);

		// The tap lands at x 10 on the sound toggle's row. It turns sound effects off and puts the
		// crossed sound sprite on the scene.
		tap(game, 10, game.popUpButtonMusiSoundSprite.getY() + 5);
		run(0.05);
		assertFalse(MainActivity.preferenceSoundFX);
		assertSame(game.mMainScene, game.popUpButtonMusiSoundXSoundSprite.getParent());

		tap(game, game.popUpButtonResumeSprite);
		run(0.05);
		assertFalse(game.pauseFlag);
		assertNull(game.popUpMessagePausedSprite.getParent());

		// A second pause, then Menu, closes the game with EXIT_FOR_MENU.
		back(game);
		tap(game, game.popUpButtonMenuSprite);
		assertTrue(game.isFinishing());
		assertEquals(BaseGame.EXIT_FOR_MENU, shadowOf(game).getResultCode());
	}

	@Test
	public void endlessRaisesTheLevelEvery200BricksUntilLost() throws Exception {
		BaseGame game = play(R.id.endlesslayout);
		run(7.5);
		ColorBackground background = game.mMainScene.getBackground();
		game.bricksToGoSessione = 2;
		board(game, "0001212");
		// Clearing three bricks with two to go raises the level at once, with no popup. The brick
		// count resets, the background is replaced and play continues.
		tapCell(game, 0, BaseGame.TABLE_SIZE_Y - 1);
		assertEquals(2, BaseGame.livelloSessione);
		assertEquals(GameManager.getBricksToGoSessione(), game.bricksToGoSessione);
		assertNotSame(background, game.mMainScene.getBackground());
		assertEquals(Costants.STATUS_IN_GIOCO, BaseGame.gameStatus);

		game.addDroidColor(0, 0, 1);
		run(4.5);
		assertEquals(Costants.STATUS_IN_FAIL, BaseGame.gameStatus);
		tap(game, game.popUpButtonSubmitSprite);
		assertEquals(BaseGame.EXIT_FOR_SUBMIT, shadowOf(game).getResultCode());
		// Handing the submit result to the menu opens the records screen for the endless mode
		// ("E") with its popup requested.
		shadowOf(menu).receiveResult(gameIntent, BaseGame.EXIT_FOR_SUBMIT, null);
		Intent records = shadowOf(menu).getNextStartedActivity();
		assertEquals(RecordsActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("E", records.getStringExtra("tipogioco"));
		assertEquals("true", records.getStringExtra("mostrapopup"));
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFERENCE_THE_BUBBLE_BREAKER, 0);
	}

	@Test
	public void puzzlePlaysUnlockedLevelsAndSavesTheNext() throws Exception {
		// Puzzle levels up to 2 are stored as unlocked before the menu opens.
		prefs().edit().putInt(MainActivity.PREF_PARAM_LAST_LEVEL_FOR_PUZZLE, 2).commit();
		PuzzleGame game = (PuzzleGame) play(R.id.puzzlelayout);
		run(0.1);
		assertEquals(Costants.STATUS_IN_PRE_PREPARAZIONE, BaseGame.gameStatus);
		assertEquals("2", game.bottoniLivelli[0][1].getButtonText().getText());
		// Only unlocked levels get a button: [0][1] shows "2" and [0][2] is empty.
		assertNull(game.bottoniLivelli[0][2]);
		tap(game, game.playMenuButton);
		assertEquals(2, BaseGame.livelloSessione);
		// The play button starts level 2, which needs 8 bricks.
		assertEquals(8, game.bricksToGoSessione);
		run(1.5);
		assertEquals(Costants.STATUS_IN_GIOCO, BaseGame.gameStatus);

		back(game);
		// Restart keeps level 2 and lays out its board again.
		tap(game, game.popUpButtonRestartSprite);
		assertEquals(2, BaseGame.livelloSessione);
		run(1.5);
		int last = BaseGame.TABLE_SIZE_Y - 1;
		assertEquals("...1...", row(last - 1));
		assertEquals("0006000", row(last));
		int score = BaseGame.punteggioSessione;
		// Three 0s go for 300 points, and the right-hand 000 ends up at columns 4 to 6. The next
		// tap clears those, and the last tap at column 3 hits the 6, which takes itself and the 1
		// above it: 3 + 3 + 2 = 8.
		tapCell(game, 0, last);
		assertEquals(score + 300, BaseGame.punteggioSessione);
		run(0.5);
		tapCell(game, 4, last);
		run(0.5);
		tapCell(game, 3, last);
		run(0.1);
		assertEquals(0, game.bricksToGoSessione);
		assertSame(game.mMainScene, game.popUpMessageLevelcompleteSprite.getParent());
		// Finishing level 2 stores 3 as the last unlocked level.
		assertEquals(3, prefs().getInt(MainActivity.PREF_PARAM_LAST_LEVEL_FOR_PUZZLE, 0));
		shadowOf(menu).receiveResult(gameIntent, BaseGame.EXIT_FOR_MENU, null);
		menu.findViewById(R.id.puzzlelayout).performClick();
		assertEquals(2, BaseGame.livelloSessione);

		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.puzzlelayout).performClick();
		assertEquals(2, BaseGame.livelloSessione);
	}

	@Test
	public void puzzleEndsOnlyAfterLevel25IsCleared() throws Exception {
		prefs().edit().putInt(MainActivity.PREF_PARAM_LAST_LEVEL_FOR_PUZZLE, 25).commit();
		PuzzleGame game = (PuzzleGame) play(R.id.puzzlelayout);
		run(0.1);
		// The grid is five by five, filled row by row, so [4][4] is level 25.
		tap(game, game.bottoniLivelli[4][4]);
		run(1.5);
		assertFalse(game.isFinishing());
		assertEquals(25, BaseGame.livelloSessione);
		assertEquals(Costants.STATUS_IN_GIOCO, BaseGame.gameStatus);
		// Every tap must clear exactly three bricks until none are left.
		while (game.bricksToGoSessione > 0) {
			int before = game.bricksToGoSessione;
			tap(game, anyDroid());
			assertEquals(before - 3, game.bricksToGoSessione);
			run(0.5);
		}
		run(3);
		tap(game, game.popUpButtonNextlevelSprite);
		run(0.1);
		// After the final level, next and then play close the game with EXIT_FOR_MARKET. The menu
		// then shows the all-solved dialog.
		tap(game, game.playMenuButton);
		run(0.1);
		assertTrue(game.isFinishing());
		assertEquals(BaseGame.EXIT_FOR_MARKET, shadowOf(game).getResultCode());
		shadowOf(menu).receiveResult(gameIntent, BaseGame.EXIT_FOR_MARKET, null);
		assertEquals("You solved all puzzles", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	static Sprite anyDroid() {
		// Returns the first droid found column by column, or null on an empty board.
		for (Droid[] column : BaseGame.droids) {
			for (Droid droid : column) {
				if (droid != null) {
					return droid.getSprite();
				}
			}
		}
		return null;
	}
}
