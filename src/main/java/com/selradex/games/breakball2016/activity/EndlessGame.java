/*
 * Runs the endless mode of the game on top of BaseGame. It sizes the droid grid to the screen,
 * stacks the background bars around the grid, fills the lower half of the grid with random droids
 * that slide in from the left, and then keeps adding droids from a timer that re-arms itself on
 * every tick. creaSfondo places the middle bar from posizioneYRigaTemporanea, which
 * calcolaMisureAltezzaSchacchiera sets, so the measurements have to be computed first. Touches are
 * routed by gameStatus to the pause or fail popup buttons, the next-level button, the temporary
 * row that starts turbo, or the droid under the finger. Cleared droids lower bricksToGoSessione;
 * reaching zero advances the level, and nextLevel rebuilds the scene on the update thread.
 */
package com.selradex.games.breakball2016.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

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

// MODALITA ENDELSSGAME
public class EndlessGame extends BaseGame
{
	/** Creo il background in base al livello raggiunto */
	@Override
	public void creaSfondo()
	{
		// CREO PALO BASSO
		TextureRegion trPaloOrizzontaleBasso = mTexturePaloOrizzontaleBassoForClassic.deepCopy();
		final int heightPaloOrizzontaleBasso = trPaloOrizzontaleBasso.getHeight();
		// The bottom bar ends exactly at the bottom edge: with cameraHeight 800 and a 40 px
		// texture it starts at y 760.
		final int oriYPaloOrizzontaleBasso = cameraHeight - heightPaloOrizzontaleBasso;

		// Stretched to the full camera width but kept at the texture's own height.
		Sprite bottomPaloSprite = new Sprite(0, oriYPaloOrizzontaleBasso, cameraWidth, heightPaloOrizzontaleBasso, trPaloOrizzontaleBasso);
		mMainScene.attachChild(bottomPaloSprite);

		// CREO L'HEADER
		TextureRegion trHeader = mTexturePHeader.deepCopy();
		Sprite headerSprite = new Sprite(0, 0, cameraWidth, trHeader.getHeight(), trHeader);
		mMainScene.attachChild(headerSprite);

		// CREO PALO MEDIO - sopra la riga temporanea
		TextureRegion trPaloOrizzontaleMedio = mTexturePaloOrizzontaleMedio.deepCopy();
		final int heightPaloOrizzonatleMedio = trPaloOrizzontaleMedio.getHeight();
		// The middle bar ends exactly where the temporary row begins, so it sits just above that
		// row.
		final int oriYPaloOrizzontaleMedio = posizioneYRigaTemporanea - heightPaloOrizzonatleMedio;

		Sprite middlePaloSprite = new Sprite(0, oriYPaloOrizzontaleMedio, cameraWidth, heightPaloOrizzonatleMedio, trPaloOrizzontaleMedio);
		mMainScene.attachChild(middlePaloSprite);

		// CREO IL QUADRO CENTRALE - dipende dalle altezze precedenti
		TextureRegion trPaloOrizzontaleAlto = mTexturePaloOrizzontaleAlto.deepCopy();
		// The height runs from the bottom of the header down to two thirds of the middle bar, and
		// the division happens first, so a 31 px bar gives 31 / 3 * 2 = 20. With a 60 px header
		// and the middle bar at y 640, the panel is 20 + 640 - 60 = 600 tall and spans y 60 to
		// 660.
		final int altezzamTextureQuadroCentrale = heightPaloOrizzonatleMedio / 3 * 2 + oriYPaloOrizzontaleMedio - trHeader.getHeight();
		final int oriYmTextureQuadroCentrale = trHeader.getHeight();

		Sprite topPaloSprite = new Sprite(0, oriYmTextureQuadroCentrale, cameraWidth, altezzamTextureQuadroCentrale, trPaloOrizzontaleAlto);
		mMainScene.attachChild(topPaloSprite);
		// CREO LINEA BASSA
		TextureRegion trLineaOrizzontaleBassa = mTextureLineaOrizzontaleBassa.deepCopy();
		// The bottom line starts where the central panel ends. Since oriYPaloOrizzontaleBasso +
		// heightPaloOrizzontaleBasso equals cameraHeight, the line stretches to the bottom edge
		// over the temporary row area; with the numbers above it spans y 660 to 800.
		final int oriYLineaOrizzontaleBassa = oriYmTextureQuadroCentrale + altezzamTextureQuadroCentrale;
		final int heigthLineaOrizzontaleBassa = oriYPaloOrizzontaleBasso + heightPaloOrizzontaleBasso - oriYLineaOrizzontaleBassa;

		Sprite bottomLineSprite = new Sprite(0, oriYLineaOrizzontaleBassa, cameraWidth, heigthLineaOrizzontaleBassa, trLineaOrizzontaleBassa);
		mMainScene.attachChild(bottomLineSprite);
	}

