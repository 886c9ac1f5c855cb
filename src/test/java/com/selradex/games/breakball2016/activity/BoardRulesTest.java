/*
 * Checks the board rules inside a running classic game. GamesTest helpers open the game, lay out
 * rows as digit strings, tap cells and read rows back. Small boards trace flood fill, bombs and
 * compaction, and a level table is compared with GameManager's static getters. The board and
 * session live in static fields, so each step lays out its own board first.
 */
package com.selradex.games.breakball2016.activity;

import static com.selradex.games.breakball2016.activity.GamesTest.board;
import static com.selradex.games.breakball2016.activity.GamesTest.droidCount;
import static com.selradex.games.breakball2016.activity.GamesTest.play;
import static com.selradex.games.breakball2016.activity.GamesTest.row;
import static com.selradex.games.breakball2016.activity.GamesTest.run;
import static com.selradex.games.breakball2016.activity.GamesTest.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selradex.games.breakball2016.common.Droid;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

	@Test
	public void floodFillClearsTouchingDroidsOfOneColourFromThreeUp() throws Exception {
		BaseGame game = play(R.id.actionlayout);
		// After 7.5 s the game has left preparation and is in play, so taps act on the board.
		run(7.5);
		int last = BaseGame.TABLE_SIZE_Y - 1;
		board(game, "0.0.1.2", "00011.2");
		// The 2s at column 6 form a group of only two, so nothing goes: the 4 + 6 = 10 droids
		// stay, the count stays at 200 and no droid keeps its flood-fill mark.
		tapCell(game, 6, last);
		assertEquals(10, droidCount());
		assertEquals(200, game.bricksToGoSessione);
		for (Droid[] column : BaseGame.droids) {
			for (Droid droid : column) {
				assertFalse(droid != null && droid.isCancelled());
			}
		}

		// Five touching 0s go, so 200 becomes 195. Column 6 then moves into the empty column 5,
		// toward the centre, while columns 3 and 4 stay put.
		tapCell(game, 1, last);
		assertEquals(195, game.bricksToGoSessione);
		assertEquals("....12.", row(last - 1));
		assertEquals("...112.", row(last));
	}

	@Test
	public void bombsClearTheirSquareRowOrColumnCountingOccupiedCells() throws Exception {
		BaseGame game = play(R.id.actionlayout);
		run(7.5);
		int last = BaseGame.TABLE_SIZE_Y - 1;
		board(game, "1......", "11.....", "612....");
		// Four occupied cells go: the bomb and its three occupied neighbours. This leaves the 1
		// two rows up and the 2. The count drops by the cells actually cleared, not by the size of
		// the area.
		tapCell(game, 0, last);
		assertEquals(196, game.bricksToGoSessione);
		assertEquals(2, droidCount());

		board(game, "1......", "12.8.21");
		// All five cells of the bottom row go, so 196 becomes 191, and the lone 1 above drops
		// down.
		tapCell(game, 3, last);
		assertEquals(191, game.bricksToGoSessione);
		assertEquals(1, droidCount());

		board(game, "1......", "71.....");
		// Only two occupied cells lie in the bomb's reach, so the count falls by 2, to 189.
		tapCell(game, 0, last);
		assertEquals(189, game.bricksToGoSessione);
		assertEquals(1, droidCount());
	}

	@Test
	public void gravityThenEmptyColumnsCloseTowardTheCentre() {
		// The activity is built without setup, so no game loop runs. The test shrinks the static
		// board to three rows and fills it by hand.
		BaseGame game = Robolectric.buildActivity(ClassicGame.class).get();
		String[] rows = { "1.....2", "..3....", "1.....2" };
		BaseGame.TABLE_SIZE_Y = rows.length;
		BaseGame.droids = new Droid[7][rows.length];
		for (int j = 0; j < rows.length; j++) {
			for (int i = 0; i < 7; i++) {
				if (rows[j].charAt(i) != '.') {
					BaseGame.droids[i][j] = new Droid(i, j, new Sprite(0, 0, 1, 1, null), rows[j].charAt(i) - '0');
				}
			}
		}
		// Gravity first: column 0 gives .11, column 2 gives ..3 and column 6 gives .22. Then the
		// columns close toward centre column 3: column 0 moves to column 1 and column 6 moves to
		// column 3.
		game.compattaDroids();
		assertEquals(".......", row(0));
		assertEquals(".1.2...", row(1));
		assertEquals(".132...", row(2));
	}

	@Test
	public void levelsAddRowsFasterWithMoreColoursAndFewerBombs() {
		// Each row holds: level, interval between added droids in ms, number of colours, and lines
		// per bomb (0 means no bombs). For example, level 9 gives 150 ms, 5 colours and a bomb on
		// every 4th line, which is 3 bombs in 12 lines.
		int[][] levels = { { 0, 600, 3, 2 }, { 4, 400, 3, 3 }, { 6, 300, 4, 3 }, { 9, 150, 5, 4 }, { 10, 100, 5, 4 }, { 12, 100, 5, 0 } };
		for (int[] level : levels) {
			BaseGame.livelloSessione = level[0];
			assertEquals(level[1], Math.round(GameManager.getFrequenzaAggiuntaDroid() * 1000));
			assertEquals(level[2], GameManager.getNumeroDroidSelezionabiliPerLivello());
			int bombs = 0;
			for (int line = 1; line <= 12; line++) {
				bombs += GameManager.getTipoLineDaAggiungere(line) == 0 ? 0 : 1;
			}
			assertEquals(level[3] == 0 ? 0 : 12 / level[3], bombs);
		}
		// Each call advances the bomb code before returning it and wraps after 3, so starting from
		// 1 gives 2, 3, 1.
		GameManager.bombaCorrente = 1;
		assertEquals(2, GameManager.getBombaCorrente());
		assertEquals(3, GameManager.getBombaCorrente());
		assertEquals(1, GameManager.getBombaCorrente());
	}
}
