/*
 * Runs the puzzle mode of the brick game: each level loads a fixed layout from SchemiPuzzle,
 * slides its pieces onto the board, and the player clears them by tapping. Control moves through
 * the states held in gameStatus. nextLevel shows a 5x5 level-select menu. nextLevelFase2 advances
 * livelloSessione, picks the layout and rebuilds the scene. The finish listener of the last
 * piece's slide switches to play, and onDroidCliccato subtracts cleared pieces until the count
 * hits zero and askToNextLevel is called. onSceneTouchEvent routes each touch-down by pauseFlag
 * and gameStatus to popup buttons, menu buttons or pieces, while scene rebuilds are posted with
 * runOnUpdateThread.
 */
package com.selradex.games.breakball2016.activity;

import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.common.Droid;
import com.selradex.games.breakball2016.common.DroidGenerator;
import com.selradex.games.breakball2016.common.SpriteButton;
import com.selradex.games.breakball2016.common.SpriteFactory;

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
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class PuzzleGame extends BaseGame {

    /**
     * Indexed [row][column]. nextLevel refills it each time and stores only unlocked levels, so
     * locked cells stay null and the menu touch loop skips them.
     */
    protected SpriteButton[][] bottoniLivelli;
    /**
     * Menu columns; nextLevel also derives the button side from this count.
     */
    int numeroLivelliPerLinea=5;
    int numeroLineeLivelli=5;
    // The level menu's textures, unloaded when the menu is built again.
    BitmapTextureAtlas[] textureMenuLivelli;

    /**
     * Covers the screen with two sprites: the header at its texture height, and the board backdrop
     * stretched over the rest of the height below it. For example, cameraHeight 800 and a header
     * 100 high put the backdrop at y=100 with height 700. It runs right after the scene's children
     * are detached and before the pieces are attached, so it lies beneath them.
     */
    @Override
    public void creaSfondo()
    {

        TextureRegion textureRegionHeader=mTexturePHeader.deepCopy();
        Sprite headerSprite = new Sprite(0, 0,cameraWidth, textureRegionHeader.getHeight(), textureRegionHeader);
        mMainScene.attachChild(headerSprite);

        TextureRegion textureRegionPaloOrizzontaleAlto = mTexturePaloOrizzontaleAlto.deepCopy();
        int altezzamTextureQuadroCentrale=cameraHeight-textureRegionHeader.getHeight();
        int oriYmTextureQuadroCentrale=textureRegionHeader.getHeight();
        Sprite paloSprite = new Sprite(0, oriYmTextureQuadroCentrale,cameraWidth, altezzamTextureQuadroCentrale, textureRegionPaloOrizzontaleAlto);
        mMainScene.attachChild(paloSprite);

    }


    /**
     * Derives the cell size from the width and the row count from the height left below the
     * header, using integer division. For example, cameraWidth 480, origineX 20 and TABLE_SIZE_X 8
     * give sizeTarget (480-40)/8 = 55. Then cameraHeight 800 with a header 100 high gives 700/55 =
     * 12 rows, which is capped to 9.
     */
    @Override
    public void calcolaMisureAltezzaSchacchiera()
    {
        if (MainActivity.lowResolution) {
            origineX = dimensioneBordoLateraleForPuzzle;
        } else {
            origineX = dimensioneBordoLaterale;
        }

        sizeTarget = (cameraWidth - origineX * 2) / TABLE_SIZE_X;

        TABLE_SIZE_Y=(cameraHeight-(mTexturePHeader.getHeight()))/sizeTarget;
        if (TABLE_SIZE_Y>9)  //massimo 9 righe
            TABLE_SIZE_Y=9;
        // Anchors the board to the bottom of the screen: its lower edge sits
        // dimensioneBordoOrizzontaleBassoForPuzzle above the bottom, and any spare height ends up
        // between the header and the board.
        origineY=cameraHeight-sizeTarget*TABLE_SIZE_Y-dimensioneBordoOrizzontaleBassoForPuzzle;
    }

    /**
     * Registers a one-shot 0.5 s timer whose callback unregisters itself and calls this method
     * again, so a fresh timer is registered every half second while the chain runs.
     */
    @Override
    public void creaRigaNuovaTimeHandler()
    {
        Engine engine=this.getEngine();
        TimerHandler spriteTimerHandler = new TimerHandler(0.5f, new ITimerCallback()// ogni tot secondi
        {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                if (gameStatus==Costants.STATUS_IN_GIOCO)
                {
                }


                // Clearing the flag keeps addDroidIniziali's finish listener from starting a
                // second chain while this one is running.
                startTimeHandler=false;
                // Unregistering before rescheduling keeps only one timer of this chain registered
                // at a time.
                engine.unregisterUpdateHandler(pTimerHandler);
                //ricreo il timerHandler
                PuzzleGame.this.creaRigaNuovaTimeHandler();
            }
        });

        engine.registerUpdateHandler(spriteTimerHandler);

    }

    /**
     * Rebuilds the board for the current numeroSchema. Note that the layout is indexed
     * [row][column] while droids is indexed [column][row].
     */
    @Override
    public void inizializzaDroid()
    {

        // These end up at the last filled cell in scan order (columns outer, rows inner). For
        // example, filled cells at (ii=2, jj=5) and (ii=3, jj=1) give (3, 1). With an empty layout
        // they stay (0, 0) and no piece is added there, so no finish listener switches the game to
        // play.
        int lastIi=0;
        int lastJj=0;

        for (int ii=0;ii<droids.length;ii++)
        {
            for (int jj=0;jj<droids[0].length;jj++)
            {

                if (SchemiPuzzle.schemi[numeroSchema][jj][ii]>0)
                {
                    lastIi=ii;
                    lastJj=jj;
                }

            }
        }



        // Clears every cell first, so cells that are empty in the new layout hold no piece left
        // over from the previous level.
        for (int i=0;i<droids.length;i++)
            for (int j=0;j<droids[0].length;j++)
            {
                droids[i][j]=null;

            }


        for (int i=0;i<droids.length;i++)
            for (int j=0;j<droids[0].length;j++)
            {


                // Called for every cell; addDroidIniziali itself skips cells that are empty in the
                // layout.
                addDroidIniziali(i, j,i==lastIi && j==lastJj);

            }
    }

    /**
     * Only ACTION_DOWN is acted on, and true is returned for every event. Within each state, the
     * buttons are tested one after another without else, so a touch inside overlapping bounds
     * would trigger each matching button.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
    {

        // Fresh maps for every touch, passed to actionOnTouchDroidColor; the position maps are
        // fields and are reset here as well.
        HashMap<String, Droid> listaDaCancellare = new HashMap<String, Droid>();
        this.listaDaCancellarePosI = new HashMap<>();
        this.listaDaCancellarePosJ = new HashMap<>();

        float touchX=pSceneTouchEvent.getX();
        float touchY=pSceneTouchEvent.getY();


        if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
        {


            // The pause popup is checked before gameStatus, so while paused no other state's
            // buttons or pieces react.
            if (pauseFlag)
            {
                float orix0=popUpButtonRestartSprite.getX();
                float oriy0=popUpButtonRestartSprite.getY();
                float width0=popUpButtonRestartSprite.getWidth();
                float height0=popUpButtonRestartSprite.getHeight();
                if((touchX>=orix0&&touchX<=(orix0+width0))&&(touchY>=oriy0&&touchY<=oriy0+height0))
                {
                    //rigioca
                    pauseFlag=false;

                    // Lowered by one because nextLevelFase2 raises it again, so the same level is
                    // replayed. For example, level 4 becomes 3, then 4 again, with layout
                    // (4-1)%NUMERO_SCHEMI. In the other branch nextLevel builds its menu from the
                    // lowered value.
                    livelloSessione--;
                    if (MainActivity.tipoGiocoSessione== Costants.TIPO_GIOCO_PUZZLE)
                    {

                        if (MainActivity.preferenceMusic)
                        {
                            if (!backgroundMusicCurrent.isPlaying())
                            {
                                backgroundMusicCurrent.play();
                            }

                        }
                        nextLevelFase2();
                    }
                    else
                    {
                        nextLevel();
                    }


                }

                float orix1=popUpButtonResumeSprite.getX();
                float oriy1=popUpButtonResumeSprite.getY();
                float width1=popUpButtonResumeSprite.getWidth();
                float height1=popUpButtonResumeSprite.getHeight();
                if((touchX>=orix1&&touchX<=orix1+width1)&&(touchY>=oriy1&&touchY<=oriy1+height1))
                {
                    //continua
                    unPauseGame();

                }

                float orix2=popUpButtonMenuSprite.getX();
                float oriy2=popUpButtonMenuSprite.getY();
                float width2=popUpButtonMenuSprite.getWidth();
                float height2=popUpButtonMenuSprite.getHeight();
                if((touchX>=orix2&&touchX<=orix2+width2)&&(touchY>=oriy2&&touchY<=oriy2+height2))
                {
                    //esci dal gioco
                    setResult(EXIT_FOR_MENU);
                    finish();

                }

                // The sound and music row is split by screen half using only the vertical bounds
                // of this sprite: a tap in the left half toggles sound effects, and a tap in the
                // right half toggles music.
                float oriy3=popUpButtonMusiSoundSprite.getY();
                float height3=popUpButtonMusiSoundSprite.getHeight();
                if((touchX<=cameraWidth/2)&&(touchY>=oriy3&&touchY<=oriy3+height3))
                {
                    //click sound
                    MainActivity.preferenceSoundFX=!MainActivity.preferenceSoundFX;
                    aggiornaBottoniMusicSound();
                }
                else
                    if((touchX>cameraWidth/2)&&(touchY>=oriy3&&touchY<=oriy3+height3))
                    {
                        //click music
                        MainActivity.preferenceMusic=!MainActivity.preferenceMusic;
                        aggiornaBottoniMusicSound();
                    }

            }

            else if (gameStatus==Costants.STATUS_IN_PRE_PREPARAZIONE)
            {

                // The play button starts the level after livelloSessione, since nextLevelFase2
                // increments it.
                float orix0=playMenuButton.getX();
                float oriy0=playMenuButton.getY();
                float width0=playMenuButton.getWidth();
                float height0=playMenuButton.getHeight();
                if((touchX>=orix0&&touchX<=(orix0+width0))&&(touchY>=oriy0&&touchY<=oriy0+height0))
                {
                    nextLevelFase2();
                }
                else
                {

                    // The counter runs over every cell in row-major order, locked ones included,
                    // so after incrementing it holds the tapped cell's 1-based level number. For
                    // example, row j=1, column i=2 gives 5+3 = 8, so livelloSessione is set to 7
                    // and nextLevelFase2 starts level 8.
                    int contareNumeriLivelli=0;
                    for(int j=0;j<numeroLineeLivelli;j++)
                    {
                        for(int i=0;i<numeroLivelliPerLinea;i++)
                        {
                            contareNumeriLivelli++;
                            if (bottoniLivelli[j][i]!=null)
                            {
                                float orix1=bottoniLivelli[j][i].getX();
                                float oriy1=bottoniLivelli[j][i].getY();
                                float width1=bottoniLivelli[j][i].getWidth();
                                float height1=bottoniLivelli[j][i].getHeight();
                                if((touchX>=orix1&&touchX<=orix1+width1)&&(touchY>=oriy1&&touchY<=oriy1+height1))
                                {
                                    //inizia il livello scelto
                                    livelloSessione=contareNumeriLivelli-1; //uno in meno perchè avviene già nextLevelFase2()
                                    nextLevelFase2();
                                }
                            }

                        }
                    }


                }


            }
            else if (gameStatus==Costants.STATUS_IN_FAIL)
            {
                // On failure, restart finishes the activity with EXIT_FOR_RESTART, leaving the
                // restart to whatever receives that result.
                float orix0=popUpButtonRestartSprite.getX();
                float oriy0=popUpButtonRestartSprite.getY();
                float width0=popUpButtonRestartSprite.getWidth();
                float height0=popUpButtonRestartSprite.getHeight();
                if((touchX>=orix0&&touchX<=orix0+width0)&&(touchY>=oriy0&&touchY<=oriy0+height0))
                {

                    setResult(EXIT_FOR_RESTART);
                    finish();
                }

                float orix2=popUpButtonMenuSprite.getX();
                float oriy2=popUpButtonMenuSprite.getY();
                float width2=popUpButtonMenuSprite.getWidth();
                float height2=popUpButtonMenuSprite.getHeight();
                if((touchX>=orix2&&touchX<=orix2+width2)&&(touchY>=oriy2&&touchY<=oriy2+height2))
                {
                    //esci dal gioco
                    setResult(EXIT_FOR_MENU);
                    finish();

                }


            }
            else if (gameStatus==Costants.STATUS_IN_ASK_TO_NEXT_LEVEL)
            {
                // Goes back to the level menu through nextLevel rather than straight into the next
                // board.
                float orix0=popUpButtonNextlevelSprite.getX();
                float oriy0=popUpButtonNextlevelSprite.getY();
                float width0=popUpButtonNextlevelSprite.getWidth();
                float height0=popUpButtonNextlevelSprite.getHeight();
                if((touchX>=orix0&&touchX<=orix0+width0)&&(touchY>=oriy0&&touchY<=oriy0+height0))
                {
                    nextLevel();
                }


            }
            else if (gameStatus==Costants.STATUS_IN_GIOCO)  //faccio distruggere i droid solo quando la partita è in corso (non in preparazione)
            {

                HashMap<String, Droid> listaPerContare = new HashMap<String, Droid>();


                // A tap anywhere across the width of the temporary row's band switches turbo on.
                // Once turbo is on, taps in that band fall through to the board loop.
                if (touchY>=posizioneYRigaTemporanea && touchY<=(posizioneYRigaTemporanea+sizeTarget) && modalitaTurbo==false)
                {
                    //click sulla riga temporanea
                    modalitaTurbo=true;
                }
                else
                {
                    // The bounds TABLE_SIZE_X and TABLE_SIZE_Y match the board size set in
                    // calcolaMisureAltezzaSchacchiera.
                    for (int i = 0; i < TABLE_SIZE_X; i++)
                        for (int j = 0; j < TABLE_SIZE_Y; j++)
                        {

                            // The hit test uses the sprite's current position, so during the
                            // opening slide a tap is matched against where the piece is drawn, not
                            // its final column. Bomb codes are checked before the plain-colour
                            // handler.
                            if (droids[i][j]!=null)
                                if ((touchX>=droids[i][j].getSprite().getX()) && (touchX<=droids[i][j].getSprite().getX()+sizeTarget) &&
                                    (touchY>=droids[i][j].getSprite().getY()) && (touchY<=droids[i][j].getSprite().getY()+sizeTarget))
                                {
                                    //click su di un droid


                                    if ((droids[i][j].getColor()==DroidGenerator.getDroidBombaOrizzontale()))
                                    {
                                        actionOnTouchDroidBombaOrizzontale(touchX,touchY,i,j);
                                    }
                                    else
                                    if ((droids[i][j].getColor()==DroidGenerator.getDroidBombaVerticale()))
                                    {
                                        actionOnTouchDroidBombaVerticale(touchX, touchY, i, j);
                                    }
                                    else
                                    if ((droids[i][j].getColor()==DroidGenerator.getDroidBomba()))
                                    {
                                        actionOnTouchDroidBomba(touchX,touchY,i,j);
                                    }
                                    else {
                                        //click su droid piano
                                        actionOnTouchDroidColor( listaDaCancellare,listaPerContare,i,j);
                                    }


                                }

                        }
                }



            }
        }


        return true;
    }

    /**
     * Layout value 0 means an empty cell. A value equal to one of the three bomb codes uses
     * bombeTextureRegion[0..2] and keeps that value as its colour. Any other value v uses
     * droidTextureRegion[v-1] and stores v-1 as the colour; for example, 3 gives texture index 2
     * and colour 2.
     */
    public void addDroidIniziali(final int posizioneI,final int posizioneJ,final boolean isLast)
    {

        int col;
        TextureRegion textureRegion=null;
        int colore;

        if (SchemiPuzzle.schemi[numeroSchema][posizioneJ][posizioneI]>0) {
            col = SchemiPuzzle.schemi[numeroSchema][posizioneJ][posizioneI]-1;

            if (col+1==DroidGenerator.getDroidBomba() )
            {
                textureRegion = bombeTextureRegion[0].deepCopy();
                colore=col+1;
            }
            else if (col+1==DroidGenerator.getDroidBombaVerticale())
            {
                textureRegion = bombeTextureRegion[1].deepCopy();
                colore=col+1;            }
            else if (col+1==DroidGenerator.getDroidBombaOrizzontale())
            {
                textureRegion = bombeTextureRegion[2].deepCopy();
                colore=col+1;            }
            else
            {
                textureRegion = droidTextureRegion[col].deepCopy();
                colore=col;
            }

            // Each piece starts in the left column at its final row and only slides horizontally.
            Sprite droidSprite = new Sprite(origineX, origineY + (sizeTarget * posizioneJ), sizeTarget, sizeTarget, textureRegion);

            droids[posizioneI][posizioneJ] = new Droid(posizioneI, posizioneJ, droidSprite,colore);

            mMainScene.attachChild(droidSprite);

            int newX = origineX + (sizeTarget * posizioneI);
            int newY = origineY + (sizeTarget * posizioneJ);

            // The duration is 500/480 ≈ 1.04 s for every piece whatever the distance, so pieces
            // farther right move faster and all arrive together. For example, column 3 with
            // origineX 20 and sizeTarget 55 slides from 20 to 185.
            float velocity = 480;
            float realMoveDuration = 500 / velocity;

            MoveXModifier modX = new MoveXModifier(realMoveDuration, droidSprite.getX(), newX, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                }

                @Override
                public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    //a fine animazione dell'ultimo droid la partita inizia
                    if (isLast && gameStatus==Costants.STATUS_IN_PREPARAZIONE) {
                        gameStatus=Costants.STATUS_IN_GIOCO;
                        if (startTimeHandler)
                            creaRigaNuovaTimeHandler();
                    }

                }
            });

            droidSprite.registerEntityModifier(modX);
        }
    }

    /**
     * Counts every non-empty layout cell inside the board's bounds, bombs included. That count is
     * what onDroidCliccato decrements to zero.
     */
    @Override
    public void inizializzaBricksToGoSessione()
    {
        bricksToGoSessione=0;
        //calcola il numero di mattoncini da eliminare nel livello sessione
        for (int ii=0;ii<droids.length;ii++)
        {
            for (int jj=0;jj<droids[0].length;jj++)
            {

                if (SchemiPuzzle.schemi[numeroSchema][jj][ii]>0)
                {
                    bricksToGoSessione++;
                }

            }
        }

    }

    /**
     * Each piece scores 100, so a tap clearing 4 pieces adds 400. Only an exact zero in the
     * remaining count ends the level; otherwise the board is compacted and redrawn.
     */
    @Override
    public void onDroidCliccato(int numeroDroidEsplosi,int i,int j)
    {
        bricksToGoSessione -= numeroDroidEsplosi;
        int punteggioAcquisito = numeroDroidEsplosi * 100;

        punteggiDaAggiungere(punteggioAcquisito);

        //-------------------  nuovo livello

        if (bricksToGoSessione == 0) {
            bricksToGoSessione = 0;


            // Music is paused before the end-of-level sound, which plays only when sound effects
            // are enabled.
            pauseMusic();
            if (MainActivity.preferenceSoundFX) {

                soundFineLivello.play();  //si sente solo con i soundFX
            }


            askToNextLevel();

        } else {


            compattaDroids();
            aggiornaImmagine();

        }


    }

    /**
     * Picks the music by livelloSessione modulo the number of tracks; with 3 tracks, level 4 uses
     * track 1. The state is switched to the menu at once, while the menu itself is built later on
     * the update thread.
     */
    @Override
    public void nextLevel()
    {

        backgroundMusicCurrent=backgroundMusic[livelloSessione % backgroundMusicNameFile.length];   // cambio musica sottofondo

        if (MainActivity.preferenceMusic==true)
        {
            backgroundMusicCurrent.play();
        }



        gameStatus=Costants.STATUS_IN_PRE_PREPARAZIONE;
        runOnUpdateThread(new Runnable()
        {
            @Override
            public void run()
            {
                mMainScene.detachChildren();

                mMainScene.setBackground(bgSpriteBGSplash);

                // Menu atlases from the previous build are unloaded before four new ones are
                // loaded, so repeated visits do not keep stacking textures.
                if (textureMenuLivelli!=null)
                    thisEngine.getTextureManager().unloadTextures(textureMenuLivelli);
                BitmapTextureAtlas titleLevelsTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                TextureRegion titleLevelsTextureTR=BitmapTextureAtlasTextureRegionFactory.createFromAsset(titleLevelsTexture, PuzzleGame.this, "titlelevels.png", 0, 0);
                thisEngine.getTextureManager().loadTextures(titleLevelsTexture);


                BitmapTextureAtlas playTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                TextureRegion playTR=BitmapTextureAtlasTextureRegionFactory.createFromAsset(playTexture, PuzzleGame.this, "button_splash_play.png", 0, 0);
                thisEngine.getTextureManager().loadTextures(playTexture);


                BitmapTextureAtlas simboloLivelloTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                TextureRegion simboloLivelloTR=BitmapTextureAtlasTextureRegionFactory.createFromAsset(simboloLivelloTexture, PuzzleGame.this, "level_looked.png", 0, 0);
                thisEngine.getTextureManager().loadTextures(simboloLivelloTexture);

                BitmapTextureAtlas simboloLivelloUnlockedTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                TextureRegion simboloLivelloUnlockedTR=BitmapTextureAtlasTextureRegionFactory.createFromAsset(simboloLivelloUnlockedTexture, PuzzleGame.this, "level_unlooked.png", 0, 0);
                thisEngine.getTextureManager().loadTextures(simboloLivelloUnlockedTexture);
                textureMenuLivelli=new BitmapTextureAtlas[] {titleLevelsTexture, playTexture, simboloLivelloTexture, simboloLivelloUnlockedTexture};



                Sprite titleLevelsSprite=SpriteFactory.getSprite(0, 0,titleLevelsTextureTR);
                titleLevelsSprite.setPosition((cameraWidth - titleLevelsTextureTR.getWidth()) / 2,0);
                mMainScene.attachChild(titleLevelsSprite);


                int dimensioneLatoSimboloLivello=0;
                int dimensioneIntermezzo=10;
                // Button side is the width left after both margins and four 10-pixel gaps, split
                // over the 5 columns. For example, width 480 and margin 20 give (480-40-40)/5 =
                // 80.
                dimensioneLatoSimboloLivello= (cameraWidth-((dimensioneMargineBordoLevels *2)+(dimensioneIntermezzo*(numeroLivelliPerLinea-1))))/numeroLivelliPerLinea;

                int count=0;
                bottoniLivelli=new SpriteButton[numeroLineeLivelli][numeroLivelliPerLinea];
                for(int j=0;j<numeroLineeLivelli;j++) //devo deistanziare le linee tra di loro
                    for(int i=0;i<numeroLivelliPerLinea;i++) //devo decisdere quanti simboli in ogni riga
                    {

                        // count is the 0-based cell index, so cells up to livelloSessione are
                        // unlocked. With livelloSessione 3, the first four buttons show 1 to 4 and
                        // the rest are locked.
                        if (count>livelloSessione)
                        {


                            //livello bloccato: non viene registrato tra i bottoni cliccabili
                            SpriteButton sb=new  SpriteButton(dimensioneLatoSimboloLivello,dimensioneLatoSimboloLivello, simboloLivelloTR, mFontSplashButton,"",1,1,1,1);
                            // x = margin + (side+10)*column; y starts below the title,
                            // altezzaPrimaRigaLivelli and one gap, then adds (side+10) per row.
                            sb.setPosition(dimensioneMargineBordoLevels +(dimensioneLatoSimboloLivello+dimensioneIntermezzo)*i,(titleLevelsTextureTR.getHeight()+altezzaPrimaRigaLivelli+dimensioneIntermezzo)+(dimensioneLatoSimboloLivello+dimensioneIntermezzo)*j);
                            mMainScene.attachChild(sb);
                        }
                        else
                        {
                            SpriteButton sb=new  SpriteButton(dimensioneLatoSimboloLivello,dimensioneLatoSimboloLivello, simboloLivelloUnlockedTR, mFontSplashButton,""+(count+1),1,1,1,1);
                            sb.setPosition(dimensioneMargineBordoLevels +(dimensioneLatoSimboloLivello+dimensioneIntermezzo)*i,(titleLevelsTextureTR.getHeight()+altezzaPrimaRigaLivelli+dimensioneIntermezzo)+(dimensioneLatoSimboloLivello+dimensioneIntermezzo)*j);
                            mMainScene.attachChild(sb);
                            bottoniLivelli[j][i]=sb;
                        }
                        count++;


                    }



                //bottone play
                playMenuButton=new Sprite(0, 0,playTR);
                // Centred horizontally, with its bottom edge one pixel above the screen bottom.
                playMenuButton.setPosition((cameraWidth - playTR.getWidth()) / 2, cameraHeight - playTR.getHeight() - 1);
                mMainScene.attachChild(playMenuButton);


            }
        });

    }

    /**
     * Sets preparation state, posts the scene rebuild, then advances the level and refreshes the
     * header counters on the calling thread.
     */
    public void nextLevelFase2()
    {

        gameStatus=Costants.STATUS_IN_PREPARAZIONE;
        startNextLevel=true;
        // Whether this is the first level is read before livelloSessione is incremented below.
        final boolean primoLivello = livelloSessione==0;

        runOnUpdateThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 25 equals numeroLineeLivelli*numeroLivelliPerLinea with their current values.
                // Going past it, once level 25 is cleared, ends the activity with result 10005
                // instead of building a board.
                if (livelloSessione>25)
                {
                    setResult(EXIT_FOR_MARKET);
                    finish();
                }
                else
                {
                    mMainScene.detachChildren();         //rimuove il popup


                    // The background is chosen by livelloSessione modulo the number of background
                    // files, read when the runnable runs.
                    SpriteBackground bg= new SpriteBackground(new Sprite(0, 0,cameraWidth, cameraHeight,mBgTexture[livelloSessione%mBgTextureFileName.length]));
                    mMainScene.setBackground(bg);
                    creaSfondo();
                    creaBlocksBase(primoLivello);
                }


            }
        });




        // numeroSchema is derived from the new value: level 1 uses layout 0, level 2 layout 1,
        // wrapping after NUMERO_SCHEMI.
        livelloSessione++;


        numeroSchema=(livelloSessione-1)%NUMERO_SCHEMI;

        //-----------calcola il numero di mattoncini da eliminare nel livello sessione

        inizializzaBricksToGoSessione();

        //-----------------------------------------

        punteggioChangeableText.setText(String.valueOf(punteggioSessione));
        // Centres the score inside the label's width. For example, a label 100 wide and text 40
        // wide give an offset of 30 from frazione*5.
        float spacePunteggioChangeableText=(labelPunteggioChangeableText.getWidth()-punteggioChangeableText.getWidth())/2;
        punteggioChangeableText.setPosition(frazione*5+spacePunteggioChangeableText, header_altezzaValori);

        // Set after inizializzaBricksToGoSessione, which reads numeroSchema, so it shows the new
        // level's piece count.
        bricksToGoChangeableText.setText(String.valueOf(bricksToGoSessione));

        levelChangeableText.setText(String.valueOf(livelloSessione));




    }
}