	/** Calcola le misure e le coordinate della scacchiera */
	@Override
	public void calcolaMisureAltezzaSchacchiera()
	{
		// LAVORA SULLE VARIABILI IN MODO COMODO
		origineX = dimensioneBordoLaterale;
		// Integer division leaves any remainder unused on the right: cameraWidth 480, border 15
		// and 9 columns give 450 / 9 = 50.
		sizeTarget = (cameraWidth - (2 * origineX)) / TABLE_SIZE_X;

		// The temporary row sits one cell plus a third of the bottom border above the screen
		// bottom: 800 - (50 + 30 / 3) = 740.
		posizioneYRigaTemporanea = cameraHeight - (sizeTarget + dimensioneBordoOrizzontaleBassoForClassic / 3);
		// The row count is how many whole cells fit between the header and the bottom border above
		// the temporary row: (740 - (30 + 60)) / 50 = 13.
		TABLE_SIZE_Y = (posizioneYRigaTemporanea - (dimensioneBordoOrizzontaleBassoForClassic + mTexturePHeader.getHeight())) / sizeTarget;

		// Anchors the grid to the bottom, so its last row ends one bottom-border height above the
		// temporary row. Any pixels left over from the row division end up between the header and
		// the grid; here the result is 740 - (30 + 650) = 60.
		origineY = posizioneYRigaTemporanea - (dimensioneBordoOrizzontaleBassoForClassic + sizeTarget * TABLE_SIZE_Y);
	}

