/*
 * Runs the main menu: it starts one of three game modes as sub-activities, reacts in
 * onActivityResult to how each game ended, shows a sound and music settings dialog, and fetches
 * the online ranking before opening the records screen. Game state is passed through static fields
 * of BaseGame and RecordsActivity rather than intent extras, so startNewGame sets them before
 * launching. The ranking is read on a background thread, which posts a runnable to a UI-thread
 * handler to open the records screen and close the progress dialog. caricaSchemi turns a remote
 * text file of 13-line sections into 9 by 7 puzzle grids.
 */
package com.selradex.games.breakball2016.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selradex.games.breakball2016.classifica.PagesManager;
import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.servicegateway.Invoker;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Request codes tell onActivityResult which screen returned, so each game mode's result is
	 * handled separately.
	 */
	private static final int FROM_MAIN_TO_GAME_CLASSIC = 1111;
	private static final int FROM_MAIN_TO_GAME_PUZZLE = 2222;
	private static final int FROM_MAIN_TO_RECORD = 3333;
	private static final int FROM_MAIN_TO_GAME_ENDLESS = 4444;

	/**
	 * Name of the private preferences file; the puzzle progress key below is read from it in
	 * onCreate and again whenever a puzzle game returns.
	 */
	static final String PREFERENCE_THE_BUBBLE_BREAKER = "THE_BUBBLE_BREAKER_PREF";
	static final String PREF_PARAM_LAST_LEVEL_FOR_PUZZLE = "LAST_LEVEL_FOR_PUZZLE";

	/**
	 * Global sound settings, changed only by the settings dialog's OK button; the Local pair holds
	 * unconfirmed checkbox state while the dialog is open.
	 */
	public static boolean preferenceSoundFX = true;
	public static boolean preferenceMusic = true;
	static boolean preferenceSoundFXLocal;
	static boolean preferenceMusicLocal;
	/**
	 * Puzzle progress as stored by the game; startNewGame starts one level below it.
	 */
	private static int lastLevelForPuzzle = 0;
	private static int lastLevelForClassic = 0;

	/**
	 * Ranking rows filled by the background loader thread before the records screen is opened.
	 */
	static List<HashMap<String, String>> listaLettaNelMain;

	/**
	 * Mode of the current or last game, reused when a game exits asking for a restart.
	 */
	public static int tipoGiocoSessione = 0;
	/**
	 * Set in onCreate when screen density is below medium, which switches the menu to the
	 * low-resolution button art.
	 */
	public static boolean lowResolution = false;
	private MMAdView adViewFromXml;

	RefreshHandler handler;

	/**
	 * Written by the loader thread and read by the runnable it posts to the UI thread; caricaLista
	 * is cleared when the user cancels the progress dialog.
	 */
	private boolean connectionSuccessful = false;
	private boolean caricaLista = true;

	/**
	 * Created during construction on the main thread, so runnables posted to it from the loader
	 * thread run on the UI thread.
	 */
	private Handler mHandlerUpdateList = new Handler();

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// The ad SDK is initialised first; once the layout is set, its ad view gets a request and
		// listener, is asked to load an ad, and is handed to the refresh handler.
		MMSDK.initialize(this);
		MMSDK.setLogLevel(2);

		setContentView(R.layout.main_menu);

		adViewFromXml = (MMAdView) findViewById(R.id.adView);
		MMRequest request = new MMRequest();
		adViewFromXml.setMMRequest(request);
		adViewFromXml.setListener(new AdListener());
		adViewFromXml.getAd();
		handler = new RefreshHandler(adViewFromXml);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (dm.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
			lowResolution = true;
		}

		// Uses the context field, which already refers to this activity because field initialisers
		// run before onCreate.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_THE_BUBBLE_BREAKER, MODE_PRIVATE);
		lastLevelForPuzzle = pref.getInt(PREF_PARAM_LAST_LEVEL_FOR_PUZZLE, 0);

		LinearLayout actionlayout = (LinearLayout) findViewById(R.id.actionlayout);
		actionlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewGame(Costants.TIPO_GIOCO_CLASSIC);
			}
		});

		LinearLayout puzzlelayout = (LinearLayout) findViewById(R.id.puzzlelayout);
		puzzlelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewGame(Costants.TIPO_GIOCO_PUZZLE);
			}
		});

		LinearLayout endlesslayout = (LinearLayout) findViewById(R.id.endlesslayout);
		endlesslayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewGame(Costants.TIPO_GIOCO_ENDLESS);
			}
		});

		TextView button_opzioni = (TextView) findViewById(R.id.button_opzioni);
		button_opzioni.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callConfigure(context);
			}
		});

		TextView button_classifica = (TextView) findViewById(R.id.button_classifica);
		button_classifica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ranking type must be set before loading, because the loader thread builds
				// the service URL from it.
				RecordsActivity.tipoClassificaFromBoundle = "C";
				if (!isOnline()) {
					manageNoConnection();
				} else {
					caricaClassificaDalServizio();
				}
			}
		});

		TextView button_info = (TextView) findViewById(R.id.button_info);
		button_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(MainActivity.this, Help.class);
				startActivityForResult(newIntent, 0);
			}
		});

		TextView button_market = (TextView) findViewById(R.id.button_market);
		button_market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Any failure to open the store search, such as no app handling the URI, is only
				// printed.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=pub:Example+Studio"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		LinearLayout invisibileLAyout1 = (LinearLayout) findViewById(R.id.invisibile1);
		LinearLayout invisibileLAyout2 = (LinearLayout) findViewById(R.id.invisibile2);

		// On low-density screens the two invisibile layouts are removed and the three mode buttons
		// get their low-resolution backgrounds.
		if (lowResolution == true) {
			invisibileLAyout1.setVisibility(View.GONE);
			invisibileLAyout2.setVisibility(View.GONE);
			actionlayout.setBackgroundResource(R.drawable.buttonmain_classic_low);
			endlesslayout.setBackgroundResource(R.drawable.buttonmain_endless_low);
			puzzlelayout.setBackgroundResource(R.drawable.buttonmain_puzzle_low);
		}

	}

	/**
	 * Loads a typeface from the given assets path and applies it to the view found by the res id.
	 */
	void setFont(TextView name, String path, int res) {
		TextView name1 = (TextView) findViewById(res);
		Typeface font = Typeface.createFromAsset(getAssets(), path);
		name1.setTypeface(font);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("SEB", "--> onActivityResult");
		Log.d("SEB", "requestCode= " + requestCode);
		Log.d("SEB", "resultCode= " + resultCode);


		// A classic game records the level it reached; restart launches the same mode again, menu
		// does nothing, and submit opens the records screen with the popup flag and type C.
		if (requestCode == FROM_MAIN_TO_GAME_CLASSIC) {
			lastLevelForClassic = BaseGame.livelloSessione;
			if (resultCode == BaseGame.EXIT_FOR_RESTART) {
				startNewGame(tipoGiocoSessione);
			} else if (resultCode == BaseGame.EXIT_FOR_MENU) {
			} else if (resultCode == BaseGame.EXIT_FOR_SUBMIT) {
				Bundle bundle = new Bundle();
				bundle.putString("mostrapopup", "true");
				bundle.putString("tipogioco", "C");
				Intent newIntent = new Intent(MainActivity.this, RecordsActivity.class);
				newIntent.putExtras(bundle);
				startActivityForResult(newIntent, FROM_MAIN_TO_RECORD);
			}
		}

		else if (requestCode == FROM_MAIN_TO_GAME_PUZZLE) {
			// Read back from preferences, where the game stores the level after the last one
			// cleared; onCreate reads it the same way.
			lastLevelForPuzzle = getSharedPreferences(PREFERENCE_THE_BUBBLE_BREAKER, MODE_PRIVATE).getInt(PREF_PARAM_LAST_LEVEL_FOR_PUZZLE, 0);
			// A market exit leads to the dialog announcing that all puzzles are solved.
			if (resultCode == BaseGame.EXIT_FOR_RESTART) {
				startNewGame(tipoGiocoSessione);
			} else if (resultCode == BaseGame.EXIT_FOR_MENU) {
			} else if (resultCode == BaseGame.EXIT_FOR_MARKET) {
				linkToNewVersion();
			}
		}

		else if (requestCode == FROM_MAIN_TO_GAME_ENDLESS) {
			// Endless mode keeps no level; its submit path matches classic but sends type E.
			if (resultCode == BaseGame.EXIT_FOR_RESTART) {
				startNewGame(tipoGiocoSessione);
			} else if (resultCode == BaseGame.EXIT_FOR_MENU) {
			} else if (resultCode == BaseGame.EXIT_FOR_SUBMIT) {
				Bundle bundle = new Bundle();
				bundle.putString("mostrapopup", "true");
				bundle.putString("tipogioco", "E");
				Intent newIntent = new Intent(MainActivity.this, RecordsActivity.class);
				newIntent.putExtras(bundle);
				startActivityForResult(newIntent, FROM_MAIN_TO_RECORD);
			}
		}

	}

	/**
	 * Prepares the shared BaseGame session state, then launches the activity for the given mode
	 * with its request code; an unknown mode sets the state but launches nothing.
	 */
	private void startNewGame(int tipoGioco) {
		Log.d("SEB", "--> startNewGame");
		Log.d("SEB", "tipoGioco= " + tipoGioco);

		// avvia il classic
		if (tipoGioco == Costants.TIPO_GIOCO_CLASSIC) {
			BaseGame.livelloSessione = 0;
		} else if (tipoGioco == Costants.TIPO_GIOCO_PUZZLE) {
			// Puzzle resumes one level below the stored value, clamped at zero: a stored 5 gives
			// level 4, a stored 0 gives -1 and then 0.
			BaseGame.livelloSessione = lastLevelForPuzzle - 1;
			if (BaseGame.livelloSessione < 0)
				BaseGame.livelloSessione = 0;
		} else if (tipoGioco == Costants.TIPO_GIOCO_ENDLESS) {
			BaseGame.livelloSessione = 0;
		}

		// Score, mode and status are reset for every mode, so the game activity starts from a
		// loading state.
		BaseGame.punteggioSessione = 0;
		tipoGiocoSessione = tipoGioco;

		BaseGame.startTimeHandler = true;
		BaseGame.gameStatus = Costants.STATUS_IN_LOADING;

		if (tipoGiocoSessione == Costants.TIPO_GIOCO_CLASSIC) {
			Intent newIntent = new Intent(MainActivity.this, ClassicGame.class);
			startActivityForResult(newIntent, FROM_MAIN_TO_GAME_CLASSIC);
		} else if (tipoGiocoSessione == Costants.TIPO_GIOCO_PUZZLE) {
			Intent newIntent = new Intent(MainActivity.this, PuzzleGame.class);
			startActivityForResult(newIntent, FROM_MAIN_TO_GAME_PUZZLE);
		} else if (tipoGiocoSessione == Costants.TIPO_GIOCO_ENDLESS) {
			Intent newIntent = new Intent(MainActivity.this, EndlessGame.class);
			startActivityForResult(newIntent, FROM_MAIN_TO_GAME_ENDLESS);
		}
	}

	/**
	 * Shows the settings dialog on any context; checkbox changes go to the Local copies and reach
	 * the global flags only through OK, so closing the dialog another way discards them.
	 */
	public static void callConfigure(final Context con) {
		final Dialog dialog = new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.configure);

		// The Local copies are reloaded from the committed values each time, so a previously
		// discarded change does not reappear.
		preferenceSoundFXLocal = preferenceSoundFX;
		preferenceMusicLocal = preferenceMusic;

		CheckBox checkBoxSoundFX = (CheckBox) dialog.findViewById(R.id.soundsfxcheck);
		checkBoxSoundFX.setChecked(preferenceSoundFXLocal);
		checkBoxSoundFX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferenceSoundFXLocal = isChecked;
			}
		});

		CheckBox checkBoxMusica = (CheckBox) dialog.findViewById(R.id.musicacheck);
		checkBoxMusica.setChecked(preferenceMusicLocal);
		checkBoxMusica.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferenceMusicLocal = isChecked;
			}
		});

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferenceSoundFX = preferenceSoundFXLocal;
				preferenceMusic = preferenceMusicLocal;
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirmation; only Yes finishes the activity with
		// RESULT_OK, and No just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit").setMessage("Are You Sure You Want to Exit?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent returnIntent = new Intent();
							setResult(RESULT_OK, returnIntent);
							finish();
						}
					}).setNegativeButton("No", null).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void manageNoConnection() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Problems with the connection")
				.setMessage("Enable Internet or Wifi").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Returns false when no network is active or the lookup throws; otherwise reports whether that
	 * network is connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = null;
		try {
			ni = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ni == null)
			return false;

		return ni.isConnected();
	}

	public int statuBotton = RUNNING;
	public static int RUNNING = 0, ASK_FOR_ANOTHER_FRASE = 1;

	HashMap<Integer, String> listaFrasi = null;
	int numeroFrasi = 0;
	Button button = null;
	final Context context = this;
	public ProgressDialog catDialog;
	/**
	 * Size of every puzzle grid: 9 rows of 7 columns.
	 */
	public static int NUM_RIGHE = 9, NUM_COLONNE = 7;

	/**
	 * Grids collected by processaRiga in file order, before caricaSchemi copies them into
	 * SchemiPuzzle.schemi.
	 */
	ArrayList<int[][]> listaSchemi = new ArrayList<int[][]>();

	public void caricaSchemi() {
		URL urlSchemi;
		BufferedReader in = null;
		String inputLine = null;
		int[][] schematemp;
		try {
			urlSchemi = new URL(Costants.BASE_URL_SCHEMA);
			in = new BufferedReader(new InputStreamReader(urlSchemi.openStream()));
			int count = 0;
			while ((inputLine = in.readLine()) != null) {
				System.out.println(inputLine);
				processaRiga(count / 13, count % 13, inputLine);
				count++;
			}

			// The outer array is sized to the parsed grid count, and each slot then receives the
			// collected grid itself, replacing the preallocated one.
			SchemiPuzzle.schemi = new int[listaSchemi.size()][NUM_RIGHE][NUM_COLONNE];

			int contschemi = 0;

			for (Iterator<int[][]> itSchemi = listaSchemi.iterator(); itSchemi.hasNext();) {
				schematemp = itSchemi.next();
				SchemiPuzzle.schemi[contschemi] = schematemp;
				contschemi++;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Grid being filled across calls to processaRiga, so rows 4 to 12 of a section write into the
	 * same array.
	 */
	int[][] schemaTemporaneo;

	private void processaRiga(int sezione, int rigaInSezione, String inputLine) {

		if (rigaInSezione == 4)
			schemaTemporaneo = new int[NUM_RIGHE][NUM_COLONNE];
		if (rigaInSezione >= 4 && rigaInSezione <= 12) {
			int inizio = inputLine.indexOf('{');
			int fine = inputLine.indexOf('}');
			String[] valori = inputLine.substring(inizio + 1, fine).split(",");
			for (int i = 0; i < valori.length; i++)
				schemaTemporaneo[rigaInSezione - 4][i] = Integer.parseInt(valori[i]);
		}

		if (rigaInSezione == 12)
			listaSchemi.add(schemaTemporaneo);
	}

	/**
	 * Shows a cancellable progress dialog and starts the background load; cancelling only clears
	 * caricaLista, so the load still finishes but the records screen is not opened.
	 */
	public void caricaClassificaDalServizio() {
		caricaLista = true;

		catDialog = ProgressDialog.show(MainActivity.this, Message.LOADING_PLEASE_WAIT, Message.INDIETRO_MESSAGE, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				caricaLista = false;
			}
		});

		catDialog.show();

		startLongRunningOperationUpdateList();

	}

	protected void startLongRunningOperationUpdateList() {

		// Resets the records screen's shared paging and position state, marks page 1 of a new
		// PagesManager as loaded, and fetches the ranking for the chosen type into
		// listaLettaNelMain.
		Thread t = new Thread() {
			public void run() {

				connectionSuccessful = false;
				PagesManager pagesManager = new PagesManager();
				pagesManager.setCaricata(1, true);
				RecordsActivity.setPagesManager(pagesManager);
				RecordsActivity.posizioneConquistata = -1;
				RecordsActivity.posizioneSelezionato = 0;

				try {
					listaLettaNelMain = Invoker.invokeServiceLiATRecord(pagesManager, 1, null, Costants.BASE_URL_RECORD_READ + "tipo_gioco=" + RecordsActivity.tipoClassificaFromBoundle);
				} catch (Exception e) {
					Log.d("SEB", String.valueOf(e.getMessage()));
				}

				// Set even when the service call threw, so the posted runnable always dismisses
				// the dialog; in that case listaLettaNelMain keeps its previous value.
				connectionSuccessful = true;
				mHandlerUpdateList.post(mUpdateResultsUpdateList);
			}

		};

		t.start();
	}

	private Runnable mUpdateResultsUpdateList = new Runnable() {
		public void run() {

			// Runs on the UI thread; opens the classic ranking only if the dialog was not
			// cancelled, and closes the dialog in both cases.
			if (connectionSuccessful) {
				if (caricaLista == true) {
					Bundle bundle = new Bundle();
					bundle.putString("tipogioco", "C");
					Intent newIntent = new Intent(MainActivity.this, RecordsActivity.class);
					newIntent.putExtras(bundle);
					startActivityForResult(newIntent, FROM_MAIN_TO_RECORD);
				}
				catDialog.dismiss();
			}

		}
	};

	AlertDialog alert;

	/**
	 * Offers to open the store page; if no activity can handle the link nothing happens, and No
	 * hides the dialog through the alert field.
	 */
	public void linkToNewVersion() {
		alert = new AlertDialog.Builder(MainActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("You solved all puzzles")
				.setMessage("See the market for update with new puzzles").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(Costants.URL_TO_MARKET));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
					}

				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alert.hide();
					}
				}).show();
	}

}
