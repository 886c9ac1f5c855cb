/*
 * Exercises the high-score screen and the service gateway against a local RecordsService that is
 * started before each test and stopped after it. Tests seed scores over HTTP, open RecordsActivity
 * through Robolectric the way the menu does, and then check the rows, paging, tab switching, the
 * submit and share dialogs, and the insert URL. The activity keeps its selection and submission in
 * static fields, so each test either resets them or sets them before opening the screen.
 * Background loads are awaited with idleUntil from MenuTest.
 */
package com.selradex.games.breakball2016.activity;

import static com.selradex.games.breakball2016.activity.MenuTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.games.breakball2016.classifica.PagesManager;
import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.servicegateway.Invoker;
import com.selradex.games.breakball2016.servicegateway.parameter.InsertRequestParameters;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import recordsservice.RecordsService;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	RecordsService service;

	@Before
	public void startService() throws Exception {
		// This must run before any URL is built, because it rewrites Costants' static URLs to
		// point at the new service.
		service = Start.startRecordsService();
		// These are static, so a value left by an earlier test would change which row and page the
		// next test opens on.
		RecordsActivity.posizioneConquistata = -1;
		RecordsActivity.posizioneSelezionato = 0;
	}

	@After
	public void stopService() {
		service.stop();
	}

	/**
	 * Row i is "Player i" with level i % 10 and score 1000 + i in ranking "C". With a count of
	 * 250, the top row is Player 249 at level 9 with 1249.
	 */
	static void insertClassic(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// openStream sends the GET request. The reply is never read, and a connection failure
			// throws an IOException that fails the calling test.
			new URL(new InsertRequestParameters("Player " + i, "" + i % 10, 1000 + i, "C").getUrl()).openStream().close();
		}
	}

	/** Opens the records screen as the menu does: with the list that it read, or with the submit dialog. */
	static RecordsActivity open(String tipo, boolean submit) throws Exception {
		Intent intent = new Intent().putExtra("tipogioco", tipo);
		// The extra is the string "true", not a boolean.
		if (submit) {
			intent.putExtra("mostrapopup", "true");
		} else {
			// Page 1 is marked as loaded and read into MainActivity.listaLettaNelMain before the
			// activity starts, because that is the list the screen shows first.
			PagesManager pages = new PagesManager();
			pages.setCaricata(1, true);
			RecordsActivity.setPagesManager(pages);
			MainActivity.listaLettaNelMain = Invoker.invokeServiceLiATRecord(pages, 1, null, Costants.BASE_URL_RECORD_READ + "tipo_gioco=" + tipo);
		}
		return Robolectric.buildActivity(RecordsActivity.class, intent).setup().get();
	}

	static int rows(RecordsActivity records) {
		ListView list = records.findViewById(R.id.list);
		// -1 means no adapter has been set yet, so a screen that never loaded is not mistaken for
		// an empty ranking (0).
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsScreenShowsRowsTabsAndNextPage() throws Exception {
		insertClassic(250);
		// This is one endless score, so the endless tab later shows exactly 1 row.
		Invoker.invokeServiceInsert(new InsertRequestParameters("Eve", "4", 50, "E"));
		RecordsActivity records = open("C", false);
		ListView list = records.findViewById(R.id.list);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(first, R.id.tvPosition));
		assertEquals("Player 249", text(first, R.id.tvnomecognome));
		assertEquals("9", text(first, R.id.tvlivello));
		assertEquals("1249", text(first, R.id.tvPunteggio));
		// setting up the list already asks for the page after the first
		idleUntil(() -> rows(records) == 200);

		// Row 199 is the last of the 200 rows loaded, and selecting it fetches page 3: 200 + 50 =
		// 250 rows.
		list.setSelection(199);
		idleUntil(() -> rows(records) == 250);
		assertEquals("250", text(list.getAdapter().getView(249, null, list), R.id.tvPosition));

		records.findViewById(R.id.button_classifica_endless).performClick();
		idleUntil(() -> rows(records) == 1);
		// The endless ranking hides its level column header, and the classic one shows it again.
		assertEquals(View.INVISIBLE, records.findViewById(R.id.tvlivelloheader).getVisibility());
		// The endless tab's background is compared by drawable constant state to check that the
		// tab is highlighted.
		assertSame(records.getDrawable(R.drawable.button_classifica_endless_evid).getConstantState(),
				records.findViewById(R.id.button_classifica_endless).getBackground().getConstantState());
		records.findViewById(R.id.button_classifica_classic).performClick();
		// The check is "at least 100" because the reload may already have fetched the page after
		// the first one.
		idleUntil(() -> rows(records) >= 100);
		assertEquals(View.VISIBLE, records.findViewById(R.id.tvlivelloheader).getVisibility());

		records.findViewById(R.id.butt_back).performClick();
		assertTrue(records.isFinishing());
		// Back finishes with exactly this result code.
		assertEquals(69696969, shadowOf(records).getResultCode());
	}

	@Test
	public void emptyRankingOpensAnEmptyList() throws Exception {
		RecordsActivity records = open("C", false);
		assertEquals(0, rows(records));
	}

	@Test
	public void submittedScoreIsShownOnItsPageThenSharedWithoutSignIn() throws Exception {
		// Scores run from 1000 to 1149, so a submitted 5 ranks 151st.
		insertClassic(150);
		RecordsActivity.punteggioToSubmit = 5;
		RecordsActivity.livelloToSubmit = 3;
		RecordsActivity records = open("C", true);
		Dialog submit = ShadowDialog.getLatestDialog();
		assertEquals("5", ((TextView) submit.findViewById(R.id.textvaluescore)).getText().toString());
		((EditText) submit.findViewById(R.id.editTextResult)).setText("Ann Lee");
		submit.findViewById(R.id.dialogButtonOK).performClick();
		// Position 151 falls on page 2 (positions 101 to 151), so 51 rows load and the new row is
		// index 50.
		idleUntil(() -> rows(records) == 51);
		ListView list = records.findViewById(R.id.list);
		assertEquals(50, RecordsActivity.posizioneSelezionato);
		View mine = list.getAdapter().getView(50, null, list);
		assertEquals("151", text(mine, R.id.tvPosition));
		assertEquals("Ann Lee", text(mine, R.id.tvnomecognome));
		assertEquals("3", text(mine, R.id.tvlivello));

		// After the submit, a share dialog follows. Its OK tries to sign in through the Facebook
		// connector, which fails in this build. That failure is logged under "FacebookSample" with
		// an "Error: " prefix, and the dialog closes.
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("Share on facebook?", text(share.getWindow().getDecorView(), R.id.answer));
		assertEquals("You're number 151 in High Scores", text(share.getWindow().getDecorView(), R.id.textyourposition));
		share.findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(ShadowLog.getLogsForTag("FacebookSample").get(0).msg.startsWith("Error: "));
		assertFalse(share.isShowing());

		// Scrolling to the top loads page 1 in front of page 2: 100 + 51 = 151 rows.
		list.setSelection(0);
		idleUntil(() -> rows(records) == 151);
		assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.tvPosition));
	}

	@Test
	public void emptyNameInsertsNothingAndCancelShowsPageOne() throws Exception {
		insertClassic(2);
		RecordsActivity records = open("C", true);
		Dialog submit = ShadowDialog.getLatestDialog();
		// The name field is still empty, so nothing is inserted. The list shows the 2 seeded rows,
		// and no share dialog (the one holding R.id.answer) appears.
		submit.findViewById(R.id.dialogButtonOK).performClick();
		idleUntil(() -> rows(records) == 2);
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.answer));

		open("C", true);
		// After the cancel, the service still holds only the 2 seeded rows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonKO).performClick();
		List<HashMap<String, String>> page = Invoker.invokeServiceLiATRecord(null, 1, null, Costants.BASE_URL_RECORD_READ + "tipo_gioco=C");
		assertEquals(2, page.size());
	}

	@Test
	public void pagesManagerFollowsThePagesThatTheServiceSends() throws Exception {
		insertClassic(250);
		String read = Costants.BASE_URL_RECORD_READ + "tipo_gioco=C";
		PagesManager pages = new PagesManager();
		// Pages hold 100 rows, so page 2 starts at position 101. Loading it marks page 2 but
		// neither end.
		List<HashMap<String, String>> page = Invoker.invokeServiceLiATRecord(pages, 2, null, read);
		assertEquals(100, page.size());
		assertEquals("101", page.get(0).get(Invoker.KEY_POSIZIONE));
		assertTrue(pages.isCaricata(2));
		assertFalse(pages.isCaricataPrimaPagina());
		assertFalse(pages.isCaricataUltimaPagina());
		assertEquals(2, pages.getMinPaginaCaricata());

		// 250 rows leave 50 on page 3, which is marked as the last page.
		assertEquals(50, Invoker.invokeServiceLiATRecord(pages, 3, null, read).size());
		assertTrue(pages.isCaricataUltimaPagina());
		assertEquals(3, pages.getMaxPaginaCaricata());
		// Loading page 1 adds the first-page flag and keeps the last-page flag.
		Invoker.invokeServiceLiATRecord(pages, 1, null, read);
		assertTrue(pages.isCaricataUltimaPagina());
		assertTrue(pages.isCaricataPrimaPagina());
		assertEquals(1, pages.getMinPaginaCaricata());

		PagesManager byId = new PagesManager();
		// With no page number and a record id, the read returns the page holding that record.
		// Index 49 of page 2 is position 150, so page 2 comes back with the same row at index 49.
		int id = Integer.parseInt(page.get(49).get(Invoker.KEY_ID));
		assertEquals(page.get(49), Invoker.invokeServiceLiATRecord(byId, null, id, read).get(49));
		assertTrue(byId.isCaricata(2));
	}

	@Test
	public void insertUrlCarriesEncodedValuesAndFailuresGiveNothing() {
		String url = new InsertRequestParameters("Ann Lee & Co", "3", 120, "C").getUrl();
		// Values are form-encoded (a space becomes "+" and "&" becomes "%26"), and the parameters
		// come in this fixed order.
		assertEquals(Costants.BASE_URL_INSERT + "tipo_gioco=C&nomecognome=Ann+Lee+%26+Co&livello=3&punteggio=120", url);
		// A null name is sent as the text "null".
		assertTrue(new InsertRequestParameters(null, "3", 1, "E").getUrl().contains("&nomecognome=null&"));
		// A successful insert returns 1, and a failed one returns 0.
		assertEquals(1, Invoker.invokeServiceInsert(new InsertRequestParameters("Ann Lee & Co", "3", 120, "C")));
		assertEquals("Ann Lee & Co", Invoker.invokeServiceLiATRecord(null, 1, null, Costants.BASE_URL_RECORD_READ + "tipo_gioco=C").get(0).get(Invoker.KEY_NOMECOGNOME));

		// a reply without the ranking's header gives no rows
		assertEquals(0, Invoker.invokeServiceLiATRecord(new PagesManager(), 1, null, new InsertRequestParameters("Bo", "1", 1, "C").getUrl()).size());

		// With the service stopped, inserts return 0 and reads return an empty list instead of
		// throwing.
		service.stop();
		assertEquals(0, Invoker.invokeServiceInsert(new InsertRequestParameters("Bo", "1", 1, "C")));
		assertEquals(new ArrayList<HashMap<String, String>>(), Invoker.invokeServiceLiATRecord(new PagesManager(), 1, null, Costants.BASE_URL_RECORD_READ + "tipo_gioco=C"));
	}
}