	/**
	 * IMPORTANTISSIMO
	 */
	@Override
	public void creaRigaNuovaTimeHandler()
	{
		// TIMER PER L'INSERIMENTO DI NUOVE RIGHE DI COLORI --- ASYNCH--
		// ROBA DI ANDENGINE
		Engine engine = getEngine();
		TimerHandler spriteTimerHandler;

		// Each handler fires once: its callback unregisters itself and calls this method again.
		// The delay is therefore reread from frequenzaAggiuntaDroid on every tick, and a level
		// change alters the timer from the next tick on.
		spriteTimerHandler = new TimerHandler(frequenzaAggiuntaDroid, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// While paused or outside play the tick adds nothing but still re-arms below, so
				// the chain keeps running through pauses and the preparation phase.
				if (gameStatus == Costants.STATUS_IN_GIOCO && pauseFlag == false)
				{
					if (modalitaTurbo)
					{
						// Turbo fills the rest of the current row at once. The loop stops only
						// when contatoreDroid % TABLE_SIZE_X equals TABLE_SIZE_X - 1, so it
						// depends on aggiungiDroid moving that counter, and the unconditional
						// aggiungiDroid after this block adds one more. With 9 columns and the
						// counter at 3, the loop runs while the remainder is below 8.
						while (contatoreDroid % TABLE_SIZE_X < TABLE_SIZE_X - 1)
						{
							aggiungiDroid();

						}

						// Finishing a row early earns the fixed 500 point bonus, shown three cells
						// in from the left on the temporary row.
						punteggiDaAggiungere(GameManager.getValueBonusAddLinea());

						visualizzaPunteggioAcquisitoXY("+BONUS " + GameManager.getValueBonusAddLinea(), origineX + sizeTarget * 3,
								posizioneYRigaTemporanea);

						// Cleared so the next tap on the temporary row can start turbo again.
						modalitaTurbo = false;
					}
					aggiungiDroid();
				}
				// RIENTRO
				startTimeHandler = false;
				// startTimeHandler has just been cleared, and the slide-in of the initial droids
				// only starts a chain when that flag is set.
				engine.unregisterUpdateHandler(pTimerHandler);
				creaRigaNuovaTimeHandler();
			}
		});

		// The callback calls this method again, so every handler in the chain is registered by
		// this line.
		engine.registerUpdateHandler(spriteTimerHandler);
	}

	/** Inizializza la matrice per il gioco senza schema */
	@Override
	public void inizializzaDroid()
	{
		// The grid is indexed [column][row]. Rows 0 to metaAltezza stay empty and the rest are
		// filled, so 13 rows give metaAltezza 6, with rows 0 to 6 empty and rows 7 to 12 filled.
		int metaAltezza = droids[0].length / 2;

		for (int i = 0; i < droids.length; i++)
		{
			for (int j = 0; j <= metaAltezza; j++)
			{
				droids[i][j] = null;
			}
			for (int j = metaAltezza + 1; j < droids[0].length; j++)
			{
				boolean isLastFlag = false;
				// Only the bottom-right cell is flagged; the end of its animation is what moves
				// the game from preparation to play.
				if (i == droids.length - 1 && (j == droids[0].length - 1))
				{
					isLastFlag = true;
				}

				addDroidIniziali(i, j, isLastFlag);
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// These maps are new on every event and are handed to actionOnTouchDroidColor; the
		// position maps below are fields that are also reset on every event.
		HashMap<String, Droid> listaDaCancellare = new HashMap<String, Droid>();
		HashMap<String, Droid> listaPerContare = new HashMap<String, Droid>();

		listaDaCancellarePosI = new HashMap<String, Integer>();
		listaDaCancellarePosJ = new HashMap<String, Integer>();

		// COORDINATE DEL TOCCO
		final float touchX = pSceneTouchEvent.getX();
		final float touchY = pSceneTouchEvent.getY();

		// LAVORO SUL GAME
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			// While paused, taps only hit the popup. Each button is tested with its own if, so the
			// checks do not stop at the first match.
			if (pauseFlag)
			{
				// ACTION SUI BOTTONI
				float orix0 = popUpButtonRestartSprite.getX();
				float oriy0 = popUpButtonRestartSprite.getY();
				float width0 = popUpButtonRestartSprite.getWidth();
				float height0 = popUpButtonRestartSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= (orix0 + width0)) && (touchY >= oriy0) && (touchY <= (oriy0 + height0)))
				{
					// The music is stopped first, and the result code tells the caller why the
					// game closed: restart here, menu or submit in the other branches.
					backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_RESTART);
					finish();
				}

				float orix1 = popUpButtonResumeSprite.getX();
				float oriy1 = popUpButtonResumeSprite.getY();
				float width1 = popUpButtonResumeSprite.getWidth();
				float height1 = popUpButtonResumeSprite.getHeight();
				if ((touchX >= orix1) && (touchX <= (orix1 + width1)) && (touchY >= oriy1) && (touchY <= (oriy1 + height1)))
				{
					unPauseGame();
				}

				float orix2 = popUpButtonMenuSprite.getX();
				float oriy2 = popUpButtonMenuSprite.getY();
				float width2 = popUpButtonMenuSprite.getWidth();
				float height2 = popUpButtonMenuSprite.getHeight();
				if ((touchX >= orix2) && (touchX <= (orix2 + width2)) && (touchY >= oriy2) && (touchY <= (oriy2 + height2)))
				{
					backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_MENU);
					finish();
				}

				float oriy3 = popUpButtonMusiSoundSprite.getY();
				float height3 = popUpButtonMusiSoundSprite.getHeight();

				// The sound and music row is split at the middle of the screen, and only its
				// height is tested. The left half toggles sound effects and the right half toggles
				// music, then the button images are refreshed.
				if (touchX <= cameraWidth / 2 && touchY >= oriy3 && touchY <= (oriy3 + height3))
				{
					MainActivity.preferenceSoundFX = !MainActivity.preferenceSoundFX;
					aggiornaBottoniMusicSound();
				}
				else if (touchX > cameraWidth / 2 && touchY >= oriy3 && touchY <= (oriy3 + height3))
				{
					MainActivity.preferenceMusic = !MainActivity.preferenceMusic;
					aggiornaBottoniMusicSound();
				}
			}
			else if (gameStatus == Costants.STATUS_IN_INFO_LAST_ROW)
			{
				// Tapping the temporary row in this state both resumes the game and starts turbo;
				// when turbo is already on, the tap does nothing.
				if ((touchY >= posizioneYRigaTemporanea) && (touchY <= (posizioneYRigaTemporanea + sizeTarget)) && modalitaTurbo == false)
				{
					unPauseGameInfoLastRow();
					modalitaTurbo = true;
					aggiuntaRigaNuovaManulmente = true;
				}

			}
			else if (gameStatus == Costants.STATUS_IN_FAIL)
			{
				// ACTION SUI BOTTONI
				float orix0 = popUpButtonRestartSprite.getX();
				float oriy0 = popUpButtonRestartSprite.getY();
				float width0 = popUpButtonRestartSprite.getWidth();
				float height0 = popUpButtonRestartSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= (orix0 + width0)) && (touchY >= oriy0) && (touchY <= (oriy0 + height0)))
				{
					backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_RESTART);
					finish();
				}

				float orix2 = popUpButtonMenuSprite.getX();
				float oriy2 = popUpButtonMenuSprite.getY();
				float width2 = popUpButtonMenuSprite.getWidth();
				float height2 = popUpButtonMenuSprite.getHeight();
				if ((touchX >= orix2) && (touchX <= (orix2 + width2)) && (touchY >= oriy2) && (touchY <= (oriy2 + height2)))
				{
					backgroundMusicCurrent.stop();
					setResult(EXIT_FOR_MENU);
					finish();
				}

				float orix3 = popUpButtonSubmitSprite.getX();
				float oriy3 = popUpButtonSubmitSprite.getY();
				float width3 = popUpButtonSubmitSprite.getWidth();
				float height3 = popUpButtonSubmitSprite.getHeight();
				if ((touchX >= orix3) && (touchX <= (orix3 + width3)) && (touchY >= oriy3) && (touchY <= (oriy3 + height3)))
				{
					// Submit leaves the game only with an active connection; otherwise a dialog is
					// shown and the popup stays.
					if (isOnline() == false)
					{
						manageNoConnection();
					}
					else
					{
						backgroundMusicCurrent.stop();
						setResult(EXIT_FOR_SUBMIT);
						finish();
					}
				}

			}
			else if (gameStatus == Costants.STATUS_IN_ASK_TO_NEXT_LEVEL)
			{
				float orix0 = popUpButtonNextlevelSprite.getX();
				float oriy0 = popUpButtonNextlevelSprite.getY();
				float width0 = popUpButtonNextlevelSprite.getWidth();
				float height0 = popUpButtonNextlevelSprite.getHeight();
				if ((touchX >= orix0) && (touchX <= (orix0 + width0)) && (touchY >= oriy0) && (touchY <= (oriy0 + height0)))
				{
					nextLevel();
				}
			}
			else if (gameStatus == Costants.STATUS_IN_GIOCO)
			{
				// MODALITA' TURBO --- AGGIUNGO NUOVA RIGA DI DROID
				if ((touchY >= posizioneYRigaTemporanea) && (touchY <= (posizioneYRigaTemporanea + sizeTarget)) && modalitaTurbo == false)
				{
					// A tap on the temporary row band asks for turbo, which the timer applies on
					// its next tick. If turbo is already set, the tap falls through to the droid
					// hit test instead.
					modalitaTurbo = true;
					aggiuntaRigaNuovaManulmente = true;
				}
				else
				{
					// ELIMINO I DROID ADIACENTI
					for (int i = 0; i < TABLE_SIZE_X; i++)
					{
						// Columns are fixed at TABLE_SIZE_X here, matching sizeTarget. The hit test uses each
						// sprite's current position, so a sliding droid is hit where it is drawn.
						for (int j = 0; j < TABLE_SIZE_Y; j++)
						{
							// SPRITE TOCCATO
							if (droids[i][j] != null)
							{
								// The hit area is a sizeTarget square measured from the sprite's
								// top-left corner, and its edges count as hits.
								if (touchX >= droids[i][j].getSprite().getX()
										&& (touchX <= (droids[i][j].getSprite().getX() + sizeTarget))
										&& touchY >= droids[i][j].getSprite().getY()
										&& touchY <= (droids[i][j].getSprite().getY()) + sizeTarget)
								{
									// Each of the three bomb kinds has its own handler; any other
									// colour goes to the usual match of adjacent droids.
									if (droids[i][j].getColor() == DroidGenerator.getDroidBombaOrizzontale())
									{
										actionOnTouchDroidBombaOrizzontale(touchX, touchY, i, j);
									}
									else if (droids[i][j].getColor() == DroidGenerator.getDroidBombaVerticale())
									{
										actionOnTouchDroidBombaVerticale(touchX, touchY, i, j);
									}
									else if (droids[i][j].getColor() == DroidGenerator.getDroidBomba())
									{
										actionOnTouchDroidBomba(touchX, touchY, i, j);
									}

									else
									{
										// CHIAMO IL CLASSICO
										actionOnTouchDroidColor(listaDaCancellare, listaPerContare, i, j);
									}
								}
							}
						}
					}
				}
			}
		}

		// Every touch is reported as handled, whatever the state.
		return true;
	}

	public void addDroidIniziali(final int posizioneI, final int posizioneJ, final boolean isLast)
	{
		// Math.random() is in [0, 1), so col is 0, 1 or 2, and only the first three droid textures
		// are used for the starting rows.
		int col = (int) (Math.random() * 3.0);
		// RECUPERO L'IMMAGINE DA MOSTRARE
		TextureRegion textureRegion = droidTextureRegion[col].deepCopy();

		// COORDINATE ORIGINE
		final int localOriginY = origineY + sizeTarget * posizioneJ;
		// COORDINATE TARGET
		int newX = origineX + sizeTarget * posizioneI;
		final int newY = origineY + sizeTarget * posizioneJ;

		// Each droid starts in the first column at its final row height and only moves
		// horizontally to its own column.
		Sprite droidSprite = new Sprite(origineX, localOriginY, sizeTarget, sizeTarget, textureRegion);

		// The grid slot is filled at once with the droid's position and colour index, before the
		// animation ends.
		droids[posizioneI][posizioneJ] = new Droid(posizioneI, posizioneJ, droidSprite, col);
		mMainScene.attachChild(droidSprite);

		// --- ANIMAZIONE ---
		// CALCOLO VELOCITA
		float velocity = 480;
		// DURATA FISSA DELLO SPOSTAMENTO
		float tempo = 500;
		// Every droid gets the same 500 / 480 ≈ 1.04 s slide whatever the distance, so droids
		// headed for far columns move faster.
		float realMoveDuration = tempo / velocity;

		final MoveXModifier modX = new MoveXModifier(realMoveDuration, droidSprite.getX(), newX, new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pOObject)
			{
				// Only the flagged last droid can end the preparation phase, and only if the
				// status is still preparation when its slide ends.
				if (isLast && gameStatus == Costants.STATUS_IN_PREPARAZIONE)
				{
					gameStatus = Costants.STATUS_IN_GIOCO;

					//RIABILITO IL TIME HANDLER
					if (startTimeHandler)
					{
						creaRigaNuovaTimeHandler();
					}
				}
			}
		});
		// Registering the modifier starts the slide on the next engine update.
		droidSprite.registerEntityModifier(modX);
	}

	@Override
	public void inizializzaBricksToGoSessione()
	{
		bricksToGoSessione = GameManager.getBricksToGoSessione();
	}

	@Override
	public void onDroidCliccato(int numeroDroidEsplosi, int i, int j)
	{
		// The count can drop below zero when one tap clears more droids than remain; it is clamped
		// to zero below.
		bricksToGoSessione = bricksToGoSessione - numeroDroidEsplosi;

		// VISUALIZZO IL PUNTEGGIO
		// fisso basso
		int punteggioAcquisito = 100 * numeroDroidEsplosi;

		// Score is a flat 100 per droid, so clearing 7 gives 700, shown at the tapped cell.
		visualizzaPunteggioAcquisitoIJ(punteggioAcquisito, i, j);

		punteggiDaAggiungere(punteggioAcquisito);

		if (bricksToGoSessione <= 0)
		{
			bricksToGoSessione = 0;

			// On level 0, nextLevel does the full rebuild. On later levels only the level number
			// and background change, with no preparation phase.
			if (livelloSessione == 0)
			{
				// PER NON VISUALIZZARE L'AVVISO DI ASSEGNAZIONE NUOVO LIVELLO ALLA PIRMA VOLTA.
				nextLevel();
			}
			else
			{
				livelloSessione++;
			}

			// CAMBIO IMMAGINE DI SFONDO
			SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, cameraWidth, cameraHeight,
					mBgTexture[livelloSessione % mBgTextureFileName.length]));
			mMainScene.setBackground(bg);

			// Resets the target to the fixed 200 for the new level.
			inizializzaBricksToGoSessione();
		}

		// Compaction runs after the count and level checks and before the redraw, so
		// aggiornaImmagine shows the grid without the cleared droids.
		compattaDroids();
		aggiornaImmagine();
	}

	@Override
	public void nextLevel()
	{
		// Music is picked with the level before it is incremented below, cycling through the files
		// like the backgrounds.
		backgroundMusicCurrent = backgroundMusic[livelloSessione % backgroundMusicNameFile.length];
		if (MainActivity.preferenceMusic)
		{
			backgroundMusicCurrent.play();
		}

		// In preparation the timer adds no droids and grid taps match no branch. This lasts until
		// the last starting droid ends its slide and switches the status to play.
		gameStatus = Costants.STATUS_IN_PREPARAZIONE;

		startNextLevel = true;

		// Read while livelloSessione still holds the old level: from level 0 the delay is 0.6 s,
		// from level 4 it is 0.4 s.
		frequenzaAggiuntaDroid = GameManager.getFrequenzaAggiuntaDroid();

		// Whether this is the first level is read before livelloSessione is incremented below.
		final boolean primoLivello = livelloSessione == 0;
		// SCENE INIT
		runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Detaching every child also removes the previous level's droids, so creaSfondo
				// and creaBlocksBase redraw the scene from scratch.
				mMainScene.detachChildren();

				SpriteBackground bg = new SpriteBackground(new Sprite(0, 0, cameraWidth, cameraHeight,
						mBgTexture[livelloSessione % mBgTextureFileName.length]));
				mMainScene.setBackground(bg);

				creaSfondo();

				creaBlocksBase(primoLivello);
			}
		});

		// CAMBIO VALORE
		livelloSessione++;
		// Schemes cycle by level: with 4 schemes, level 6 uses scheme (6 - 1) % 4 = 1.
		numeroSchema = (livelloSessione - 1) % NUMERO_SCHEMI;

		inizializzaBricksToGoSessione();

		punteggioChangeableText.setText(String.valueOf(punteggioSessione));
		// The text is set first so that its width is current, then centred in the label: a 120 px
		// label and 40 px text give an offset of 40.
		float spacePunteggioChangeableText = (labelPunteggioChangeableText.getWidth() - punteggioChangeableText.getWidth()) / 2.0F;
		punteggioChangeableText.setPosition(frazione * 5 + spacePunteggioChangeableText, header_altezzaValori);
		bricksToGoChangeableText.setText(String.valueOf(bricksToGoSessione));
		levelChangeableText.setText(String.valueOf(livelloSessione));
	}

	public void manageNoConnection()
	{
		// The OK button has an empty listener, so it only dismisses the dialog and nothing else
		// changes.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Problems with the connection")
				.setMessage("Enable Internet or Wifi").setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}

				}).show();
	}

	public boolean isOnline()
	{
		// Online means an active network that reports connected. A missing network, or an
		// exception from the lookup (which is only logged), counts as offline.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = null;
		try
		{
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return networkInfo != null && networkInfo.isConnected();
	}
}
