/*
 * ClassicGame runs the classic mode on top of BaseGame's shared state (droids, sizeTarget,
 * origineX/Y, posizioneYRigaTemporanea, gameStatus). calcolaMisureAltezzaSchacchiera must run
 * before creaSfondo, because creaSfondo places its bars from posizioneYRigaTemporanea. The lower
 * part of the grid is filled with random droids that slide in from the left edge; when the last
 * one arrives, play starts and a self-renewing timer keeps adding droids. Touches are routed by
 * pauseFlag and gameStatus to popup buttons, a turbo request on the temporary row, or a droid
 * action. Each clear lowers bricksToGoSessione, and reaching zero asks for nextLevel, which
 * rebuilds the scene.
 */
package com.selradex.games.breakball2016.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.common.Droid;
import com.selradex.games.breakball2016.common.DroidGenerator;

import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class ClassicGame extends BaseGame {

	@Override
	public void creaSfondo() {

		// Palo orizzontale in basso
		TextureRegion trPaloOrizzontaleBasso = this.mTexturePaloOrizzontaleBassoForClassic.deepCopy();
		int heightPaloOrizzontaleBasso = trPaloOrizzontaleBasso.getHeight();

		// Anchors the bar's bottom edge to the bottom of the camera; e.g. cameraHeight 800 and a
		// 60 px texture give y = 740.
		int oriYPaloOrizzontaleBasso = cameraHeight - heightPaloOrizzontaleBasso;
		Sprite bottomHorizontalSprite = new Sprite(0, oriYPaloOrizzontaleBasso, cameraWidth, heightPaloOrizzontaleBasso,
				trPaloOrizzontaleBasso);
		mMainScene.attachChild(bottomHorizontalSprite);

		TextureRegion textureRegionHeader = mTexturePHeader.deepCopy();
		Sprite headerSprite = new Sprite(0, 0, cameraWidth, textureRegionHeader.getHeight(), textureRegionHeader);
		mMainScene.attachChild(headerSprite);

		// Palo orizzontale in mezzo
		TextureRegion textureRegionPaloOrizzontaleMedio = this.mTexturePaloOrizzontaleMedio.deepCopy();
		int heightPaloOrizzonatleMedio = textureRegionPaloOrizzontaleMedio.getHeight();
		// The middle bar ends exactly where the temporary row begins, so it sits directly above
		// that row.
		int oriYPaloOrizzontaleMedio = posizioneYRigaTemporanea - heightPaloOrizzonatleMedio;
		Sprite middleHorizontalSprite = new Sprite(0, oriYPaloOrizzontaleMedio, cameraWidth,
				heightPaloOrizzonatleMedio, textureRegionPaloOrizzontaleMedio);
		mMainScene.attachChild(middleHorizontalSprite);

		// Visualizzo la parte alta del palo in alto

		TextureRegion textureRegionPaloOrizzontaleAlto = this.mTexturePaloOrizzontaleAlto.deepCopy();

		// The panel runs from the bottom of the header to two thirds of the way down the middle
		// bar. Integer division truncates first: a 30 px bar at y 600 with a 100 px header gives
		// 30/3*2 = 20, so the height is 20 + 600 - 100 = 520 (y 100 to 620).
		int altezzamTextureQuadroCentrale = heightPaloOrizzonatleMedio / 3 * 2 + oriYPaloOrizzontaleMedio
				- textureRegionHeader.getHeight();
		int oriYmTextureQuadroCentrale = textureRegionHeader.getHeight();

		Sprite upperHorizontalSprite = new Sprite(0, oriYmTextureQuadroCentrale, cameraWidth,
				altezzamTextureQuadroCentrale, textureRegionPaloOrizzontaleAlto);
		mMainScene.attachChild(upperHorizontalSprite);

		// Visualizzo la linea orizzontale bassa

		TextureRegion trLineaOrizzontaleBassa = this.mTextureLineaOrizzontaleBassa.deepCopy();

		int oriYLineaOrizzontaleBassa = oriYmTextureQuadroCentrale + altezzamTextureQuadroCentrale;
		// This equals cameraHeight minus the line's start, so the line fills everything below the
		// upper panel; with the example above, 800 - 620 = 180.
		int heigthLineaOrizzontaleBassa = oriYPaloOrizzontaleBasso + heightPaloOrizzontaleBasso
				- oriYLineaOrizzontaleBassa;
		Sprite lowerLineSprite = new Sprite(0, oriYLineaOrizzontaleBassa, cameraWidth, heigthLineaOrizzontaleBassa,
				trLineaOrizzontaleBassa);
		mMainScene.attachChild(lowerLineSprite);
	}

	@Override
	public void calcolaMisureAltezzaSchacchiera() {

		// Cells are square and the columns share the width left between the two side borders. For
		// example, width 480, border 16 and 8 columns give (480 - 32) / 8 = 56.
		origineX = dimensioneBordoLaterale;

		// Calcolo la dimensione del droid (si tratta di uno spazio quadrato)
		sizeTarget = (cameraWidth - origineX * 2) / TABLE_SIZE_X;

		// The temporary row is one cell high and sits a third of the bottom border above the
		// camera's bottom; e.g. 800 - (56 + 60/3) = 724.
		posizioneYRigaTemporanea = cameraHeight
				- (sizeTarget + dimensioneBordoOrizzontaleBassoForClassic / 3);

		// Rows are whatever whole cells fit between the header and the bottom border above the
		// temporary row: (724 - (60 + 100)) / 56 = 10, and the remainder is dropped.
		TABLE_SIZE_Y = (posizioneYRigaTemporanea
				- (dimensioneBordoOrizzontaleBassoForClassic + mTexturePHeader.getHeight())) / sizeTarget;

		// The grid is aligned to its bottom, so the truncated remainder ends up above it: 724 -
		// (60 + 560) = 104, just under a 100 px header.
		origineY = posizioneYRigaTemporanea
				- (dimensioneBordoOrizzontaleBassoForClassic + sizeTarget * TABLE_SIZE_Y);
	}

	@Override
	public void creaRigaNuovaTimeHandler() {
		// Ogni tot aggiungo un nuovo elemento a caso

		Engine engine = this.getEngine();

		// Each timer fires once, then unregisters itself and registers a new one. This re-reads
		// frequenzaAggiuntaDroid every cycle, so the interval that nextLevel sets takes effect.
		// The chain keeps running while paused; only the adding is skipped.
		TimerHandler spriteTimerHandler = new TimerHandler(frequenzaAggiuntaDroid, new ITimerCallback() {

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				if (gameStatus == Costants.STATUS_IN_GIOCO && !pauseFlag) {

					if (modalitaTurbo) {
						// A pending turbo request fills the current row until the counter modulo
						// TABLE_SIZE_X reaches TABLE_SIZE_X - 1. The unconditional aggiungiDroid
						// below then places one more droid.
						while (contatoreDroid % TABLE_SIZE_X < TABLE_SIZE_X - 1) {
							aggiungiDroid();
						}
						punteggiDaAggiungere(GameManager.getValueBonusAddLinea());
						visualizzaPunteggioAcquisitoXY("+BONUS " + GameManager.getValueBonusAddLinea(), origineX
								+ sizeTarget * 3, posizioneYRigaTemporanea);
						modalitaTurbo = false;

					}

					aggiungiDroid();

				}
				// Cleared on every tick, so addDroidIniziali only starts a new chain when
				// something else has set the flag back to true.
				startTimeHandler = false;
				engine.unregisterUpdateHandler(pTimerHandler);
				creaRigaNuovaTimeHandler();
			}
		});

		engine.registerUpdateHandler(spriteTimerHandler);

	}

	@Override
	public void inizializzaDroid() {

		// The rows from 0 to metaAltezza are emptied and the rest are filled. With 10 rows,
		// metaAltezza is 5, so rows 6 to 9 start full.
		int metaAltezza = droids[0].length / 2;

		for (int i = 0; i < droids.length; i++) {
			for (int j = 0; j <= metaAltezza; j++) {
				droids[i][j] = null;
			}
			for (int j = metaAltezza + 1; j < droids[0].length; j++) {
				// Only the bottom-right cell, the last one created, is marked, so its animation
				// ending is what starts the game.
				addDroidIniziali(i, j, (i == droids.length - 1) && (j == droids[0].length - 1));
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(final Scene scene, final TouchEvent sceneTouchEvent) {

		final HashMap<String, Droid> listaDaCancellare = new HashMap<String, Droid>();
		final HashMap<String, Droid> listaPerContare;

		// Fresh maps on each touch, so positions from an earlier touch never carry over into this
		// one.
		listaDaCancellarePosI = new HashMap<String, Integer>();
		listaDaCancellarePosJ = new HashMap<String, Integer>();

		float touchX = sceneTouchEvent.getX();
		float touchY = sceneTouchEvent.getY();

		// Gestisco solo la pressione sullo schermo
		if (sceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

			// Se sono in menu pausa devo gestire gli eventi sui pulsanti dle
			// menu

			if (pauseFlag) {

				float orix0, oriy0, width0, height0;

				// Button hits are inclusive rectangle tests on each sprite's current bounds, and
				// each button is tested in turn.
				orix0 = popUpButtonRestartSprite.getX();
				oriy0 = popUpButtonRestartSprite.getY();
				width0 = popUpButtonRestartSprite.getWidth();
				height0 = popUpButtonRestartSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= orix0 + width0) && (touchY >= oriy0)
						&& (touchY <= oriy0 + height0)) {
					this.backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_RESTART);
					finish();
				}

				orix0 = popUpButtonResumeSprite.getX();
				oriy0 = popUpButtonResumeSprite.getY();
				width0 = popUpButtonResumeSprite.getWidth();
				height0 = popUpButtonResumeSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= orix0 + width0) && (touchY >= oriy0)
						&& (touchY <= oriy0 + height0)) {
					unPauseGame();
				}

				orix0 = popUpButtonMenuSprite.getX();
				oriy0 = popUpButtonMenuSprite.getY();
				width0 = popUpButtonMenuSprite.getWidth();
				height0 = popUpButtonMenuSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= orix0 + width0) && (touchY >= oriy0)
						&& (touchY <= oriy0 + height0)) {
					this.backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_MENU);
					finish();
				}

				// Only the Y range of the sound button is checked. The left half of the screen
				// toggles sound effects and the right half toggles music.
				oriy0 = popUpButtonMusiSoundSprite.getY();
				height0 = popUpButtonMusiSoundSprite.getHeight();
				if ((touchX <= this.cameraWidth / 2) && (touchY >= oriy0) && (touchY <= oriy0 + height0)) {
					MainActivity.preferenceSoundFX = !MainActivity.preferenceSoundFX;
					aggiornaBottoniMusicSound();
				} else if ((touchX > this.cameraWidth / 2) && (touchY >= oriy0) && (touchY <= oriy0 + height0)) {
					MainActivity.preferenceMusic = !MainActivity.preferenceMusic;
					aggiornaBottoniMusicSound();
				}

			} else if (gameStatus == Costants.STATUS_IN_INFO_LAST_ROW) {

				// Tapping the temporary row here both resumes the game and requests a turbo fill
				// on the next timer tick.
				if ((touchY >= posizioneYRigaTemporanea) && (touchY <= posizioneYRigaTemporanea + sizeTarget)

						&& !modalitaTurbo) {
					unPauseGameInfoLastRow();
					modalitaTurbo = true;
					aggiuntaRigaNuovaManulmente = true;
				}

			} else if (gameStatus == Costants.STATUS_IN_FAIL) {

				float orix0, oriy0, width0, height0;

				orix0 = popUpButtonRestartSprite.getX();
				oriy0 = popUpButtonRestartSprite.getY();
				width0 = popUpButtonRestartSprite.getWidth();
				height0 = popUpButtonRestartSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= orix0 + width0) && (touchY >= oriy0)
						&& (touchY <= oriy0 + height0)) {
					this.backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_RESTART);
					finish();
				}

				orix0 = popUpButtonMenuSprite.getX();
				oriy0 = popUpButtonMenuSprite.getY();
				width0 = popUpButtonMenuSprite.getWidth();
				height0 = popUpButtonMenuSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= orix0 + width0) && (touchY >= oriy0)
						&& (touchY <= oriy0 + height0)) {
					this.backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_MENU);
					finish();
				}

				orix0 = popUpButtonSubmitSprite.getX();
				oriy0 = popUpButtonSubmitSprite.getY();
				width0 = popUpButtonSubmitSprite.getWidth();
				height0 = popUpButtonSubmitSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= orix0 + width0) && (touchY >= oriy0)
						&& (touchY <= oriy0 + height0)) {
					// Without an active connection a dialog is shown and the activity stays in the
					// fail state instead of finishing.
					if (!isOnline()) {
						manageNoConnection();

					} else {
						this.backgroundMusicCurrent.stop();
						setResult(EXIT_FOR_SUBMIT);
						finish();
					}
				}

			} else if (gameStatus == Costants.STATUS_IN_ASK_TO_NEXT_LEVEL) {

				float orix0, oriy0, width0, height0;

				orix0 = popUpButtonNextlevelSprite.getX();
				oriy0 = popUpButtonNextlevelSprite.getY();
				width0 = popUpButtonNextlevelSprite.getWidth();
				height0 = popUpButtonNextlevelSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= orix0 + width0) && (touchY >= oriy0)
						&& (touchY <= oriy0 + height0)) {
					nextLevel();
				}

			} else if (gameStatus == Costants.STATUS_IN_GIOCO) {

				listaPerContare = new HashMap<String, Droid>();

				// A tap on the temporary row band requests a turbo fill. While a request is
				// already pending, the tap falls through to the grid check instead.
				if ((touchY >= posizioneYRigaTemporanea) && (touchY <= posizioneYRigaTemporanea + sizeTarget)
						&& !modalitaTurbo) {
					modalitaTurbo = true;
					aggiuntaRigaNuovaManulmente = true;
				} else {

					// The TABLE_SIZE_X columns here match those used to compute sizeTarget.
					for (int i = 0; i < TABLE_SIZE_X; i++) {
						for (int j = 0; j < TABLE_SIZE_Y; j++) {

							if (droids[i][j] != null) {
								// The test uses each sprite's current drawn position, so a droid
								// that is still sliding is hit where it appears on screen.
								if ((touchX >= droids[i][j].getSprite().getX())
										&& (touchX <= droids[i][j].getSprite().getX() + sizeTarget)
										&& (touchY >= droids[i][j].getSprite().getY())
										&& (touchY <= droids[i][j].getSprite().getY() + sizeTarget)) {

									// The colour code selects the action: three bomb kinds,
									// otherwise a same-colour group collected through the two
									// maps.
									if (droids[i][j].getColor() == DroidGenerator.getDroidBombaOrizzontale()) {

										actionOnTouchDroidBombaOrizzontale(touchX, touchY, i, j);

									} else if (droids[i][j].getColor() == DroidGenerator.getDroidBombaVerticale()) {

										actionOnTouchDroidBombaVerticale(touchX, touchY, i, j);

									} else if (droids[i][j].getColor() == DroidGenerator.getDroidBomba()) {

										actionOnTouchDroidBomba(touchX, touchY, i, j);

									} else {

										actionOnTouchDroidColor(listaDaCancellare, listaPerContare, i, j);

									}
								}
							}
						}
					}
				}
			}
		}

		return true;
	}

	public void addDroidIniziali(final int posizioneI, final int posizioneJ, final boolean isLast) {

		// Truncating a random value below 3 gives 0, 1 or 2, so initial droids use only the first
		// three texture regions.
		int col = (int) (Math.random() * 3);

		TextureRegion tr = droidTextureRegion[col].deepCopy();

		// The sprite is created at the left edge on its final row and then slides horizontally to
		// its column.
		final Sprite droidSprite = new Sprite(origineX, origineY + sizeTarget * posizioneJ, sizeTarget, sizeTarget, tr);
		droids[posizioneI][posizioneJ] = new Droid(posizioneI, posizioneJ, droidSprite, col);

		mMainScene.attachChild(droidSprite);

		final int newX = origineX + sizeTarget * posizioneI;
		final int newY = origineY + sizeTarget * posizioneJ;

		float velocity = 480;
		// The duration is fixed at 500/480 ≈ 1.04 s whatever the distance, so droids bound for far
		// columns move faster.
		float realMoveDuration = 500 / velocity;

		MoveXModifier modX = new MoveXModifier(realMoveDuration, droidSprite.getX(), newX,

				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// Play starts only after the last initial droid lands, and only if the
						// game is still preparing. The timer chain starts only when
						// startTimeHandler allows it.
						if (isLast && (gameStatus == Costants.STATUS_IN_PREPARAZIONE)) {
							gameStatus = Costants.STATUS_IN_GIOCO;
							if (startTimeHandler) {
								creaRigaNuovaTimeHandler();
							}
						}
					}
				});

		droidSprite.registerEntityModifier(modX);

	}

	@Override
	public void inizializzaBricksToGoSessione() {

		bricksToGoSessione = GameManager.getBricksToGoSessione();

	}

	@Override
	public void onDroidCliccato(int numeroDroidEsplosi, int i, int j) {

		// Decremento brickstogo
		bricksToGoSessione -= numeroDroidEsplosi;

		// Punteggio ottenuto dai cubetti raccolti
		int punteggioAcquisito = (numeroDroidEsplosi * 100);
		visualizzaPunteggioAcquisitoIJ(punteggioAcquisito, i, j);
		punteggiDaAggiungere(punteggioAcquisito);

		if (bricksToGoSessione <= 0) {
			// Clamped so a clear larger than the remaining count does not show a negative number.
			bricksToGoSessione = 0;
			pauseMusic();
			if (MainActivity.preferenceSoundFX) {
				soundFineLivello.play();
			}
			askToNextLevel();
		} else {
			compattaDroids();
			aggiornaImmagine();
		}

	}

	@Override
	public void nextLevel() {

		// Assegno la nuova musica
		backgroundMusicCurrent = backgroundMusic[livelloSessione % backgroundMusicNameFile.length];
		if (MainActivity.preferenceMusic) {
			backgroundMusicCurrent.play();
		}

		gameStatus = Costants.STATUS_IN_PREPARAZIONE;

		startNextLevel = true;

		frequenzaAggiuntaDroid = GameManager.getFrequenzaAggiuntaDroid();

		// The level being left, as the music above uses it; the runnable runs after the increment
		// below.
		final int livello = livelloSessione;
		// Rimuovo tutti gli sprites esistenti
		runOnUpdateThread(new Runnable() {

			public void run() {

				// The whole scene is rebuilt from nothing: a background picked the same modulo
				// way, the bars, then the base blocks. Base blocks get true only when leaving
				// level 0.
				mMainScene.detachChildren();
				final SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, cameraWidth, cameraHeight,
						mBgTexture[livello % mBgTextureFileName.length]));

				mMainScene.setBackground(bg);
				creaSfondo();
				creaBlocksBase(livello == 0);

			}

		});

		livelloSessione++;
		// Computed after the increment, so level 1 uses scheme 0, and schemes wrap every
		// NUMERO_SCHEMI levels.
		numeroSchema = (livelloSessione - 1) % NUMERO_SCHEMI;

		inizializzaBricksToGoSessione();
		punteggioChangeableText.setText(String.valueOf(punteggioSessione));

		// Centres the score under its label; e.g. a 120 px label and 40 px text give an offset of
		// 40, before the frazione * 5 shift.
		float spacePunteggioChangeableText = (labelPunteggioChangeableText.getWidth() - punteggioChangeableText
				.getWidth()) / 2;
		punteggioChangeableText.setPosition(spacePunteggioChangeableText + frazione * 5, header_altezzaValori);
		bricksToGoChangeableText.setText(String.valueOf(bricksToGoSessione));
		levelChangeableText.setText(String.valueOf(livelloSessione));
	}

	public void manageNoConnection() {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Problems with the connection").setMessage("Enable Internet or Wifi")

				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					// An empty handler is enough: the positive button dismisses the dialog on its
					// own.
					@Override
					public void onClick(final DialogInterface dialog, final int which) {

					}

				});

		// Mostro l'alert
		alertbox.show();

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = null;
		try {
			ni = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false both when there is no active network and when the lookup threw.
		return ni != null && ni.isConnected();
	}

}
