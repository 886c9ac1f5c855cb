package com.selradex.games.breakball2016.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selradex.games.breakball2016.common.AsyncTaskLoader;
import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.common.Droid;
import com.selradex.games.breakball2016.common.DroidGenerator;
import com.selradex.games.breakball2016.common.IAsyncCallback;
import com.selradex.games.breakball2016.common.SpriteFactory;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Subclasses must supply the abstract hooks declared at the end. calcolaMisureAltezzaSchacchiera
 * runs before any board sprite is laid out, nextLevel runs when the loaded play button is tapped,
 * inizializzaDroid fills the board after the base blocks finish sliding in, and onDroidCliccato
 * receives the count and the cell of every clearing action.
 */
public abstract class BaseGame extends BaseGameActivity implements Scene.IOnSceneTouchListener {
			
	
	/**
	 * Passed to the ad view's setApid in onSetContentView, and read nowhere else in this class.
	 */
	static final String BANNER_APID = "YOUR_MM_APID";
	
    public static final int EXIT_FOR_RESTART = 10001;
    public static final int EXIT_FOR_MENU = 10002;
    public static final int EXIT_FOR_SUBMIT = 10003;
    public static final int EXIT_FOR_MARKET = 10005;

    /**
     * The preloader scene built in onLoadScene, with its splash background, the mode's intro image
     * and the hidden play button; the engine shows it until the button swaps in mMainScene.
     */
    private static Scene PreloaderScene;
    static TextureRegion Preloader_TR;
    private static BitmapTextureAtlas Preloader_Texture;
    /**
     * Set to mEngine at the start of onLoadResources, so it is null before resources begin
     * loading.
     */
    public static Engine thisEngine;
    
	/** la tavola ha 7 colonne e altezza settabile */
    protected static final int TABLE_SIZE_X = 7;
    /**
     * Board height in rows. Being static and non-final, a subclass may change it, but it must do
     * so before innerOnLoadScene allocates droids with this size.
     */
    protected static  int TABLE_SIZE_Y = 1;

    /**
     * Grid of cells indexed [column][row], with TABLE_SIZE_X columns and TABLE_SIZE_Y rows; a null
     * slot is an empty cell. Row 0 is the top of the board, and the last row is where new rows
     * enter and where compaction lets cells settle.
     */
    protected static Droid[][] droids;
    /**
     * Matches the five plain droid textures loaded into droidTextureRegion.
     */
    public static final int numDroids = 5;

    protected ChangeableText bricksToGoChangeableText;
    protected ChangeableText labelPunteggioChangeableText;
    protected ChangeableText punteggioChangeableText;
    private ChangeableText labelLevelChangeableText;
    private ChangeableText labelBricksToGoChangeableText;
    protected ChangeableText levelChangeableText;
    private ChangeableText popUpScoreChangeableText;
    private ChangeableText punteggioAcquisitoChangeableText;
    
    /**
     * Remaining goal shown in the GOAL header. This class only displays it; subclasses keep it up
     * to date.
     */
    protected int bricksToGoSessione;
    protected Music backgroundMusicCurrent;    
    protected Music[] backgroundMusic;
    private Sound soundBombLinear;
    private Sound soundClickColor;
    private Sound soundNewLine;
    protected Sound soundFail;
    protected Sound soundFineLivello;
    /**
     * Side of one board cell in pixels. It multiplies every grid index to get a pixel position, so
     * it must be set (by calcolaMisureAltezzaSchacchiera or a subclass) before anything is placed
     * on the board.
     */
    protected int sizeTarget=0;
    /**
     * Number of puzzle layouts, taken from the length of SchemiPuzzle.schemi.
     */
    protected static final int NUMERO_SCHEMI = SchemiPuzzle.schemi.length;
    /**
     * Main game scene, created in innerOnLoadScene on the loader task; the play button's touch
     * handler makes it the engine's scene through GameLoaded().
     */
    protected Scene mMainScene;
    /**
     * Screen size in pixels as read in onLoadScene; the height there excludes the ad banner strip.
     */
    int cameraWidth=0;
    int cameraHeight=0;
    /**
     * Pixel offset of board cell (0,0); each cell is placed at origineX + sizeTarget*i, origineY +
     * sizeTarget*j.
     */
    int origineX=0;
    int origineY=200;
    protected int dimensioneBordoLaterale = 7;
    

    /**
     * Goes true only when the loader task's onComplete runs, and the play button ignores taps
     * until then.
     */
    private static boolean GameLoaded = false;
    public static boolean startTimeHandler = true;
    /**
     * When true, the next aggiungiDroid call snaps contatoreDroid back to the start of its row so
     * the preview row is rebuilt from column 0, and then clears the flag.
     */
    public static boolean startNextLevel = true;
    /**
     * Index of the preview row being built, equal to contatoreDroid / TABLE_SIZE_X, and passed to
     * GameManager to choose that row's type.
     */
    public static int numeroLineaInStatoDiAggiunta=0;    
    	
	/**
	 * Height of the 50 dp ad strip converted to pixels in onSetContentView; onLoadScene subtracts
	 * it from the display height so layout stays above the banner.
	 */
	private int heightAdMob;
	private MMAdView adView;
	private Camera mCamera;
	
	/** valori headers */
	private static int header_value_font_size = 15;
	private static int header_score_font_size = 20;
	private static int header_label_font_size = 20;
	private static int header_punteggio_acquisito_font_size = 10;
	private static int header_splash_button_font_size = 19;
	private static int distanza_tra_titolo_e_testo = 15;
	private static int altezzaMessaggioPopUp = 100;
	protected static int altezzaPrimaRigaLivelli = 10;
	protected static int dimensioneMargineBordoLevels = 10;

	private static int header_altezzaLabel=8;
	protected static int header_altezzaValori=32;
	
	/**
	 * Session level, score and layout index are static, so they live beyond one activity instance
	 * and other classes can read them directly.
	 */
	public static int livelloSessione=0;
	/** numero dello schema corrente, parte a 0 */
	public static int numeroSchema=0;
	public static int punteggioSessione=0;
	/** stato del gioco */
	public static int gameStatus=Costants.STATUS_IN_LOADING;

	private Typeface tfBAUHS93;
	public static float frequenzaAggiuntaDroid = 1;
	public static boolean modalitaTurbo = false;

	/**
	 * Spacing in pixels between stacked popup elements and around the popup window; onLoadEngine
	 * raises popUpMarginY to 15 for low resolution.
	 */
	public static int popUpMarginX = 40;
	public static int popUpMarginY = 10;
	
	private Scene splashScene;
	private BitmapTextureAtlas splashTextureAtlas;
	private TextureRegion splashTextureRegion;
	
	/**
	 * When true, aggiungiDroid skips the last-row warning popup that would otherwise show at droid
	 * counter 15.
	 */
	boolean aggiuntaRigaNuovaManulmente=false;
	
	// sfondi disponibili
    public static String[] mBgTextureFileName = new String[] {"sfondo1.png","sfondo2.png","sfondo4.png","sfondo5.png","sfondo6.png","sfondo7.png"};    

	/**
	 * Asset names below default to the high-resolution files; onLoadEngine swaps several of them
	 * for low-resolution versions before any texture is created from them.
	 */
	String nomeFileHeader = "headermoderno3hr.png";
	
	String nomeFilePaloOrizzontaleBassoForClassic = "paloorizzontalemodernobasso3_forclassic.png";
	
	String nomeFilePaloOrizzontaleBassoForPuzzle = "paloorizzontalemodernobasso3_forpuzzle.png";

	String nomeFileLineaOrizzontaleBassa = "lineaorizzontalemodernobassa.png";
		
	String nomeFilePaloOrizzontaleMedio = "paloorizzontalemodernomedio2.png";
	
	String nomeFilePaloOrizzontaleAlto = "paloorizzontalemodernoalto2.png";

	
	String nomeFileLineaOrizzontaleEvidenzia = "lineaorizzontaleevidenzia.png";
	
	/**
	 * Intro image per game mode, indexed 0 classic, 1 puzzle and 2 endless, the same order
	 * onLoadScene uses to pick mTextureEsempio.
	 */
	String [] nome_file_testo_introduzione = {"testo_intro_section_classic.png","testo_intro_section_puzzle.png","testo_intro_section_endless.png"};

	private BitmapTextureAtlas[] mBackgroundTexture;
	TextureRegion[] mBgTexture;

	private TextureRegion mTextureLineaOrizzontaleEvidenzia;

	private TextureRegion[] mTextureEsempio;

	private BitmapTextureAtlas mFontTexture;
	
	private BitmapTextureAtlas mFontTextureLabel;
	
	private BitmapTextureAtlas mFontTextureSplashButton;

	private BitmapTextureAtlas mFontTextureTestoIntroGioco2;

    Font mFontSplashButton;
	
	private Font mFont;
	private Font mFontLabel;
	private Font mFontPunteggioAcquisito;
	
	// - score label and score in dialogs
	private BitmapTextureAtlas mFontTextureScore;
	private Font mFontScore;
	
	

    // bitmap atlas e set delle texture
	private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonNextlevel; // popup next level
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonRestart; // new game button
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonMenu; // menu
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonSubmit; // popup submit score
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonResume; // resume
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonMusicSound; // music sound
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonMusicSoundXMusic; // music sound x 
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpButtonMusicSoundXSound; // music sound x 
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpBase; // sfondo popup
    private BitmapTextureAtlas mBitmapTextureAtlasPoupUpBaseLastRow; // sfondo popup ultima riga
    private BitmapTextureAtlas mBitmapTextureAtlasMessagePaused; // scritta paused
    private BitmapTextureAtlas mBitmapTextureAtlasMessageFailed; // scritta failed
    private BitmapTextureAtlas mBitmapTextureAtlasMessageLevelComplete;
    private BitmapTextureAtlas mBitmapTextureAtlasMessageLevelCompletePoint;
    private BitmapTextureAtlas mBitmapTextureEsplosione;
    private BitmapTextureAtlas mBitmapTextureEsplosioneGrande;

    private BitmapTextureAtlas mBitmapTextureEsplosioneGrandeOri;
    private BitmapTextureAtlas[] mBitmapTextureTarget;
    private BitmapTextureAtlas mBitmapTextureLineaOrizzontaleBassa;
    
    private BitmapTextureAtlas mBitmapTextureLineaOrizzontaleEvidenzia;

    private BitmapTextureAtlas[] mBitmapTextureBombe;
    
    private BitmapTextureAtlas[] mBitmapTextureBaseBlocco;
    
    private BitmapTextureAtlas[] mBitmapTextureEsempio;

    private BitmapTextureAtlas mBitmapTexturePaloOrizzontaleBassoForClassic;

    private BitmapTextureAtlas mBitmapTexturePaloOrizzontaleBassoForPuzzle;

    protected TextureRegion mTextureLineaOrizzontaleBassa;

    private BitmapTextureAtlas mBitmapTexturePaloOrizzontaleMedio;
    
    private BitmapTextureAtlas mBitmapTexturePaloOrizzontaleAlto;
    
    private BitmapTextureAtlas mBitmapTexturePaloHeader;

    // ---------------------------------------------
    // TEXTURE REGIONS
    // ---------------------------------------------
    protected TextureRegion[] droidTextureRegion;
    protected TextureRegion[] bombeTextureRegion;
    private TextureRegion[] mTextureBaseBlocco;
    protected TextureRegion mTexturePaloOrizzontaleAlto;
    protected TextureRegion mTexturePaloOrizzontaleMedio;
    protected TextureRegion mTexturePaloOrizzontaleBassoForClassic;
    
    protected TextureRegion mTexturePaloOrizzontaleBassoForPuzzle;
	
    //READ ONLY
    protected int dimensioneBordoLateraleForPuzzle;
    protected int dimensioneBordoOrizzontaleBassoForClassic;
    
    protected int dimensioneBordoOrizzontaleBassoForPuzzle;

    protected TextureRegion mTexturePHeader;

    private TextureRegion mTextureEsplosione;

	private TextureRegion mTextureEsplosioneGrande;

    private TextureRegion mTextureEsplosioneGrandeOri;

    private String[] mBitmapTextureTargetFileName;
    private String[] mBitmapTextureBombeFileName;
	
    //region dei popup di pause e di click su rigenera
    private TextureRegion mTextureRegionPopupMenu;
    private TextureRegion mTextureRegionPopupRestart;
    private TextureRegion mTextureRegionPopupSubmit;
    private TextureRegion mTextureRegionPopupResume;
    private TextureRegion mTextureRegionPopupNextlevel;
    private TextureRegion mTextureRegionPopupBase;
    private TextureRegion mTextureRegionPopupBaseLastRow;
    private TextureRegion mTextureRegionPopupMusicSound;
    private TextureRegion mTextureRegionPopupMusicSoundXSound;
    private TextureRegion mTextureRegionPopupMusicSoundXMusic;

    private TextureRegion mTextureRegionMessagePaused;
    private TextureRegion mTextureRegionMessageFailed;
    private TextureRegion mTextureRegionMessageLevelComplete;
    private TextureRegion mTextureRegionMessageLevelCompletePoint;

    /**
     * Map each droid id to its column and row while actionOnTouchDroidColor runs its flood fill,
     * so a queued droid's grid position can be found from the map entry alone.
     */
    HashMap<String, Integer> listaDaCancellarePosI = new HashMap<String, Integer>();
    HashMap<String, Integer> listaDaCancellarePosJ = new HashMap<String, Integer>();

    /**
     * Preview row being assembled by aggiungiDroidARigaNuova, one Droid per column with row index
     * -1. It is reallocated whenever a new row starts at column 0.
     */
    private Droid[] droidsLineaTemp; 
    Droid[] droidsRigaTmp = null;
    
    /**
     * Pixel y of the preview row drawn outside the grid; the last-row info popup is also anchored
     * to it.
     */
    int posizioneYRigaTemporanea = 0;
    
    protected String[] backgroundMusicNameFile = {"s0.wav", "s1.wav", "s2.wav", "s3.wav"};
    
    /**
     * True while the user pause menu is open. onResumeGame and the header refresh timer check it
     * so music and texts stay frozen until unPauseGame.
     */
    boolean pauseFlag = false;
        
    private BitmapTextureAtlas mFontTexturePunteggiAcquisito;

	/**
	 * Width of one seventh of the camera in pixels, used to place the header columns: LEVEL starts
	 * at 1 x frazione and GOAL at 5 x frazione.
	 */
	protected float frazione;

	private Sprite playButton ;
	
    Sprite popUpButtonMusiSoundXSoundSprite;
    Sprite popUpButtonMusiSoundXMusicSprite;
    Sprite popUpButtonNextlevelSprite;
	Sprite popUpButtonSubmitSprite;
    Sprite popUpButtonRestartSprite;
    Sprite popUpButtonMenuSprite;
    Sprite popUpButtonResumeSprite;
    Sprite popUpButtonMusiSoundSprite;
    Sprite popUpMessagePausedSprite;
    Sprite popUpMessageFailedSprite;
    Sprite popUpMessageLevelcompleteSprite;
    Sprite popUpMessageLevelcompletePointSprite;
    Sprite popUpFinestraSprite;
    Sprite popUpFinestraSpriteLastRow;
    Sprite playMenuButton;
    
    SpriteBackground bgSpriteBGSplash;
	TextureRegion mBgTextureSplash;
	private BitmapTextureAtlas  mBackgroundTextureSplash;

	/**
	 * Column that gets the special droid in the row being built; aggiungiDroid chooses a new one
	 * each time a row starts at column 0.
	 */
	int posizioneBombaInTemporaneo = 1000;
	int contatoreDroid = -1;

	
    /**
     * Runs first in the startup chain. It picks resolution-dependent asset names and sizes, then
     * builds a camera matching the display in portrait with sound and music enabled.
     */
    @Override
    public Engine onLoadEngine() 
    {
    	Log.d("SEB", "--> onLoadEngine");
        Log.d("SEB", "MainActivity.tipoGiocoSessione= "+MainActivity.tipoGiocoSessione);
    	// Low-resolution mode rewrites file names and static sizes here, before onLoadResources
    	// and innerOnLoadResources read them; changing the order would load the high-resolution
    	// art.
    	if(MainActivity.lowResolution) {
    		/** risorse a bassa risoluzione */
    		nomeFileHeader            = "headermoderno2lr.png";
    		
    		nomeFilePaloOrizzontaleBassoForClassic = "paloorizzontalemodernobasso3_forclassic_lr.png";
    		nomeFilePaloOrizzontaleBassoForPuzzle = "paloorizzontalemodernobasso3_forpuzzle_lr.png";
    		
			nome_file_testo_introduzione[0]="testo_intro_section_classic_low.png";
			nome_file_testo_introduzione[1]="testo_intro_section_puzzle_low.png";
			nome_file_testo_introduzione[2]="testo_intro_section_endless_low.png";

    		header_value_font_size = 12;
    		header_label_font_size = 11;
			header_altezzaLabel=8;
			header_altezzaValori=20;

			distanza_tra_titolo_e_testo=3;
			
			altezzaMessaggioPopUp = 60;

    		popUpMarginY = 15;
    		altezzaPrimaRigaLivelli = 0;
			dimensioneMargineBordoLevels = 30;
    		dimensioneBordoLateraleForPuzzle = 33;
    	}
        
        // Five plain droid images and three bomb images; their order fixes the indexes that
        // addDroidColor and aggiungiDroidARigaNuova use (bomb 0, vertical 1, horizontal 2).
        mBitmapTextureTargetFileName = new String[] {"droid_quadrato10.png","droid_quadrato11.png", "droid_quadrato12.png", "droid_quadrato13.png", "droid_quadrato14.png"};
        mBitmapTextureBombeFileName = new String[]  {"droid_bomba2.png", "droid_bomba_ver2.png","droid_bomba_ori2.png"};
        
        // Only the arrays are sized here; innerOnLoadResources fills one atlas and region per
        // background file.
        mBgTexture = new TextureRegion[mBgTextureFileName.length];      
        mBackgroundTexture = new BitmapTextureAtlas[mBgTextureFileName.length]; 
        
		final Display display = getWindowManager().getDefaultDisplay(); 
		final int cameraWidthLoc = display.getWidth(); 
		final int cameraHeightLoc = display.getHeight();
		// Camera covers the full display, ad strip included; onLoadScene lays out against the
		// shorter height instead.
		mCamera = new Camera(0, 0, cameraWidthLoc, cameraHeightLoc);
		
		// getWidth returns a float, so the division keeps fractions: for a 480 px wide screen
		// frazione is about 68.57.
		frazione = mCamera.getWidth()/TABLE_SIZE_X;

        return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, 
				new RatioResolutionPolicy(cameraWidthLoc, cameraHeightLoc),
				mCamera).setNeedsSound(true).setNeedsMusic(true));
    

    }
    
    /**
     * Replaces the default content view with a FrameLayout holding the render surface and an ad
     * view pinned bottom-centre. It also sets heightAdMob, which onLoadScene reads later.
     */
    @Override
	protected void onSetContentView() {
    		  Log.d("SEB", "--> onSetContentView");

    		    // Create a new FrameLayout that will hold default AndEngine view and our MM
    		    // ad view
    		    final FrameLayout frameLayout = new FrameLayout(this);

    		    // Create the default layout parameters that will fill the the whole screen
    		    final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
    		            FrameLayout.LayoutParams.FILL_PARENT,
    		            FrameLayout.LayoutParams.FILL_PARENT);

    		    // Here we are going to instantiate the new MM ad view
    		    adView = new MMAdView(this);
    		    
    		    /**
    		     * Set the MM apid on the view.
    		     */
    		    adView.setApid(BANNER_APID);
    		    
    		    /**
    		     * Set an id on the view (optional).
    		     */
    		    adView.setId(MMSDK.getDefaultAdId());

    		    /**
    		     * We will position this ad view from the bottom of the screen
    		     */
    		    final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
    		            FrameLayout.LayoutParams.WRAP_CONTENT,
    		            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    		    // 50 dp becomes pixels through the display density, for example 75 px at density
    		    // 1.5, and half of that (37) becomes the ad view's top margin.
    		    heightAdMob= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
    		            getResources().getDisplayMetrics());

    		    adViewLayoutParams.topMargin = heightAdMob / 2;
		    		    
    		    // The surface view draws through mEngine, so the engine returned by onLoadEngine
    		    // must already exist when this runs.
    		    mRenderSurfaceView = new RenderSurfaceView(this);
    	        mRenderSurfaceView.setRenderer(mEngine);
    	        
    	        // Reuses the base activity's surface layout parameters so the game view is sized
    	        // as AndEngine would size it without the ad view.
    	        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
    	        
				// Added before the ad view, so the ad view stacks on top of the game surface in
				// the FrameLayout.
				frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);    		    
    		    
    		    /**
    		     * Add the ad view to the frame layout
    		     */
    		    frameLayout.addView(adView, adViewLayoutParams);
    		    /**
    		     * Set the content view to the frame layout
    		     */
    		    setContentView(frameLayout, frameLayoutLayoutParams);
    		    /**
    		     * Request the ad
    		     */
    		    adView.getAd();
	}
	
	/**
	 * Loads only what the preloader scene needs: the start button, splash background, button font
	 * and the three intro images. Everything else waits for innerOnLoadResources on the loader
	 * task.
	 */
	@Override
    public void onLoadResources() 
    {
		Log.d("SEB", "--> onLoadResources");
		
		// Static copy of the engine for code that has no reference to this activity.
		thisEngine = mEngine;
		
		thisEngine.enableVibrator(this);
		
		//preloader
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        
		// The start button image is loaded into a 512x64 atlas at (0,0), so the image must fit
		// that size.
		Preloader_Texture = new BitmapTextureAtlas(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		Preloader_TR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(Preloader_Texture, this, "buttonmain_start.png",0,0);
        
		thisEngine.getTextureManager().loadTextures(Preloader_Texture);
		mBackgroundTextureSplash = new BitmapTextureAtlas(256, 1024, TextureOptions.BILINEAR);          		

		String name = "sfondo_home_splash_2.png";
		mBgTextureSplash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackgroundTextureSplash, this, name,0,0);
        
		thisEngine.getTextureManager().loadTextures( mBackgroundTextureSplash);
        
        mFontTextureSplashButton = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR);
        
        // The bundled typeface is shared by the splash button font; later fonts use the default
        // bold typeface instead.
        tfBAUHS93 = Typeface.createFromAsset(BaseGame.this.getAssets(), "fonts/BAUHS93.TTF");
				
	    mFontSplashButton = new Font(mFontTextureSplashButton, tfBAUHS93, header_splash_button_font_size, true, Color.argb(255, 0, 0, 0));
	    
		// This atlas is created and loaded but no region or font is created on it in this class.
		mFontTextureTestoIntroGioco2 = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR);          		

        
		thisEngine.getTextureManager().loadTexture(mFontTextureSplashButton);

		thisEngine.getFontManager().loadFont(mFontSplashButton);

		thisEngine.getTextureManager().loadTexture(mFontTextureTestoIntroGioco2);
        
		// One 512x512 atlas per game mode, so all three intro images are loaded while onLoadScene
		// shows only the current mode's image.
		mBitmapTextureEsempio = new BitmapTextureAtlas[3];
		mBitmapTextureEsempio[0] = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
		mBitmapTextureEsempio[1] = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
		mBitmapTextureEsempio[2] = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
		
		mTextureEsempio = new TextureRegion[3];
        mTextureEsempio[0]= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureEsempio[0], this,nome_file_testo_introduzione[0],0,0);
        mTextureEsempio[1]= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureEsempio[1], this,nome_file_testo_introduzione[1],0,0);
        mTextureEsempio[2]= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureEsempio[2], this,nome_file_testo_introduzione[2],0,0);
        
        mEngine.getTextureManager().loadTexture(mBitmapTextureEsempio[0]);
        mEngine.getTextureManager().loadTexture(mBitmapTextureEsempio[1]);
        mEngine.getTextureManager().loadTexture(mBitmapTextureEsempio[2]);

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
        Log.d("SEB", "<-- onLoadResources");
    }
	
	
	/**
	 * Runs on the loader task's worker through workToDo. It creates every gameplay atlas and
	 * region, loads them with the texture manager, builds the header and score fonts, and creates
	 * the sounds and background music.
	 */
	private void innerOnLoadResources() {
	    	Log.d("SEB", "--> innerOnLoadResources");
	    
	        // Each popup graphic gets its own atlas with its region at (0,0), so an image bigger
	        // than its atlas size would not fit.
	        mBitmapTextureAtlasPoupUpButtonNextlevel = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
	        mBitmapTextureAtlasPoupUpButtonMenu = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpButtonRestart = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpButtonSubmit = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpButtonResume = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpBase = new BitmapTextureAtlas(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpBaseLastRow = new BitmapTextureAtlas(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpButtonMusicSound = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpButtonMusicSoundXMusic = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasPoupUpButtonMusicSoundXSound = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasMessagePaused = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasMessageFailed = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasMessageLevelComplete = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        mBitmapTextureAtlasMessageLevelCompletePoint = new BitmapTextureAtlas(128, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

	        // Array sizes here, 5 targets and 3 bombs, must match the file name arrays set in
	        // onLoadEngine, because the loops below index both with the same i.
	        mBitmapTextureTarget = new BitmapTextureAtlas[5];
	        for(int i = 0; i < mBitmapTextureTarget.length; i++) {
	                mBitmapTextureTarget[i] = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        }
	        mBitmapTextureBombe =  new BitmapTextureAtlas[3];
	        for(int i = 0; i < mBitmapTextureBombe.length; i++) {
	                mBitmapTextureBombe[i] = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        }
	        
	        // Both base blocks use the same image, so the checkerboard that creaBlocksBase asks
	        // for (index 0 or 1) looks identical in either cell.
	        mBitmapTextureBaseBlocco = new BitmapTextureAtlas[2];
            mBitmapTextureBaseBlocco[0] = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);            
            mBitmapTextureBaseBlocco[1] = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);                    

            mBitmapTexturePaloOrizzontaleBassoForClassic = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            mBitmapTexturePaloOrizzontaleBassoForPuzzle = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            mBitmapTextureLineaOrizzontaleBassa = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		            
            mBitmapTexturePaloOrizzontaleMedio = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            mBitmapTexturePaloOrizzontaleAlto = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mBitmapTexturePaloHeader = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            
            mBitmapTextureEsplosione = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            mBitmapTextureEsplosioneGrande = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            mBitmapTextureEsplosioneGrandeOri = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            mBitmapTextureLineaOrizzontaleEvidenzia = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);          		
            
            
            mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);  
            mFontTextureScore = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);  
            mFontTextureLabel = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mFontTexturePunteggiAcquisito = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

	        // Set again because the asset base path is global to the region factory and other code
	        // may change it between loads.
	        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");                //directory delle immagini
	        
	        droidTextureRegion = new TextureRegion[5];
	        for(int i = 0; i < droidTextureRegion.length; i++) {
	                droidTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
	                                mBitmapTextureTarget[i], this, mBitmapTextureTargetFileName[i], 0, 0);
	        }
	        bombeTextureRegion = new TextureRegion[3];
	        for(int i = 0; i < bombeTextureRegion.length; i++) {
	                bombeTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
	                                mBitmapTextureBombe[i], this, mBitmapTextureBombeFileName[i], 0, 0);
	        }
	        // Cell backgrounds; creaBlocksBase picks index 1 when column plus row is even and 0
	        // otherwise.
	        mTextureBaseBlocco = new TextureRegion[2];
	        mTextureBaseBlocco[0]=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureBaseBlocco[0], this,"bloccotrasparentepiu.png",0,0); 
	        mTextureBaseBlocco[1]=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureBaseBlocco[1], this,"bloccotrasparentepiu.png", 0,0);	                
	        
	                
	        //pop-up menu
	        mTextureRegionPopupMenu = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonMenu, this, "button_splash_menu.png", 0,0); 
	        mTextureRegionPopupRestart = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonRestart, this, "button_splash_restart.png", 0,0); 
	        mTextureRegionPopupSubmit = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonSubmit, this, "button_splash_submit.png", 0,0); 
	        mTextureRegionPopupResume = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonResume, this, "button_splash_resume.png", 0,0); 
	        mTextureRegionPopupNextlevel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonNextlevel, this, "button_splash_nextlevel.png", 0,0); 
	        mTextureRegionPopupBase = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpBase, this, "popup.png", 0,0);
	        mTextureRegionPopupBaseLastRow = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpBaseLastRow, this, "popup_info_last_row.png", 0,0);
	        mTextureRegionPopupMusicSound = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonMusicSound, this, "button_music_sound.png", 0,0);
	        mTextureRegionPopupMusicSoundXMusic = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonMusicSoundXMusic, this, "button_music_sound_x_music.png", 0,0);
	        
	        mTextureRegionPopupMusicSoundXSound = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasPoupUpButtonMusicSoundXSound, this, "button_music_sound_x_sound.png", 0,0);
	        mTextureRegionMessagePaused = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMessagePaused, this, "message_paused.png", 0,0);
	        
	        mTextureRegionMessageFailed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMessageFailed, this, "message_failed.png", 0,0);
	        
	        mTextureRegionMessageLevelComplete = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMessageLevelComplete, this, "message_levelcomplete.png", 0,0);
	        mTextureRegionMessageLevelCompletePoint = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMessageLevelCompletePoint, this, "message_score.png", 0,0);
	        mTexturePaloOrizzontaleBassoForClassic = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTexturePaloOrizzontaleBassoForClassic, this, nomeFilePaloOrizzontaleBassoForClassic,0,0);                        
	        mTexturePaloOrizzontaleBassoForPuzzle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTexturePaloOrizzontaleBassoForPuzzle, this, nomeFilePaloOrizzontaleBassoForPuzzle,0,0);                        
	        
	        mTextureLineaOrizzontaleBassa = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureLineaOrizzontaleBassa, this, nomeFileLineaOrizzontaleBassa,0,0);                        
	        mTexturePaloOrizzontaleMedio = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTexturePaloOrizzontaleMedio, this, nomeFilePaloOrizzontaleMedio,0,0);                        

	        mTexturePaloOrizzontaleAlto = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTexturePaloOrizzontaleAlto, this, nomeFilePaloOrizzontaleAlto,0,0);                        
	        mTextureLineaOrizzontaleEvidenzia = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureLineaOrizzontaleEvidenzia, this, nomeFileLineaOrizzontaleEvidenzia,0,0);                        
            // The bar heights are read from region copies; the protected fields let subclasses
            // size the bottom border for classic and puzzle layouts.
            dimensioneBordoOrizzontaleBassoForClassic = mTexturePaloOrizzontaleBassoForClassic.deepCopy().getHeight();
            dimensioneBordoOrizzontaleBassoForPuzzle = mTexturePaloOrizzontaleBassoForPuzzle.deepCopy().getHeight();
	        mTexturePHeader= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTexturePaloHeader, this, nomeFileHeader,0,0);
	        mTextureEsplosione= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureEsplosione, this, "esplosione3.png",0,0);
	        mTextureEsplosioneGrande= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureEsplosioneGrande, this, "esplosione_light.png",0,0);
            mTextureEsplosioneGrandeOri= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureEsplosioneGrandeOri, this, "esplosione_orizzontale2_light.png",0,0);            
	        // Header values use white bold text and labels yellow bold, at the sizes chosen in
	        // onLoadEngine, so low resolution gets smaller header fonts.
	        mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), header_value_font_size, true, Color.WHITE);
	        mFontLabel = new Font(mFontTextureLabel, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), header_label_font_size, true, Color.YELLOW);
	        mFontPunteggioAcquisito = new Font(mFontTexturePunteggiAcquisito, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), header_punteggio_acquisito_font_size, true, Color.YELLOW);
	        mFontScore  = new Font(mFontTextureScore , Typeface.create(Typeface.DEFAULT, Typeface.BOLD), header_score_font_size, true, Color.WHITE);
            
            // Each background gets a 1024x1024 atlas with DEFAULT options; a file larger than that
            // would not fit at (0,0).
            for(int i=0;i<mBgTextureFileName.length;i++) {                  
                mBackgroundTexture[i] = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);                             
                mBgTexture[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackgroundTexture[i], this, mBgTextureFileName[i],0,0);           		
            }
	    	
	    	// Regions only draw once their atlases are loaded here, so every atlas created above
	    	// needs a matching loadTexture call.
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonNextlevel);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonMenu);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonRestart);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonSubmit);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonResume);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpBase);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpBaseLastRow);
	    	
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonMusicSound);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonMusicSoundXMusic);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasPoupUpButtonMusicSoundXSound);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasMessagePaused);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasMessageFailed);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasMessageLevelComplete);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureAtlasMessageLevelCompletePoint);
	    	
	    	for(int i = 0; i < mBitmapTextureTarget.length; i++) {
                mEngine.getTextureManager().loadTexture(mBitmapTextureTarget[i]);
	    	}
	    	for(int i = 0; i < mBitmapTextureBombe.length; i++) {
                mEngine.getTextureManager().loadTexture(mBitmapTextureBombe[i]);
	    	}
            mEngine.getTextureManager().loadTexture(mBitmapTextureBaseBlocco[0]);
            mEngine.getTextureManager().loadTexture(mBitmapTextureBaseBlocco[1]);
	    
	    	mEngine.getTextureManager().loadTexture(mBitmapTexturePaloOrizzontaleBassoForClassic);
	    	mEngine.getTextureManager().loadTexture(mBitmapTexturePaloOrizzontaleBassoForPuzzle);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureLineaOrizzontaleBassa);
	    	mEngine.getTextureManager().loadTexture(mBitmapTexturePaloOrizzontaleMedio);
	    	mEngine.getTextureManager().loadTexture(mBitmapTexturePaloOrizzontaleAlto);
	    	mEngine.getTextureManager().loadTexture(mBitmapTexturePaloHeader);	    	
	    	
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureEsplosione);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureEsplosioneGrande);
            mEngine.getTextureManager().loadTexture(mBitmapTextureEsplosioneGrandeOri);
	    	mEngine.getTextureManager().loadTexture(mBitmapTextureLineaOrizzontaleEvidenzia);
	    	
	    	mEngine.getTextureManager().loadTexture(mFontTexture);
	    	mEngine.getTextureManager().loadTexture(mFontTextureScore);
	    	mEngine.getTextureManager().loadTexture(mFontTextureLabel);
	    	mEngine.getTextureManager().loadTexture(mFontTexturePunteggiAcquisito);
	        
            mEngine.getFontManager().loadFont( mFont);
            mEngine.getFontManager().loadFont( mFontScore);
            mEngine.getFontManager().loadFont( mFontLabel);
            mEngine.getFontManager().loadFont( mFontPunteggioAcquisito);
	        
	        
	        mEngine.getTextureManager().loadTextures(mBackgroundTexture);
	        
	        //audio
	        SoundFactory.setAssetBasePath("mfx/");
	        // Sound creation failures are printed and swallowed, so a missing file leaves that
	        // Sound field null; play calls later do not check for null.
	        try {
	                this.soundBombLinear = 
	                                SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "fireworks_2.wav");
	                this.soundBombLinear.setVolume(0.8f);
	                this.soundNewLine= 
		            	SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "click_colore.mp3");
	                this.soundNewLine.setVolume(0.8f);
                    this.soundClickColor =
                        SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "click.wav");
                    this.soundClickColor.setVolume(1f);
					this.soundFineLivello = 
						SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "win.wav");
					this.soundFineLivello.setVolume(0.8f);
	                
	                this.soundFail = 
	                		SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "Failure-WahWah.mp3");
	                this.soundFail.setVolume(1f);
	        } catch (final IllegalStateException e) {
	                e.printStackTrace();
	        } catch (final IOException e) {
	                e.printStackTrace();
	        }
	        MusicFactory.setAssetBasePath("mfx/");	        
	        
	        // Each track loops at volume 0.4. A failure stops the loop, leaving later slots of
	        // backgroundMusic null.
	        backgroundMusic = new Music[backgroundMusicNameFile.length];
	        
	        try {
	        	for (int i = 0; i < backgroundMusicNameFile.length; i++) {
		        	String nomeFile = backgroundMusicNameFile[i];
		            backgroundMusic[i] = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, nomeFile);
		            backgroundMusic[i].setLooping(true);
		            backgroundMusic[i].setVolume(0.4f);
		        }  
	        }          
	        catch (final IllegalStateException e) {
                e.printStackTrace();
	        } 
	        catch (final IOException e) {
	        	e.printStackTrace();
	        }     
	        
    	Log.d("SEB", "<-- innerOnLoadResources");
		}

	/**
	 * Builds and returns the preloader scene right away, then starts the loader task. The task's
	 * worker loads the gameplay assets and builds mMainScene, and its completion makes the play
	 * button visible and tappable.
	 */
	@Override
	public Scene onLoadScene() 
	{ 
			Log.d("SEB", "--> onLoadScene");

			// Logs the frame rate through an update handler on the engine.
			mEngine.registerUpdateHandler(new FPSLogger());
			
			Display display = getWindowManager().getDefaultDisplay();
			cameraWidth = display.getWidth();
			// Layout height excludes the ad strip: with a 800 px display and heightAdMob 75,
			// cameraHeight is 725.
			cameraHeight = display.getHeight() - heightAdMob;
			
			PreloaderScene = new Scene();
			// The splash image is stretched over the whole layout area as the scene background.
			bgSpriteBGSplash=new SpriteBackground(SpriteFactory.getSprite(0, 0, cameraWidth, cameraHeight, mBgTextureSplash));
			PreloaderScene.setBackground(bgSpriteBGSplash);

			Sprite esempio = null;
			
			// Each mode index selects its intro image, centred horizontally at the top. A mode
			// outside these three leaves esempio null.
			if(MainActivity.tipoGiocoSessione == Costants.TIPO_GIOCO_CLASSIC) {
				esempio = new Sprite((cameraWidth - mTextureEsempio[0].getWidth() ) / 2, 0, mTextureEsempio[0]);
			} else if(MainActivity.tipoGiocoSessione == Costants.TIPO_GIOCO_PUZZLE) {
				esempio = new Sprite((cameraWidth - mTextureEsempio[1].getWidth() ) / 2, 0, mTextureEsempio[1]);
			} else if(MainActivity.tipoGiocoSessione == Costants.TIPO_GIOCO_ENDLESS) {
				esempio = new Sprite((cameraWidth - mTextureEsempio[2].getWidth() ) / 2, 0, mTextureEsempio[2]);
			}
			PreloaderScene.attachChild(esempio);
			
			// Start button that switches to the game. Until GameLoaded turns true a tap is
			// consumed but does nothing, so the player cannot enter a scene that is still being
			// built.
			playButton = new Sprite(0,0, Preloader_TR) {
			        @Override
			        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			                        // Order matters: the main scene is set first, nextLevel lets
			                        // the subclass prepare the level, and only then does music
			                        // start, since backgroundMusicCurrent is dereferenced here.
			                        if(GameLoaded) {                                
			                                GameLoaded();                                                                                         
			                                nextLevel();
			                        		
			                                if(MainActivity.preferenceMusic) {
			                                	backgroundMusicCurrent.play();
			                                }
			                                // Each game entry starts with automatic row additions,
			                                // so the last-row warning in aggiungiDroid is armed
			                                // again.
			                                aggiuntaRigaNuovaManulmente=false;
			                        }
			                        return true;
			        }
					// Re-enables texturing, texture coordinates and dithering before this sprite
					// draws.
					@Override
					protected void onInitDraw(GL10 pGL) {
					    GLHelper.enableTextures(pGL);
					    GLHelper.enableTexCoordArray(pGL);
					    GLHelper.enableDither(pGL);
					}						
			};
					
			// Centred horizontally, with its bottom one pixel above the ad strip: the y value is
			// cameraHeight minus the button height minus 1.
			playButton.setPosition((cameraWidth-Preloader_TR.getWidth())/2, cameraHeight-Preloader_TR.getHeight()-1);
			playButton.setVisible(false);
			PreloaderScene.attachChild(playButton);
			PreloaderScene.registerTouchArea(playButton);
			// Cleared here so a re-created scene waits for its own load to finish before the
			// button responds.
			GameLoaded = false;
			
	        // workToDo holds the slow loading; the resources must come before innerOnLoadScene
	        // because that method builds sprites and texts from the regions and fonts loaded
	        // first.
	        final IAsyncCallback callback = new IAsyncCallback()
	        {
	                @Override
	                public void workToDo()
	                {
	    		    	Log.d("SEB", "--> workToDo");
	            		innerOnLoadResources();           	
	                    innerOnLoadScene();
	    		    	Log.d("SEB", "<-- workToDo");
	                        
	                }

	                @Override
	                public void onComplete()
	                {
	                		// Completion is the only place GameLoaded turns true, so the button
	                		// shows and starts responding together.
	                		playButton.setVisible(true);
	                        GameLoaded = true;
	                }

	        };
	        // The loader is started from the UI thread, which Android's AsyncTask requires for
	        // execute.
	        runOnUiThread(new Runnable() 
	        {
	                @Override
	                public void run() 
	                {                               
	                        new AsyncTaskLoader().execute(callback);
	                }
	        });        
	        
		Log.d("SEB", "<-- onLoadScene");
	        
	    return PreloaderScene;
	}
	
	/**
	 * Switches the engine from the preloader to the main scene built by innerOnLoadScene;
	 * subclasses can override it to do more on entry.
	 */
	protected void GameLoaded() {
			mEngine.setScene(mMainScene);
	    }
	
	/**
	 * Builds mMainScene, the popup sprites, the empty droids grid and the header texts. It must
	 * run after innerOnLoadResources because every sprite and text here uses those regions and
	 * fonts.
	 */
	private void innerOnLoadScene() {
		  Log.d("SEB", "--> innerOnLoadScene");
		  // The subclass hook runs first because layout below reads sizeTarget and
		  // posizioneYRigaTemporanea, for example to anchor the last-row popup.
		  calcolaMisureAltezzaSchacchiera();  
		  
		  // Centre point for buttons, computed from the menu button size; the other buttons share
		  // this x, so the layout assumes they have the same width.
		  int x = (int)(mCamera.getWidth()/2f - mTextureRegionPopupMenu.getWidth()/2);		  
		  int y = (int)(mCamera.getHeight()/2f - mTextureRegionPopupMenu.getHeight()/2);         
		  
          // These starting y positions are provisional: fail and pauseGame recompute the stack
          // below their message before showing it.
          popUpButtonSubmitSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupSubmit);
          popUpButtonSubmitSprite.setPosition(x,y);
          popUpButtonRestartSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupRestart);
          popUpButtonRestartSprite.setPosition(x,y+(popUpButtonSubmitSprite.getHeight()+popUpMarginY));
          popUpButtonMenuSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupMenu);
          popUpButtonMenuSprite.setPosition(x,y+(popUpButtonRestartSprite.getHeight()+popUpMarginY));
          popUpButtonResumeSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupResume);
          popUpButtonResumeSprite.setPosition(x,y-(popUpButtonRestartSprite.getHeight()+popUpMarginY));
          
          popUpButtonMusiSoundSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupMusicSound);
          // Both the music/sound button and its two X overlays sit at the same spot, so an overlay
          // drawn on top marks that channel as off.
          popUpButtonMusiSoundSprite.setPosition(x,popUpButtonMenuSprite.getY()+popUpButtonMenuSprite.getHeight());
          
          popUpButtonMusiSoundXSoundSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupMusicSoundXSound);
          popUpButtonMusiSoundXSoundSprite.setPosition(x,popUpButtonMenuSprite.getY()+popUpButtonMenuSprite.getHeight());
	      
          popUpButtonMusiSoundXMusicSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupMusicSoundXMusic);
          popUpButtonMusiSoundXMusicSprite.setPosition(x,popUpButtonMenuSprite.getY()+popUpButtonMenuSprite.getHeight());
          
          popUpMessagePausedSprite = SpriteFactory.getSprite(100,160,mTextureRegionMessagePaused);
          popUpMessageFailedSprite = SpriteFactory.getSprite(100,160,mTextureRegionMessageFailed);
          popUpMessageLevelcompleteSprite = SpriteFactory.getSprite(100,160,mTextureRegionMessageLevelComplete);
          popUpMessageLevelcompletePointSprite = SpriteFactory.getSprite(100,160,mTextureRegionMessageLevelCompletePoint);
          
          // The window's left edge is a quarter of the free space beside the menu button, and its
          // width adds that margin twice. For a 480 px screen and 200 px button this gives x 70
          // and width 340.
          float xPopUp = (cameraWidth - mTextureRegionPopupMenu.getWidth())/4;
          float yPopUp = popUpMessagePausedSprite.getY() - popUpMarginY;          
          
          float heightPopUp = (popUpButtonMenuSprite.getY() + popUpButtonMenuSprite.getHeight() + popUpMarginY) - yPopUp; 

          popUpFinestraSprite = SpriteFactory.getSprite(xPopUp,  yPopUp, mTextureRegionPopupMenu.getWidth() + 2*xPopUp, heightPopUp, mTextureRegionPopupBase);
          // Centred horizontally with its bottom edge at the middle of the preview row
          // (posizioneYRigaTemporanea + sizeTarget/2).
          popUpFinestraSpriteLastRow = SpriteFactory.getSprite((cameraWidth - mTextureRegionPopupBaseLastRow.getWidth())/2,posizioneYRigaTemporanea+sizeTarget/2-mTextureRegionPopupBaseLastRow.getHeight(), mTextureRegionPopupBaseLastRow.getWidth(), mTextureRegionPopupBaseLastRow.getHeight(), mTextureRegionPopupBaseLastRow);

          popUpButtonNextlevelSprite = SpriteFactory.getSprite(0,0,mTextureRegionPopupNextlevel);
          popUpButtonNextlevelSprite.setPosition(x,y);
		      mMainScene = new Scene();
		      mMainScene.setOnSceneTouchListener(this);
		     
		      // The grid is allocated with the current TABLE_SIZE_Y, so that value must be final
		      // before this line for indexes used later to stay in range.
		      droids = new Droid[TABLE_SIZE_X][TABLE_SIZE_Y];      
		                
		      // The last constructor argument is the text's maximum character count; later setText
		      // calls must not exceed it, e.g. 10 digits for the level.
		      labelLevelChangeableText = new ChangeableText(100, 160, mFontLabel, "LEVEL", HorizontalAlign.CENTER, 10);
		      labelLevelChangeableText.setPosition(frazione, header_altezzaLabel);

		      labelPunteggioChangeableText = new ChangeableText(100, 160, mFontLabel, "SCORE   ", HorizontalAlign.CENTER, 12);
		      // SCORE is centred on the screen, while LEVEL starts at frazione and GOAL at
		      // frazione*5.
		      labelPunteggioChangeableText.setPosition((cameraWidth-labelPunteggioChangeableText.getWidth() )/2.0f ,header_altezzaLabel);
		      
		      labelBricksToGoChangeableText = new ChangeableText(100, 160, mFontLabel, "GOAL", HorizontalAlign.CENTER, 10);

		      labelBricksToGoChangeableText.setPosition(frazione*5.0f, header_altezzaLabel);
		      
		      levelChangeableText = new ChangeableText(100, 160, mFont, String.valueOf(livelloSessione), HorizontalAlign.CENTER, 10);
		      
		      // Centres the value under its label: with a 60 px label and a 20 px value the offset
		      // is 20 px.
		      float spaceLevelChangeableText = (labelLevelChangeableText.getWidth()-levelChangeableText.getWidth())/2.0f;		      
		      levelChangeableText.setPosition(frazione+spaceLevelChangeableText  ,header_altezzaValori);
		      
		      punteggioChangeableText = new ChangeableText(100, 160, mFont, String.valueOf(punteggioSessione), HorizontalAlign.CENTER, 10);
		      punteggioChangeableText.setPosition((cameraWidth-punteggioChangeableText.getWidth() )/2.0f,header_altezzaValori);
		      
		      bricksToGoChangeableText = new ChangeableText(100, 160, mFont, String.valueOf(bricksToGoSessione), HorizontalAlign.CENTER, 12);
		      
		      float spaceBricksToGoChangeableText = (labelBricksToGoChangeableText.getWidth()-bricksToGoChangeableText.getWidth())/2.0f;		      
		      bricksToGoChangeableText.setPosition(frazione*5.0f+spaceBricksToGoChangeableText  ,header_altezzaValori);
	

		      // Puzzle hides the score and endless hides level and goal; the texts still exist, so
		      // aggiornaTesti can update them without null checks.
		      if(MainActivity.tipoGiocoSessione == Costants.TIPO_GIOCO_PUZZLE) {
		    	  labelPunteggioChangeableText.setVisible(false);
		    	  punteggioChangeableText.setVisible(false);
		      } else  if(MainActivity.tipoGiocoSessione == Costants.TIPO_GIOCO_ENDLESS) {
			      labelBricksToGoChangeableText.setVisible(false);
		    	  labelLevelChangeableText.setVisible(false);
			      levelChangeableText.setVisible(false);
		    	  bricksToGoChangeableText.setVisible(false);		    	  
		      }

		      
		      // Score text for the fail and level-complete popups; its initial value is replaced
		      // by setText before each display.
		      popUpScoreChangeableText = new ChangeableText(100, 160, mFontScore, String.valueOf(bricksToGoSessione), HorizontalAlign.CENTER, 12);

		      // One shared text entity serves every floating "+N" score, so
		      // visualizzaPunteggioAcquisitoXY reuses it instead of creating new ones.
		      punteggioAcquisitoChangeableText = new ChangeableText(100, 160, mFontPunteggioAcquisito, "punt", HorizontalAlign.CENTER, 10);

		      punteggioAcquisitoChangeableText.setPosition(cameraWidth/2,cameraHeight/2);
		      punteggioAcquisitoChangeableText.setVisible(true);
					    	    
		      Log.d("SEB", "<-- innerOnLoadScene");
		      
	}
	
	@Override
	public void onLoadComplete() 
	{                      
	}

    /**
     * Cancella i droid di una bomba semplice con dimensione 3X3
     * @param touchX x schermo in px in cui è stato premuto 
     * @param touchY y schermo in px in cui è stato premuto 
     * @param i x matrice droids della bomba
     * @param j y matrice droids della bomba
     */
	public void actionOnTouchDroidBomba(float touchX, float touchY, int i, int j) {
		// Counts the occupied cells in the 3x3 area clipped to the grid before anything is
		// removed, so the count reflects what the bomb actually destroys. A bomb at corner (0,0)
		// checks only columns 0-1 and rows 0-1, at most 4 cells.
		int count = 0;
		int imin = i-1;int imax = i+1;int jmin = j-1;int jmax = j+1;
		if(imin < 0) {
			imin = 0;
		}
		if(imax > droids.length-1) {
			imax = droids.length-1;
		}
		if(jmin < 0) {
			jmin = 0;
		}
		if(jmax > droids[0].length-1) {
			jmax = droids[0].length-1;
		}
		for(int k=imin;k<=imax;k++) {
			for(int k2=jmin;k2<=jmax;k2++) {
				if(droids[k][k2]!=null && droids[k][k2].getSprite()!=null) {
					count++;
				}
			}
		}
		// Explosions come before deletions because accendiesplosion only draws on cells that still
		// hold a droid; reversing the order would show nothing.
		ArrayList<Sprite> esplosioni = new ArrayList<Sprite>();
		if(MainActivity.preferenceSoundFX) {
			soundBombLinear.play();
		}
		// All nine neighbours are passed unclipped; accendiesplosion and cancellaDroid each check
		// bounds, so positions outside the grid are ignored.
		accendiesplosion(esplosioni, i-1, j-1);
		accendiesplosion(esplosioni, i, j-1);
		accendiesplosion(esplosioni, i+1, j-1);
		accendiesplosion(esplosioni, i-1, j);
		accendiesplosion(esplosioni, i, j);
		accendiesplosion(esplosioni, i+1, j);
		accendiesplosion(esplosioni, i-1, j+1);
		accendiesplosion(esplosioni, i, j+1);
		accendiesplosion(esplosioni, i+1, j+1);
		// The large flash is centred on the touch point in screen pixels rather than on the cell.
		Sprite grandeEsplosioneSprite = accendiGrandeEsplosione(touchX, touchY);
		cancellaDroid(i-1, j-1);
		cancellaDroid(i, j-1);
		cancellaDroid(i+1, j-1);
		cancellaDroid(i-1, j);
		cancellaDroid(i, j);
		cancellaDroid(i+1, j);
		cancellaDroid(i-1, j+1);
		cancellaDroid(i, j+1);
		cancellaDroid(i+1, j+1);
		// Small explosions go after 0.01 s and the large flash after 1 s, so the effects outlive
		// the droids they replace.
		rimuoviEsplosioni(esplosioni, grandeEsplosioneSprite);
		onDroidCliccato(count, i, j);
	}

    /**
     * Cancella i droid orizzontali sulla linea j
     */
	public void actionOnTouchDroidBombaOrizzontale(float touchX, float touchY, int i, int j) {
		// Counts the occupied cells of row j before clearing so onDroidCliccato receives the real
		// number removed.
		int count = 0;
		for(int i1=0;i1<droids.length;i1++) {
			if(droids[i1][j]!=null && droids[i1][j].getSprite()!=null) {
				count++;
			}
		}
		ArrayList<Sprite> esplosioni = new ArrayList<Sprite>();
		// Always passed empty to rimuoviEsplosioniLineari, which just iterates it.
		ArrayList<Sprite> baseEsplosioni = new ArrayList<Sprite>();
		if(MainActivity.preferenceSoundFX) {
			soundBombLinear.play();
		}
		for(int i1=0;i1<droids.length;i1++) {
			accendiesplosion(esplosioni, i1, j);
		}
		// Line flash sprites exist only for occupied columns of row j; the array keeps null in the
		// empty slots.
		Sprite[] esplosioniOrizzontaliSprite = accendiGrandeEsplosioneOri(j);
		for(int i1=0;i1<droids.length;i1++) {
			cancellaDroid(i1, j);
		}
		rimuoviEsplosioniLineari(esplosioni, baseEsplosioni, esplosioniOrizzontaliSprite);
		onDroidCliccato(count, i, j);
	}

    /**
     * Cancella i droid verticali sulla colonna i
     */
	public void actionOnTouchDroidBombaVerticale(float touchX, float touchY, int i, int j) {
		// Same sequence as the row bomb but over column i: count, small explosions, line flashes,
		// deletion, delayed cleanup, callback.
		int count = 0;
		for(int j1=0;j1<droids[0].length;j1++) {
			if(droids[i][j1]!=null && droids[i][j1].getSprite()!=null) {
				count++;
			}
		}
		ArrayList<Sprite> esplosioni = new ArrayList<Sprite>();
		ArrayList<Sprite> baseEsplosioni = new ArrayList<Sprite>();
		if(MainActivity.preferenceSoundFX) {
			soundBombLinear.play();
		}
		for(int j1=0;j1<droids[0].length;j1++) {
			accendiesplosion(esplosioni, i, j1);
		}
		// The vertical flash reuses the horizontal flash texture, one cell-sized sprite per
		// occupied row.
		Sprite[] esplosioniVerticaliSprite = accendiGrandeEsplosioneVer(i);
		for(int j1=0;j1<droids[0].length;j1++) {
			cancellaDroid(i, j1);
		}
		rimuoviEsplosioniLineari(esplosioni, baseEsplosioni, esplosioniVerticaliSprite);
		onDroidCliccato(count, i, j);
	}

    /**
     * Cerca i droid vicini dello stesso colore e li cancella se sono almeno 3
     */
	public void actionOnTouchDroidColor(HashMap<String, Droid> listaDaCancellare, HashMap<String, Droid> listaPerContare, int i, int j) {
		// Flood fill from (i, j): listaDaCancellare is the work queue keyed "i-j", and
		// listaPerContare collects every key reached. The start droid is queued without its
		// cancelled flag; a same-colour neighbour marks it and queues it once more later.
		listaDaCancellare.put(i+"-"+j, droids[i][j]);
		listaPerContare.put(i+"-"+j, null);
		listaDaCancellarePosI.put(droids[i][j].getId(), i);
		listaDaCancellarePosJ.put(droids[i][j].getId(), j);
		// Each pass takes any queued droid, tests its four neighbours, and dequeues it.
		// processaVicino only queues uncancelled same-colour droids and marks them first, so each
		// droid is queued at most twice and the loop ends.
		while(listaDaCancellare.size() > 0) {
			// Only the droid's id is used here; its column and row come from the position maps
			// because the map entry holds just the key and the Droid.
			Map.Entry<String, Droid> primo = listaDaCancellare.entrySet().iterator().next();
			Droid droid = primo.getValue();
			int toValutateI = listaDaCancellarePosI.get(droid.getId());
			int toValutateJ = listaDaCancellarePosJ.get(droid.getId());
			processaVicino(droid.getColor(), toValutateI-1, toValutateJ, listaDaCancellare, listaPerContare);
			processaVicino(droid.getColor(), toValutateI+1, toValutateJ, listaDaCancellare, listaPerContare);
			processaVicino(droid.getColor(), toValutateI, toValutateJ-1, listaDaCancellare, listaPerContare);
			processaVicino(droid.getColor(), toValutateI, toValutateJ+1, listaDaCancellare, listaPerContare);
			listaDaCancellare.remove(toValutateI+"-"+toValutateJ);
		}
		// For three same-colour cells in a row at (2,5), (3,5), (4,5) touched at (3,5), the
		// collected keys are 2-5, 3-5 and 4-5, size 3, so the group is cleared.
		int listaPerContareSize = listaPerContare.size();
		if(listaPerContareSize >= 3) {
			if(MainActivity.preferenceSoundFX) {
				soundClickColor.play();
			}
			ArrayList<Sprite> esplosioni = new ArrayList<Sprite>();
			// Keys are split on "-" back into column and row; grid indexes are never negative, so
			// each key has exactly two parts.
			Set<String> set = listaPerContare.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()) {
				String string = it.next();
				String[] indici = string.split("-");
				accendiesplosion(esplosioni, Integer.parseInt(indici[0]), Integer.parseInt(indici[1]));
			}
			// Removal follows the cancelled flags set during the fill, which in a group of three
			// or more include the start droid as well.
			for(int i1=0;i1<droids.length;i1++) {
				for(int j1=0;j1<droids[0].length;j1++) {
					if(droids[i1][j1]!=null && droids[i1][j1].isCancelled()) {
						removeSprite(mMainScene, droids[i1][j1].getSprite());
						droids[i1][j1] = null;
					}
				}
			}
			// There is no large flash for colour groups; the small explosions are removed after
			// 0.01 s.
			rimuoviEsplosioni(esplosioni, null);
			onDroidCliccato(listaPerContare.size(), i, j);
			return;
		}
		// gruppo troppo piccolo: si annulla la marcatura
		for(int ii=0;ii<droids.length;ii++) {
			// The flags must be cleared because processaVicino skips cancelled droids, and a
			// leftover flag would hide that droid from the next search.
			for(int jj=0;jj<droids[0].length;jj++) {
				if(droids[ii][jj]!=null && droids[ii][jj].isCancelled()) {
					droids[ii][jj].setCancelled(false);
				}
			}
		}
	}
	
    /**
     * Cancella il droid nella posizione indicata, se presente
     * @param i x matrice droids
     * @param j y matrice droids
     */
    public void cancellaDroid(int i, int j) {
        // Out-of-grid positions are ignored, which lets the bomb code pass neighbours beyond the
        // edges.
        if(i >= 0 && i <droids.length && j >= 0 && j <droids[0].length ) {        	
        	// Cells with a Droid but no sprite are left in place.
        	if(droids[i][j]!=null && droids[i][j].getSprite()!=null) {	
            	removeSprite(mMainScene, droids[i][j].getSprite());				                	
            	// The slot is cleared immediately while the sprite detaches later on the update
            	// thread, so grid checks made right after this call already see the cell empty.
            	droids[i][j] = null;
            }
        }
    }

    /**
     * Permette di accendere una piccola esplosione del blocco
     * @param esplosioni lista in cui aggiungere l'esplosione creata
     * @param i x matrice droids
     * @param j y matrice droids
     */
    public void accendiesplosion(ArrayList<Sprite> esplosioni, int i, int j) {    	
        // Nothing is drawn for cells outside the grid or without a droid, so the list only gets
        // sprites that need removing later.
        if(i >= 0 && i <droids.length && j >= 0 && j <droids[0].length ) {
        
        	if(droids[i][j]!=null && droids[i][j].getSprite()!=null) {
	        	
	        	// Each explosion gets its own copy of the region.
	        	TextureRegion trEsplosione = mTextureEsplosione.deepCopy();
	        	// Cell to pixel: with origineX 0, origineY 200 and sizeTarget 60, cell (2,3)
	        	// starts at (120, 380).
	        	int x = origineX+sizeTarget*i;
	        	int y = origineY+sizeTarget*j;
	        	
	        	// The sprite is stretched to exactly one cell regardless of the texture's own
	        	// size.
	        	Sprite esplosione = new Sprite(x, y,sizeTarget,sizeTarget, trEsplosione);
	        	mMainScene.attachChild(esplosione);
		        
		        esplosioni.add(esplosione);
	        }
        }
        
    }
    
    /**
     * Permette di accendere una grande esplosione centrata sul punto premuto
     * @param x x schermo in px in cui è stato premuto 
     * @param y y schermo in px in cui è stato premuto 
     */
    private Sprite accendiGrandeEsplosione(float x, float y) {
    	// Drawn as a square two cells wide, centred on the touch point. With sizeTarget 60 and a
    	// touch at (200,400) it spans (140,340) to (260,460).
    	TextureRegion trEsplosione = mTextureEsplosioneGrande.deepCopy();
    	
    	Sprite esplosione = new Sprite(x-sizeTarget, y-sizeTarget, sizeTarget*2, sizeTarget*2, trEsplosione);
    	
    	mMainScene.attachChild(esplosione);
        return esplosione;
    }
    
    /**
     * Permette di accendere una grande esplosione orizzontale di droid
     * @param j y matrice droids della linea
     */
    private Sprite[] accendiGrandeEsplosioneOri(int j) {
    	// One slot per column; columns that are empty in row j stay null, and the removal timer
    	// skips those.
    	Sprite esplosioni[] = new Sprite[BaseGame.droids.length];
    	// Unlike the small explosions, all flashes in the row share this one region copy.
    	TextureRegion trEsplosione = mTextureEsplosioneGrandeOri.deepCopy();
        for(int posizioneI=0;posizioneI<BaseGame.droids.length;posizioneI++) {
        	// Tests only for a non-null Droid, so a cell whose droid has no sprite still gets a
        	// flash.
        	if(BaseGame.droids[posizioneI][j]!=null) {
	        	esplosioni[posizioneI]= new Sprite(origineX+sizeTarget*posizioneI, origineY+sizeTarget*j, sizeTarget, sizeTarget, trEsplosione);
	        	mMainScene.attachChild(esplosioni[posizioneI]);
        	}
        }
        return esplosioni;
    }
    
    /**
     * Permette di accendere una grande esplosione verticale di droid
     * @param i x matrice droids della colonna
     */
    private Sprite[] accendiGrandeEsplosioneVer(int i) {
    	// One slot per row of column i, filled only where that cell holds a droid.
    	Sprite esplosioni[] = new Sprite[BaseGame.droids[0].length];
    	TextureRegion trEsplosione = mTextureEsplosioneGrandeOri.deepCopy();
        for(int posizioneJ=0;posizioneJ<BaseGame.droids[0].length;posizioneJ++) {
        	if(BaseGame.droids[i][posizioneJ]!=null) {
	        	esplosioni[posizioneJ]= new Sprite(origineX+sizeTarget*i, origineY+sizeTarget*posizioneJ, sizeTarget, sizeTarget, trEsplosione);
	        	mMainScene.attachChild(esplosioni[posizioneJ]);
        	}
        }
        return esplosioni;
    }

    /**
     * Schedules two one-shot timers: the small explosion sprites leave after 0.01 s and the large
     * flash after 1 s. Each callback unregisters its own handler so it is dropped from the engine
     * once it has fired.
     */
    private void rimuoviEsplosioni(final ArrayList<Sprite> esplosioni, final Sprite grandeEsplosioneSprite) {
        Engine eng = getEngine();
        TimerHandler spriteTimerHandler = new TimerHandler(0.01f, new ITimerCallback() {
        	    @Override
        	    public void onTimePassed(final TimerHandler pTimerHandler) {
        	    	// Timer callbacks run as engine update handlers, and removeSprite still posts
        	    	// the detach through runOnUpdateThread.
        	    	eng.unregisterUpdateHandler(pTimerHandler);
        	    	if(esplosioni != null) {
        	    		Iterator<Sprite> it = esplosioni.iterator();
        	    		while(it.hasNext()) {
        	    			Sprite sprite = it.next();
        	    			removeSprite(mMainScene, sprite);
        	    		}
        	    	}
        	    }
        });
        eng.registerUpdateHandler(spriteTimerHandler);
        Engine eng1 = getEngine();
        // The longer delay keeps the large flash visible after the droids are gone; a null sprite,
        // as passed by the colour action, skips this removal.
        TimerHandler spriteTimerHandler2 = new TimerHandler(1f, new ITimerCallback() {
        	    @Override
        	    public void onTimePassed(final TimerHandler pTimerHandler) {
        	    	eng1.unregisterUpdateHandler(pTimerHandler);
        	    	if(grandeEsplosioneSprite != null) {
        	    		removeSprite(mMainScene, grandeEsplosioneSprite);
        	    	}
        	    }
        });
        eng1.registerUpdateHandler(spriteTimerHandler2);
    }

    /**
     * Like rimuoviEsplosioni but for line bombs: small explosions and the base list go after 0.01
     * s, and the row or column flash sprites after 0.3 s.
     */
    private void rimuoviEsplosioniLineari(final ArrayList<Sprite> esplosioni, final ArrayList<Sprite> baseEsplosioni, final Sprite[] esplosioniOrizzontaliSprite) {
        Engine eng = getEngine();
        TimerHandler spriteTimerHandler = new TimerHandler(0.01f, new ITimerCallback() {
        	    @Override
        	    public void onTimePassed(final TimerHandler pTimerHandler) {
        	    	eng.unregisterUpdateHandler(pTimerHandler);
        	    	Iterator<Sprite> it;
        	    	if(esplosioni != null) {
        	    		it = esplosioni.iterator();
        	    		while(it.hasNext()) {
        	    			Sprite sprite = it.next();
        	    			removeSprite(mMainScene, sprite);
        	    		}
        	    	}
        	    	if(baseEsplosioni != null) {
        	    		it = baseEsplosioni.iterator();
        	    		while(it.hasNext()) {
        	    			Sprite sprite = it.next();
        	    			removeSprite(mMainScene, sprite);
        	    		}
        	    	}
        	    }
        });
        eng.registerUpdateHandler(spriteTimerHandler);
        Engine eng1 = getEngine();
        // Null slots in the flash array belong to empty cells and are skipped.
        TimerHandler spriteTimerHandler2 = new TimerHandler(0.3f, new ITimerCallback() {
        	    @Override
        	    public void onTimePassed(final TimerHandler pTimerHandler) {
        	    	eng1.unregisterUpdateHandler(pTimerHandler);
        	    	if(esplosioniOrizzontaliSprite != null) {
        	    		for(int i1=0;i1<esplosioniOrizzontaliSprite.length;i1++) {
        	    			if(esplosioniOrizzontaliSprite[i1] != null) {
        	    				removeSprite(mMainScene, esplosioniOrizzontaliSprite[i1]);
        	    			}
        	    		}
        	    	}
        	    }
        });
        eng1.registerUpdateHandler(spriteTimerHandler2);
    }
    
    /**
     * Only adds to the static session total; the header shows it the next time aggiornaTesti runs.
     */
    public void punteggiDaAggiungere(int punteggioAcquisito) {
    	punteggioSessione = punteggioSessione + punteggioAcquisito;
    }
    
    /**
     * Treats a column as empty when its last-row cell is null. That holds after compattaDroids has
     * run shiftGiu, because any remaining droids then sit in the last rows.
     */
    public static boolean isColonnaVuota(int iii) {
        boolean colonneDashiftare = true;
	    for(int k=0;k<BaseGame.droids[0].length;k++) {                	
	    	if(droids[iii][droids[iii].length-1] != null) {
	    		colonneDashiftare = false;
	    	}
	    }
    	return colonneDashiftare;
    }
	    
	    /**
	     * Draws a base block under every cell in column-major order. Only the last cell, the final
	     * column and row, passes isLast, so the subclass's droids are created once that block's
	     * slide finishes.
	     */
	    public void creaBlocksBase(boolean withMoviment) {
	    	for(int i=0;i<BaseGame.droids.length;i++) {
	    		for(int j=0;j<BaseGame.droids[0].length;j++) {
	    			boolean isLast = false;
	    			if(i==(BaseGame.droids.length-1) && j==(BaseGame.droids[0].length-1)) {
	    				isLast = true;
	    			}
	    			int chiarooscuro = 0;
	    			// Checkerboard pattern: (0,0) and (1,1) get index 1, while (1,0) and (0,1) get
	    			// index 0.
	    			if((i+j)%2==0) {
	    				chiarooscuro = 1;
	    			}
	    			
	    			if(isLast) {
	    				addBlock(chiarooscuro,i,j, withMoviment, true);	    				
	    			} else {
	    				addBlock(chiarooscuro,i,j, withMoviment, false);
	    			}
	    		}
	    	}
	    }
	    
		/**
		 * Empties mMainScene in this order: child scene, all children, reset of its state, and
		 * finally removal from its parent.
		 */
		private void myKillOthers() {
				  mMainScene.clearChildScene();
				  mMainScene.detachChildren();
				  mMainScene.reset();
				  mMainScene.detachSelf();
		}
	  
	    /**
	     * Ends the game activity with RESULT_OK so the caller can return to its menu.
	     */
	    public void goToMain() {
	    		setResult(RESULT_OK);
	    		finish();
	    }
	
    /**     
    * metodo che processa gli oggetti droid nelle 4 direzioni
    * 
    * @param colore colore di riferimento
    * @param ii indice x
    * @param jj indice y
    * @param listaDaCancellare lista di blocchi da scorrere per far riprendere la ricerca con stesso colore di riferimento
    * @param listaPerContare blocchi da cancellare contati per risultare uguali al colore di riferimento
    */
    public void processaVicino(int colore, int ii, int jj,HashMap<String, Droid> listaDaCancellare, HashMap<String, Droid> listaPerContare) {    	
        // The bounds use TABLE_SIZE_X and TABLE_SIZE_Y, which match the droids array as long as
        // TABLE_SIZE_Y has not changed since innerOnLoadScene. The cancelled test stops the fill
        // from revisiting a droid.
        if(ii >= 0  && ii < TABLE_SIZE_X && jj >= 0  && jj < TABLE_SIZE_Y  &&  droids[ii][jj] != null && colore == droids[ii][jj].getColor() && droids[ii][jj].isCancelled() == false) {
        	// Marking happens before the queue check, so a droid already dequeued but reached
        	// again gets its flag and is queued once more.
        	droids[ii][jj].setCancelled(true);
        	Droid tmp = listaDaCancellare.get(ii+"-"+jj);
        	// The queue key prevents a droid from being queued twice while it is still waiting;
        	// listaPerContare only ever gains keys, so its size is the group size.
        	if(tmp==null) {
        		listaDaCancellare.put(ii+"-"+jj, droids[ii][jj]);        		
        		listaPerContare.put(ii+"-"+jj, null);
        		listaDaCancellarePosI.put(droids[ii][jj].getId(), ii);
        		listaDaCancellarePosJ.put(droids[ii][jj].getId(), jj);
        	}
        }
    }  
    
	/**
	 * Each removeSprite overload only posts the detach to the engine's update thread, so the
	 * scene's child list is not changed while the engine walks it.
	 */
	public void removeSprite(final Scene mMainScene, final ChangeableText _sprite){
	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {
	        mMainScene.detachChild(_sprite);
	      }
	   });
	}
	
	public void removeSprite(final Scene mMainScene, final Sprite _sprite){
	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {
	        mMainScene.detachChild(_sprite);
	      }
	   });
	}
	
	
	/**
	 * Like removeSprite, and in the same update-thread step it also makes the play button visible.
	 */
	public void removeWaitSprite(final Scene mMainScene, final AnimatedSprite _sprite){

	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {
	        mMainScene.detachChild(_sprite);
	        playButton.setVisible(true);
	      }
	   });
	}
	
	public void removeSprite(final Scene mMainScene, final AnimatedSprite _sprite){

	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {
	        mMainScene.detachChild(_sprite);
	      }
	   });
	}
	
	/**
	 * Detaching then re-attaching moves the sprite to the end of the scene's child list, so it
	 * draws above everything attached earlier, such as board cells.
	 */
	public void removeAndAttachSprite(final Sprite _sprite){

	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {
	        mMainScene.detachChild(_sprite);
	      	mMainScene.attachChild(_sprite);
	      }
	   });
	}
	
	/**
	 * Text version of the same move-to-front; aggiornaTesti uses it every second to keep header
	 * texts above the board.
	 */
	public void removeAndAttachSprite(final ChangeableText changeableText){
	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {
	        mMainScene.detachChild(changeableText);
	      	mMainScene.attachChild(changeableText);
	      }
	   });
	}
	
	public void remove(final ChangeableText changeableText){
	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {	        
	        mMainScene.detachChild(changeableText);
	      }
	   });
	}
	
	/**
	 * Detaches every child of mMainScene, board, popups and header texts alike, on the update
	 * thread.
	 */
	public void removeAllSprite(){
	    runOnUpdateThread(new Runnable() {
	      @Override
	      public void run() {
	        mMainScene.detachChildren();
	      }
	   });
	}

    /**
     * Creates a new Droid and sprite at a grid cell. Bomb colour codes map to bombeTextureRegion
     * (bomb 0, vertical 1, horizontal 2), and any other value indexes droidTextureRegion, so plain
     * colours must lie in 0..4.
     */
    public void addDroidColor(int posizioneI, int posizioneJ, int col) {
        TextureRegion tr;
        if(col == DroidGenerator.getDroidBomba()) {
        	tr = bombeTextureRegion[0].deepCopy();
        } else if(col == DroidGenerator.getDroidBombaVerticale()) {
        	tr = bombeTextureRegion[1].deepCopy();
        } else if(col == DroidGenerator.getDroidBombaOrizzontale()) {
        	tr = bombeTextureRegion[2].deepCopy();
        } else {        	
        	tr = droidTextureRegion[col].deepCopy();
        }
  		// Placed at its cell at once with no animation; the Droid record replaces whatever was in
  		// droids[posizioneI][posizioneJ].
  		Sprite target = new Sprite(origineX+sizeTarget*posizioneI, origineY+sizeTarget*posizioneJ, sizeTarget, sizeTarget, tr);        
  		droids[posizioneI][posizioneJ] = new Droid(posizioneI,posizioneJ,target,col);
  		mMainScene.attachChild(target); 	        
    }
      
    /**
     * Slides a base block to its cell, first vertically and then horizontally, each leg lasting
     * time/480 seconds. When isLast is set, the end of the horizontal leg calls
     * creaDroidsIniziali.
     */
    public void aggiornaPosizioneBlocco(int posizioneI, int posizioneJ, Sprite target, float time, final boolean isLast) {
    	final int newX = origineX + sizeTarget*posizioneI;
    	final int newY = origineY + sizeTarget*posizioneJ;      
        float velocity = 480f;//480px sec
        // The time argument acts as a distance in pixels at 480 px per second: 1500 gives 3.125 s
        // per leg and 0.1 gives about 0.0002 s.
        float realMoveDuration = time/velocity;        
        final MoveXModifier modX=new MoveXModifier(realMoveDuration, target.getX(), newX, new IEntityModifier.IEntityModifierListener() {	            
                @Override
                public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {	
                }
                @Override
                public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                	// The horizontal leg runs last in the sequence, so its finish marks the end of
                	// the whole slide for the last block.
                	if(isLast) {
		            	creaDroidsIniziali();                     	
                	}
                }        
	               
         });     
    	final MoveYModifier modY=new MoveYModifier(realMoveDuration, target.getY(), newY, new IEntityModifier.IEntityModifierListener() {	            
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {	
            }
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {                
            }        
        });  
    
	    // SequenceEntityModifier runs modY to the end before modX starts.
	    target.registerEntityModifier(new SequenceEntityModifier(modY,modX));		    
    }

    /**
     * Animates an existing droid sprite to the pixel position of (posizioneI, posizioneJ), first
     * vertically and then horizontally, over 100/480 ≈ 0.21 s per leg. aggiornaImmagine uses it
     * after the grid arrays have been compacted.
     */
    public void aggiornaPosizioneDroidSprite(int posizioneI, int posizioneJ, Sprite target, float time, boolean isLast) {
    	final int newX = origineX + sizeTarget*posizioneI;
    	final int newY = origineY + sizeTarget*posizioneJ;      
        float velocity = 480f;//480px sec
        // For the last droid, setIsClickato below is scheduled with this single-leg duration.
        float realMoveDuration = time/velocity;        
        
    	IEntityModifier.IEntityModifierListener iEntityModifierListener = new IEntityModifier.IEntityModifierListener() {	            
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {	
            }
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {                
            }        
        }; 
        final MoveXModifier modX=new MoveXModifier(realMoveDuration, target.getX(), newX, iEntityModifierListener);   
        final MoveYModifier modY=new MoveYModifier(realMoveDuration, target.getY(), newY, iEntityModifierListener);  
        
	    target.registerEntityModifier(new SequenceEntityModifier(modY,modX));	           
	    
    	// Only the droid flagged isLast by aggiornaImmagine registers the follow-up timer, so each
    	// compaction schedules at most one.
    	if(isLast) {	    		
    		setIsClickato(false, realMoveDuration);		    		
    	}
    }

    /**
     * Draws one board cell. With withMoviment the cell starts one table width (TABLE_SIZE_X cells)
     * to the right and slides in over 1500 / 480 s per leg. Otherwise it is placed directly and
     * the near-zero move only serves to fire the isLast callback.
     */
    public void addBlock(int chiarooscuro, int posizioneI, int posizioneJ, boolean withMoviment, boolean isLast) {
    	// Each block sprite gets its own copy of the checkerboard region.
    	TextureRegion tr = mTextureBaseBlocco[chiarooscuro].deepCopy();
    	if(withMoviment) {
    		// Starts exactly TABLE_SIZE_X cells to the right of its final spot, so the whole board
    		// slides in from off the right edge as one piece.
    		Sprite target = new Sprite(sizeTarget*TABLE_SIZE_X+origineX+sizeTarget*posizioneI, origineY+sizeTarget*posizioneJ, sizeTarget, sizeTarget, tr);      
    		mMainScene.attachChild(target);    
    		aggiornaPosizioneBlocco(posizioneI, posizioneJ, target, 1500f, isLast);
    	} else {
    		Sprite target = new Sprite(origineX+sizeTarget*posizioneI, origineY+sizeTarget*posizioneJ, sizeTarget, sizeTarget, tr);        
    		mMainScene.attachChild(target);
    		// The tiny duration still runs the modifier so that the isLast callback, and with it
    		// creaDroidsIniziali, fires even without the slide.
    		aggiornaPosizioneBlocco(posizioneI, posizioneJ, target, 0.1f, isLast);
    	}
    }

	/**
	 * Leaving the activity during play opens the pause menu and pauses the music, so the player
	 * returns to a paused game.
	 */
	@Override
	protected void onPause() {
			if(gameStatus == Costants.STATUS_IN_GIOCO) {
				pauseMusic();
				pauseGame();
			}
			super.onPause();
	}

	/**
	 * Music resumes only if the user had not paused, which is why pauseFlag is checked and not
	 * just gameStatus.
	 */
	@Override
	public void onResumeGame() {
			super.onResumeGame();
			if(!pauseFlag && gameStatus == Costants.STATUS_IN_GIOCO) {
				resumeMusic();
			}
	}

    /**
     * Has an empty body, so the calls in compattaDroids do nothing unless a subclass overrides it.
     */
    public void printTable() {
    }
	
    /**
     * Dereferences backgroundMusicCurrent without a null check, so it must be called only after a
     * track has been assigned.
     */
    public void pauseMusic() 
    {
        if(backgroundMusicCurrent.isPlaying()) {
        	backgroundMusicCurrent.pause();
        }
	}
	
    /**
     * Does nothing when music is turned off in the preferences or no track has been chosen.
     */
    public void resumeMusic() 
    {
        if(MainActivity.preferenceMusic) {
        	if(backgroundMusicCurrent != null && !backgroundMusicCurrent.isPlaying()) {
        		backgroundMusicCurrent.resume();
        	}
        }
	}
    
    /**
     * Shows the game-over popup stacked top to bottom: failed message, score row, submit, restart,
     * menu and music button. It sets STATUS_IN_FAIL and hands score and level to RecordsActivity.
     * Sprites are attached directly here rather than through runOnUpdateThread.
     */
    public void fail() {
        pauseMusic();
        
        if(MainActivity.preferenceSoundFX) {
                this.soundFail.play();
        }                       
        
        // The message is centred at altezzaMessaggioPopUp, 100 px or 60 px in low resolution.
        popUpMessageFailedSprite.setPosition((cameraWidth-popUpMessageFailedSprite.getWidth() )/2.0f,altezzaMessaggioPopUp);	        

        // The score label ends at the screen centre and the score text starts there, so the pair
        // straddles the centre line.
        popUpMessageLevelcompletePointSprite.setPosition(cameraWidth/2-popUpMessageLevelcompletePointSprite.getWidth(),popUpMarginY+popUpMessageFailedSprite.getY()+popUpMessageFailedSprite.getHeight());	        
        popUpScoreChangeableText.setText(String.valueOf(punteggioSessione));
        popUpScoreChangeableText.setPosition(cameraWidth/2,popUpMarginY+popUpMessageFailedSprite.getY()+popUpMessageFailedSprite.getHeight());

        // Every element sits popUpMarginY below the previous one's bottom. With margin 10, a
        // message at y 100 and 64 px tall, the score row starts at 174.
        popUpButtonSubmitSprite.setPosition(popUpButtonSubmitSprite.getX(),popUpMarginY+popUpScoreChangeableText.getY()+popUpScoreChangeableText.getHeight());
        popUpButtonRestartSprite.setPosition(popUpButtonResumeSprite.getX(),popUpMarginY+popUpButtonSubmitSprite.getY()+popUpButtonSubmitSprite.getHeight());
        popUpButtonMenuSprite.setPosition(popUpButtonMenuSprite.getX(),popUpMarginY+popUpButtonRestartSprite.getY()+popUpButtonRestartSprite.getHeight());
        popUpButtonMusiSoundSprite.setPosition(popUpButtonMusiSoundSprite.getX(),popUpMarginY+popUpButtonMenuSprite.getY()+popUpButtonMenuSprite.getHeight());

        // The window extends one margin above the message and one margin below the menu button, so
        // its height follows whatever the stack measured.
        float oriYFinestra = popUpMessageFailedSprite.getY() - popUpMarginY;
        float heightYFinestra = (popUpButtonMenuSprite.getY() + popUpButtonMenuSprite.getHeight() + popUpMarginY)-oriYFinestra;
        
        popUpFinestraSprite.setPosition(popUpFinestraSprite.getX(),oriYFinestra);
        popUpFinestraSprite.setHeight(heightYFinestra);
        
        mMainScene.attachChild(popUpFinestraSprite);
        mMainScene.attachChild(popUpMessageFailedSprite);
        mMainScene.attachChild(popUpMessageLevelcompletePointSprite);        
        mMainScene.attachChild(popUpScoreChangeableText);
        mMainScene.attachChild(popUpButtonSubmitSprite);
        mMainScene.attachChild(popUpButtonRestartSprite);
        mMainScene.attachChild(popUpButtonMenuSprite);

        // Other code reads this status; the popup is on screen by the time it changes.
        gameStatus=Costants.STATUS_IN_FAIL;
        
		/** cosa da salvare nell'highscore */
    	RecordsActivity.punteggioToSubmit = punteggioSessione;
    	// Kept in static fields so RecordsActivity can submit them after this activity ends.
    	RecordsActivity.livelloToSubmit = livelloSessione;
	}

	/**
	 * Has an empty body; subclasses override it if they need a win action.
	 */
	public void win() {
	}

	/**
	 * Shows the level-complete popup. All of its work runs on the update thread so the header
	 * texts can be detached and the popup attached without racing the engine's scene traversal.
	 */
	public void askToNextLevel() {
                
                runOnUpdateThread( new Runnable() {
    		    @Override
    		    public void run() {
    		    	
                        // Header texts are removed while the popup is up; aggiornaTesti attaches
                        // them again when it next runs during play.
                        mMainScene.detachChild(bricksToGoChangeableText);
                        mMainScene.detachChild(punteggioChangeableText);
                        mMainScene.detachChild(levelChangeableText);
                        mMainScene.detachChild(labelLevelChangeableText);
                        mMainScene.detachChild(labelBricksToGoChangeableText);
                        mMainScene.detachChild(labelPunteggioChangeableText);
                    	
                    	// The popup here starts one margin lower than the failed popup.
                    	popUpMessageLevelcompleteSprite.setPosition((cameraWidth-popUpMessageLevelcompleteSprite.getWidth() )/2.0f,altezzaMessaggioPopUp+popUpMarginY);
                    	
                        popUpMessageLevelcompletePointSprite.setPosition(cameraWidth/2-popUpMessageLevelcompletePointSprite.getWidth(),popUpMarginY+popUpMessageLevelcompleteSprite.getY()+popUpMessageLevelcompleteSprite.getHeight());	        
                        popUpScoreChangeableText.setText(String.valueOf(punteggioSessione));
                        popUpScoreChangeableText.setPosition(cameraWidth/2,popUpMarginY+popUpMessageLevelcompleteSprite.getY()+popUpMessageLevelcompleteSprite.getHeight());

                    	// The next-level button has a double margin above it, and the window a
                    	// double margin below it.
                    	popUpButtonNextlevelSprite.setPosition((cameraWidth-popUpButtonNextlevelSprite.getWidth() )/2.0f,popUpMarginY*2+popUpMessageLevelcompletePointSprite.getY()+popUpMessageLevelcompletePointSprite.getHeight());			                    	
                        float oriYFinestra = popUpMessageLevelcompleteSprite.getY() - popUpMarginY;
                        float heightYFinestra = (popUpButtonNextlevelSprite.getY() + popUpButtonNextlevelSprite.getHeight() + popUpMarginY*2)-oriYFinestra;
                        // The window is the message width plus 10 px, shifted 5 px left, which
                        // leaves a 5 px border on each side of the message.
                        float oriXFinestra = (cameraWidth-popUpMessageLevelcompleteSprite.getWidth() )/2.0f-5;
                        float widthFinestra = (popUpMessageLevelcompleteSprite.getWidth() )+10;
                        popUpFinestraSprite.setPosition(oriXFinestra,oriYFinestra);
                        popUpFinestraSprite.setHeight(heightYFinestra);
                        popUpFinestraSprite.setWidth(widthFinestra);
                    	
                    	mMainScene.attachChild(popUpFinestraSprite);
                    	mMainScene.attachChild(popUpMessageLevelcompleteSprite);
                    	mMainScene.attachChild(popUpButtonNextlevelSprite);

	                    // Puzzle mode stores livelloSessione + 1 as the last reached level so the
	                    // next level stays unlocked. The commit happens on the update thread here.
	                    if(MainActivity.tipoGiocoSessione==Costants.TIPO_GIOCO_PUZZLE) {
	                        SharedPreferences config = getApplicationContext().getSharedPreferences(MainActivity.PREFERENCE_THE_BUBBLE_BREAKER, MODE_PRIVATE);
                            SharedPreferences.Editor configEditor = config.edit();
                            configEditor.remove(MainActivity.PREF_PARAM_LAST_LEVEL_FOR_PUZZLE);
	                    	configEditor.putInt(MainActivity.PREF_PARAM_LAST_LEVEL_FOR_PUZZLE,livelloSessione+1);
                            configEditor.commit();
	                    }else if(MainActivity.tipoGiocoSessione==Costants.TIPO_GIOCO_CLASSIC) {
	                        // Only classic mode shows the score row; puzzle and endless show just
	                        // the message and the button.
	                        mMainScene.attachChild(popUpMessageLevelcompletePointSprite);        
	                        mMainScene.attachChild(popUpScoreChangeableText);
	                    }
                    	
                		// The new status takes effect after the delay in changeStatusTo, not
                		// immediately.
                		changeStatusTo(Costants.STATUS_IN_ASK_TO_NEXT_LEVEL);
    		    }
    		});    
	}
	
    /**
     * Sets gameStatus to STATUS_IN_NO_STATUS at once and to newStatus 3 s later through a one-shot
     * timer. Any code that waits for newStatus therefore sees it only after the delay, and the
     * pause key does not act in the meantime.
     */
    private void changeStatusTo(final int newStatus) {
    	gameStatus = Costants.STATUS_IN_NO_STATUS;
        Engine eng = getEngine();
        TimerHandler spriteTimerHandler2 = new TimerHandler(3f, new ITimerCallback() {
        	    @Override
        	    public void onTimePassed(final TimerHandler pTimerHandler2) {
        	    	eng.unregisterUpdateHandler(pTimerHandler2);
        	    	gameStatus = newStatus;
        	    }
        });
        
        eng.registerUpdateHandler(spriteTimerHandler2);

    }

    /**
     * permette di uscire dalla pausa riprendendo la musica e cancellando il piccolo menu    
     */
    public void unPauseGame() 
    {             
        // The flag is cleared before resumeMusic; the pause popup sprites are then detached
        // whether or not each one is currently attached.
        pauseFlag=false;
        resumeMusic();          	    	
        removeSprite(mMainScene, popUpButtonRestartSprite);
        removeSprite(mMainScene, popUpButtonResumeSprite);
        removeSprite(mMainScene, popUpButtonMenuSprite);
        removeSprite(mMainScene, popUpFinestraSprite);
        removeSprite(mMainScene, popUpMessagePausedSprite);
        
        // The X overlays are detached as well, because pauseGame may have attached them depending
        // on the preferences.
        removeSprite(mMainScene, popUpButtonMusiSoundSprite);
        removeSprite(mMainScene, popUpButtonMusiSoundXMusicSprite);
        removeSprite(mMainScene, popUpButtonMusiSoundXSoundSprite);
    }
    

	/**
	 * permette di entrare in modalita pausa fermando il game e mostrando un piccolo menu
	 */
	public void pauseGame() {                      
	        // Stacks the pause popup as paused message, resume, restart, menu and music button,
	        // then resizes the window to fit. The music pauses before anything is drawn.
	        pauseFlag=true;
	        pauseMusic();
	        // The message is centred at altezzaMessaggioPopUp; each later element sits
	        // popUpMarginY below the previous one's bottom.
	        popUpMessagePausedSprite.setPosition((cameraWidth-popUpMessagePausedSprite.getWidth() )/2.0f,altezzaMessaggioPopUp);
	        popUpButtonResumeSprite.setPosition(popUpButtonResumeSprite.getX(),popUpMarginY+popUpMessagePausedSprite.getY()+popUpMessagePausedSprite.getHeight());
	        popUpButtonRestartSprite.setPosition(popUpButtonRestartSprite.getX(),popUpMarginY+popUpButtonResumeSprite.getY()+popUpButtonResumeSprite.getHeight());
	        popUpButtonMenuSprite.setPosition(popUpButtonMenuSprite.getX(),popUpMarginY+popUpButtonRestartSprite.getY()+popUpButtonRestartSprite.getHeight());
	        
	        popUpButtonMusiSoundSprite.setPosition(popUpButtonMusiSoundSprite.getX(),popUpMarginY+popUpButtonMenuSprite.getY()+popUpButtonMenuSprite.getHeight());
	        
	        // The overlays take the music button's x and y so they cover it exactly.
	        popUpButtonMusiSoundXMusicSprite.setPosition(popUpButtonMusiSoundSprite.getX(),popUpMarginY+popUpButtonMenuSprite.getY()+popUpButtonMenuSprite.getHeight());
	        
	        popUpButtonMusiSoundXSoundSprite.setPosition(popUpButtonMusiSoundSprite.getX(),popUpMarginY+popUpButtonMenuSprite.getY()+popUpButtonMenuSprite.getHeight());
	        
	        
	        // The window height runs from one margin above the message to one margin below the
	        // music button.
	        float oriYFinestra = popUpMessagePausedSprite.getY() - popUpMarginY;
	        float heightYFinestra = (popUpButtonMusiSoundSprite.getY() + popUpButtonMusiSoundSprite.getHeight() + popUpMarginY)-oriYFinestra;
            popUpFinestraSprite.setPosition(popUpFinestraSprite.getX(),oriYFinestra);
            popUpFinestraSprite.setHeight(heightYFinestra);
            
            // On the update thread everything is detached and then re-attached. This avoids
            // attaching an entity twice when pause is entered again, and puts the popup above the
            // board in drawing order.
            runOnUpdateThread( new Runnable() {
    		    @Override
    		    public void run() {
    		    	
    	    		mMainScene.detachChild(popUpFinestraSprite);

                    mMainScene.detachChild(popUpMessagePausedSprite);
        	        mMainScene.detachChild(popUpButtonResumeSprite);
        	        mMainScene.detachChild(popUpButtonRestartSprite);
        	        mMainScene.detachChild(popUpButtonMenuSprite);
        	        mMainScene.detachChild(popUpButtonMusiSoundSprite);
        	        mMainScene.detachChild(popUpButtonMusiSoundXSoundSprite);
        	        mMainScene.detachChild(popUpButtonMusiSoundXMusicSprite);

        	    	mMainScene.attachChild(popUpFinestraSprite);
        	    	mMainScene.attachChild(popUpMessagePausedSprite);
        	        mMainScene.attachChild(popUpButtonResumeSprite);
        	        mMainScene.attachChild(popUpButtonRestartSprite);
        	        mMainScene.attachChild(popUpButtonMenuSprite);
        	        mMainScene.attachChild(popUpButtonMusiSoundSprite);        	        
        	        // An X overlay is attached only when its channel is turned off in the
        	        // preferences, so the button shows which sounds are muted.
        	        if(!MainActivity.preferenceSoundFX) {
        	        	mMainScene.attachChild(popUpButtonMusiSoundXSoundSprite);                    	        
        	        }
        	        if(!MainActivity.preferenceMusic) {
        	        	mMainScene.attachChild(popUpButtonMusiSoundXMusicSprite);                    	        
        	        }
        	        
    		    }
    		});             
	}
	
	
	/**
	 * mostra l'avviso sull'ultima riga fermando la musica
	 */
	public void pauseGameInfoLastRow() {                      
		// Sets a status other than STATUS_IN_GIOCO, so the header refresh timer and onPause leave
		// the game alone while the warning is shown.
		gameStatus = Costants.STATUS_IN_INFO_LAST_ROW;
		
		pauseMusic();
		
		// The warning window was placed in innerOnLoadScene next to the preview row; here it is
		// only attached.
		runOnUpdateThread( new Runnable() {
		    @Override
		    public void run() {
		        mMainScene.attachChild(popUpFinestraSpriteLastRow );
		    }
		});			
	}
	
	/**
	 * nasconde l'avviso sull'ultima riga e riprende il gioco
	 */
	public void unPauseGameInfoLastRow() {                      
		// Returns straight to play, then resumes music only if music is enabled.
		gameStatus = Costants.STATUS_IN_GIOCO;
		
		resumeMusic();
		
		runOnUpdateThread( new Runnable() {
		    @Override
		    public void run() {
		    	mMainScene.detachChild(popUpFinestraSpriteLastRow );

		    }
		});			
	}
    
    /**
     * Brings the X overlays in line with the current preferences after a toggle: a muted channel's
     * overlay is moved to the front and an enabled channel's overlay is detached.
     */
    public void aggiornaBottoniMusicSound() {
    	if(MainActivity.preferenceSoundFX == false) {
    		removeAndAttachSprite(popUpButtonMusiSoundXSoundSprite);    		
    	} else {
    		removeSprite(mMainScene, popUpButtonMusiSoundXSoundSprite);
    	}
    	if(MainActivity.preferenceMusic == false) {
    		removeAndAttachSprite(popUpButtonMusiSoundXMusicSprite);    		
    	} else {
    		removeSprite(mMainScene, popUpButtonMusiSoundXMusicSprite);
    	}
    }
	
    /**
     * Runs when the last base block finishes sliding in: it starts the header refresh timer and
     * then lets the subclass create the droids.
     */
    public void creaDroidsIniziali() {
		aggiornaTestiTimeHandler();
		
		inizializzaDroid();
	}
	
    /**
     * Registers a repeating 1 s timer that refreshes the header only during STATUS_IN_GIOCO when
     * the game is not paused. It never unregisters, and each call adds another timer.
     */
    private void aggiornaTestiTimeHandler() {

        Engine eng = getEngine();
        TimerHandler spriteTimerHandler = new TimerHandler(1f, true, new ITimerCallback()
        {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) 
                {                        	                	
                	if(gameStatus == Costants.STATUS_IN_GIOCO) {
		        		if(!pauseFlag) {			    	                				                	
		        			aggiornaTesti();
		        		}
                	}
                }
        });            
        
        eng.registerUpdateHandler(spriteTimerHandler);
	}

	/**
	 * Copies the session goal, score and level into the header texts, re-centres the ones whose
	 * width changes with digit count, and moves all header texts to the front of the scene.
	 */
	public void aggiornaTesti() {
		bricksToGoChangeableText.setText(String.valueOf(bricksToGoSessione));
		removeAndAttachSprite(bricksToGoChangeableText);
		
		punteggioChangeableText.setText(String.valueOf(punteggioSessione));
        // Re-centring is needed because the width changes with the digit count: going from 9 to 10
        // widens the text, and x becomes (cameraWidth - width) / 2 again.
        punteggioChangeableText.setPosition((cameraWidth-punteggioChangeableText.getWidth() )/2.0f,header_altezzaValori);
        
		// The goal value is centred under its label with the same formula innerOnLoadScene uses.
		float spaceBricksToGoChangeableText = (labelBricksToGoChangeableText.getWidth()-bricksToGoChangeableText.getWidth())/2.0f;		      
        bricksToGoChangeableText.setPosition(frazione*5.0f+spaceBricksToGoChangeableText  ,header_altezzaValori);
            	      
		removeAndAttachSprite(punteggioChangeableText);

		levelChangeableText.setText(String.valueOf(livelloSessione));
		removeAndAttachSprite(levelChangeableText);
		removeAndAttachSprite(labelLevelChangeableText);		
		removeAndAttachSprite(labelBricksToGoChangeableText);
		removeAndAttachSprite(labelPunteggioChangeableText);	
	}

	public void removeTesti() {
		remove(bricksToGoChangeableText);
		remove(punteggioChangeableText);
		remove(levelChangeableText);
		remove(labelLevelChangeableText);		
		remove(labelBricksToGoChangeableText);
		remove(labelPunteggioChangeableText);	
	}	
    
    /**
     * Registers a one-shot timer of the given length whose callback only unregisters itself; the
     * boolean argument is not read.
     */
    private void setIsClickato(boolean valore, float seconds) {

        Engine eng = getEngine();
        TimerHandler spriteTimerHandler = new TimerHandler(seconds, new ITimerCallback()
        {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) 
                {                        	                	
                	eng.unregisterUpdateHandler(pTimerHandler);
		        }
        });            
        
        eng.registerUpdateHandler(spriteTimerHandler);
	}
    
    /**
     * Adds the next droid to the preview row. The counter gives the column (counter mod 7) and the
     * line (counter / 7), and GameManager picks the line type: plain, 3x3 bomb, horizontal or
     * vertical.
     */
    public void aggiungiDroid() {
    	contatoreDroid++;
    	
    	// The last-row warning is shown once, when the counter reaches exactly 15, unless the
    	// current row was started by hand.
    	if(!aggiuntaRigaNuovaManulmente) {
	    	if(contatoreDroid==15) {
	    		pauseGameInfoLastRow();
	    	}
    	}
    	int posizioneDroidInTemporaneo = contatoreDroid % TABLE_SIZE_X;
    	
    	// Snapping back realigns the counter to column 0: with counter 17, column 3 is subtracted
    	// to give 14, so the row is rebuilt from its first cell.
    	if(startNextLevel) {
    		contatoreDroid = contatoreDroid-posizioneDroidInTemporaneo;
    		posizioneDroidInTemporaneo = contatoreDroid % TABLE_SIZE_X;
        	startNextLevel=false;
        }
    	
    	// At column 0 a fresh preview row is allocated and the special droid's column is chosen
    	// uniformly from 0 to 6.
    	if(posizioneDroidInTemporaneo==0) {
    		/** posizione in cui verra messa la bomba */
	    	posizioneBombaInTemporaneo= (int)(Math.random() * droids.length);
	    	droidsLineaTemp = new Droid[droids.length];
    	}
    	numeroLineaInStatoDiAggiunta = contatoreDroid/TABLE_SIZE_X;
    	// Type 0 creates only plain droids; types 1, 2 and 3 place a 3x3, horizontal or vertical
    	// bomb at posizioneBombaInTemporaneo, with plain droids in the other columns.
    	int tipoLineDaAggiungere=GameManager.getTipoLineDaAggiungere(numeroLineaInStatoDiAggiunta);
    	if(tipoLineDaAggiungere==0) {
            aggiungiDroidColoratoRigaNuova(posizioneDroidInTemporaneo);
    	} else if(tipoLineDaAggiungere==1) {
        	aggiungiDroidARigaNuova(posizioneDroidInTemporaneo,DroidGenerator.getDroidBomba(),posizioneBombaInTemporaneo);
    	} else if(tipoLineDaAggiungere==2) {
    		aggiungiDroidARigaNuova(posizioneDroidInTemporaneo,DroidGenerator.getDroidBombaOrizzontale(),posizioneBombaInTemporaneo);
    	} else if(tipoLineDaAggiungere==3) {
    		aggiungiDroidARigaNuova(posizioneDroidInTemporaneo,DroidGenerator.getDroidBombaVerticale(),posizioneBombaInTemporaneo);
    	}
	}
    
	
	public void aggiungiDroidColoratoRigaNuova(int posizioneDroidInTemporaneo) {
		int col = DroidGenerator.getDroidColorato();
        // Passing 100 as the bomb column means no column index 0..6 ever matches, so every cell of
        // a plain row gets a fresh random colour.
        aggiungiDroidARigaNuova( posizioneDroidInTemporaneo,col,100);
	}
    
	/**
	 * Places one preview droid at the preview row's y. Only the column equal to
	 * posizioneBombaInTemporaneo keeps col, and every other column gets a random plain colour.
	 * After the last column it either ends the game or pushes the row into the board.
	 */
	public void aggiungiDroidARigaNuova(int posizioneDroidInTemporaneo, int col, int posizioneBombaInTemporaneo) {
        
		int colore = col;
    	if(posizioneDroidInTemporaneo!=posizioneBombaInTemporaneo) {
			colore=DroidGenerator.getDroidColorato();
    	}
    			
        // The preview slot is indexed by the same column number as the board.
        int posizioneI=posizioneDroidInTemporaneo;		        
        TextureRegion tr;
        if(colore == DroidGenerator.getDroidBomba()) {
        	tr = bombeTextureRegion[0].deepCopy();
        } else if(colore == DroidGenerator.getDroidBombaVerticale()) {
        	tr = bombeTextureRegion[1].deepCopy();
        } else if(colore == DroidGenerator.getDroidBombaOrizzontale()) {
        	tr = bombeTextureRegion[2].deepCopy();
        } else {
        	tr = droidTextureRegion[colore].deepCopy();
        }
  		Sprite target = new Sprite(origineX+sizeTarget*posizioneI, posizioneYRigaTemporanea, sizeTarget, sizeTarget, tr);
    	
    	// Row -1 marks a droid still in the preview row and not yet in the grid.
    	droidsLineaTemp[posizioneI] = new Droid(posizioneI,-1,target,colore);
  		mMainScene.attachChild(target); 
  		// Only completion of the last column, index 6, triggers the full-board check and the row
  		// push.
  		if(posizioneDroidInTemporaneo==TABLE_SIZE_X-1) {
	        
	        // A droid in row 0 of any column means the board has no room to push up another row,
	        // so the game fails, with fail() leaving gameStatus at STATUS_IN_FAIL.
	        for(int jjd = 0;jjd < droids.length;jjd++) {            	
          		 if (droids[jjd][0]!= null) {
    	   			gameStatus = Costants.STATUS_IN_WIN;
          			fail();
    	    		return;
          		}
            }
  		    // Runs only when row 0 is empty in every column, which is what lets
  		    // spostaRigaNuovaInTabella overwrite row 0 without losing droids.
  		    spostaRigaNuovaInTabella();
        	return;        
        }
	}
    
    public void aggiungiGraphicDroid(int posizioneI) {       
        // Uses the plain droid textures only, indexed by the preview droid's colour.
        TextureRegion tr = droidTextureRegion[droidsLineaTemp[posizioneI].getColor()].deepCopy();
		Sprite target = new Sprite(origineX+sizeTarget*posizioneI, posizioneYRigaTemporanea, sizeTarget, sizeTarget, tr);        		  	
		mMainScene.attachChild(target); 		
    }
        
    /**
     * Moves every column up one row, redraws each moved droid at its new cell, and copies the
     * preview row into the last row with fresh sprites. It finishes by flashing the new line.
     */
    public void spostaRigaNuovaInTabella() {            

        for(int posizioneI=0;posizioneI<droids.length;posizioneI++) {	        	
        	// Visits rows 0 to TABLE_SIZE_Y-2, pulling each row from the one below; with
        	// TABLE_SIZE_Y of 1 the loop body never runs.
        	for(int posizioneJ=0;posizioneJ<=droids[posizioneI].length-2;posizioneJ++) {	        	
	        	if(droids[posizioneI][posizioneJ+1] != null && droids[posizioneI][posizioneJ+1].getSprite() != null) { //cancella sprite droid
	        		removeSprite(mMainScene, droids[posizioneI][posizioneJ+1].getSprite());
	        	}	        
        	
		        // Rows are processed top to bottom, so every slot is read before it is overwritten
		        // and nothing is copied twice.
		        droids[posizioneI][posizioneJ] = droids[posizioneI][posizioneJ+1];
	        	// addDroidColor creates a new Droid and sprite at the destination cell, so the
	        	// moved entry is replaced rather than repositioned.
	        	if(droids[posizioneI][posizioneJ] != null && droids[posizioneI][posizioneJ].getSprite() != null) {
		        	addDroidColor(posizioneI, posizioneJ,droids[posizioneI][posizioneJ].getColor());
		        }
		        // The source cell is cleared so the next iteration, or the new row, finds it
		        // empty.
		        droids[posizioneI][posizioneJ+1] = null;
	        
        	}
		} 
        
        // Preview sprites are removed because the board gets its own new sprites below.
        for(int posizioneI=0;posizioneI<droids.length;posizioneI++) {            	
	        removeSprite(mMainScene, droidsLineaTemp[posizioneI].getSprite());            	
        }
	        
        // The last row is empty at this point, since the shift above cleared it.
        for(int posizioneI=0;posizioneI<droids.length;posizioneI++) {
        	droids[posizioneI][TABLE_SIZE_Y-1] = droidsLineaTemp[posizioneI];
    		addDroidColor(posizioneI,TABLE_SIZE_Y-1, droids[posizioneI][TABLE_SIZE_Y-1].getColor());
        }
        
        evidenziaNuovaLinea();                  
	}

	/**
	 * Animates every droid sprite to the cell of its current grid slot, used after the grid arrays
	 * have been compacted.
	 */
	public void aggiornaImmagine() {
		// iFin and jFin are the largest column and largest row holding a droid, found
		// independently; only a droid at exactly that pair gets isLast.
		int iFin = 0;
		int jFin = 0;
		// trova l'ultimo droid presente per segnalare la fine dell'animazione
		for(int i=0;i<droids.length;i++) {
			for(int j=0;j<droids[0].length;j++) {
				if(droids[i][j]!=null && droids[i][j].getSprite()!=null) {
					if(i > iFin) {
						iFin = i;
					}
					if(j > jFin) {
						jFin = j;
					}
				}
			}
		}
		for(int i=0;i<droids.length;i++) {
			for(int j=0;j<droids[0].length;j++) {
				if(droids[i][j]!=null && droids[i][j].getSprite()!=null) {
					boolean isLast = i==iFin && j==jFin;
					// The argument 100 gives about 0.21 s per leg at the 480 px/s rate in
					// aggiornaPosizioneDroidSprite.
					aggiornaPosizioneDroidSprite(i, j, droids[i][j].getSprite(), 100f, isLast);
				}
			}
		}
	}
    
    /**
     * Gravity within column i toward higher rows, working upward from row j. An empty cell with a
     * droid somewhere above pulls the whole column above down one step and is checked again; a
     * filled cell moves the check up a row.
     */
    public static void shiftGiu(int i, int j) {
        // Column [A, null, B] for rows 0..2 from shiftGiu(i,2): row 2 holds B, so check row 1; it
        // is empty with A above, so shift to [null, A, B]; row 1 now holds A, so check row 0,
        // which is empty with nothing above, so stop.
        if( droids[i][j]==null) {
        	
        	boolean trovato = false;
        	// Search runs from row j up to row 0; if nothing is there, the rest of the column is
        	// already settled and recursion stops.
        	for(int k=j;k>=0;k--) {
        		if(droids[i][k]!=null) {
        			trovato = true;
        			break;
        		}
        	}
        	
        	if(trovato==false) {
        		return;
        	}
        	
        	// Every cell from row j upward takes the one above it, so the empty cell at j is
        	// filled and the gap moves to row 0.
        	for(int k=j;k>0;k--) {
        		droids[i][k] = droids[i][k-1];
        	}
        	droids[i][0]=null;
        }
        // Recursing on the same j handles several stacked gaps: after one shift, row j may still
        // be empty if the cell above it was empty too.
        if( droids[i][j]==null) {
        	shiftGiu(i,j);
        } else if(j>=1) {
        	shiftGiu(i,j-1);
        }
    }

	/**
	 * Removes column i by copying columns i+1.. one step left in every row and clearing the last
	 * column; only array slots change, not sprites.
	 */
	public static void shiftLeftNew(int i) {		
		for(int j=0;j<droids[0].length;j++) {
			for(int k=i;k<=droids.length-1;k++) {							
				if(k==droids.length-1) {
					droids[k][j]=null;
				} else {
					droids[k][j]=droids[k+1][j];
				}
			}
		}
    }

	/**
	 * Mirror of shiftLeftNew: columns 0..i-1 move one step right into i, and column 0 is cleared.
	 */
	public static void shiftRightNew(int i) {
		for(int j=0;j<droids[0].length;j++) {
    		for(int k=i;k>=0;k--) {				    				
    			if(k==0) {
    				droids[k][j]=null;
    			} else {
    				droids[k][j]=droids[k-1][j];
    			}
        	}
        }	
	}
	    
	    /**
	     * Menu and Back toggle the pause menu and are always consumed, so they never reach the
	     * default handling that would close the activity.
	     */
	    @Override
	    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
	            if((pKeyCode == KeyEvent.KEYCODE_MENU || pKeyCode == KeyEvent.KEYCODE_BACK)&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
	            		// While loading both keys are swallowed without effect. During play, the
	            		// first press pauses and the next one resumes through unPauseGame.
	            		if(gameStatus != Costants.STATUS_IN_LOADING) {
	            			if(pauseFlag) {
	    	                	unPauseGame();
	            			} else 
	    	                if(!pauseFlag && gameStatus == Costants.STATUS_IN_GIOCO){
		                        	pauseGame();
	    	                }                                
	            		}
	                    return true;
	            }else                    
	                    return super.onKeyDown(pKeyCode, pEvent);
	    }

    /**
     * 
     * @param i indice x rispetto alla matrice droids
     * @param j indice y rispetto alla matrice droids
     */
    public void visualizzaPunteggioAcquisitoIJ(int punteggioAcquisito, int i, int j) {
        // Converts the cell to its top-left pixel position and shows the score with a leading
        // plus, e.g. 30 at cell (1,2) shows "+30" there.
        final int posX = origineX + sizeTarget*i;
        final int posY = origineY + sizeTarget*j;	        
        final String stringaToV = "+"+punteggioAcquisito;
        visualizzaPunteggioAcquisitoXY(stringaToV, posX, posY);        
    }
    

    /**
     * Animates the shared score text: it is set, moved to the front, placed at the point, then
     * raised by two cells while scaling from 1x to 2x over about 1.04 s, and detached when the
     * rise ends.
     */
    public void visualizzaPunteggioAcquisitoXY(String stringToVis, int posX, int posY) { 
	        
    	punteggioAcquisitoChangeableText.setText(stringToVis);
    	
        // Detach then attach puts the text above the board, and doing it on the update thread
        // keeps it off the engine's traversal of the scene.
        runOnUpdateThread( new Runnable() {
		    @Override
		    public void run() {
                mMainScene.detachChild(punteggioAcquisitoChangeableText);
		    	mMainScene.attachChild(punteggioAcquisitoChangeableText);
		    }
		});            
        
        float velocity = 480f;//480px sec
        float moveDuration = 500;
        // 500 / 480 gives about 1.04 s, the same length for the rise and the scale.
        float realMoveDuration = moveDuration/velocity;        
        punteggioAcquisitoChangeableText.setPosition(posX,posY);
         // The text rises 2*sizeTarget pixels, 120 px when a cell is 60 px.
         final MoveYModifier modY=new MoveYModifier(realMoveDuration, posY, posY-sizeTarget*2, new IEntityModifier.IEntityModifierListener() {
         @Override
                 public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {	                                
                 }
                 @Override
                 public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {	                        
	                    removeSprite(mMainScene, punteggioAcquisitoChangeableText);		       			    			                
                 }                
        });
        
		// Scale and move are registered separately, so they run at the same time.
		ScaleModifier sm=new ScaleModifier(realMoveDuration, 1f, 2f);
	    punteggioAcquisitoChangeableText.registerEntityModifier(sm);
        
	    punteggioAcquisitoChangeableText.registerEntityModifier(modY);
    }

	/**
	 * Plays the new-line sound when effects are on and lays a highlight over the whole last row
	 * for 0.5 s, so the player sees where the row entered.
	 */
	public void evidenziaNuovaLinea() {
		
        if(MainActivity.preferenceSoundFX) {        	
                this.soundNewLine.play();
        }
		
        final TextureRegion trLineaOrizzontaleEvidenzia = mTextureLineaOrizzontaleEvidenzia.deepCopy();		

        // With origineY 200, sizeTarget 60 and 10 rows, the highlight starts at y 740.
        final int oriYNuovaLinea =  origineY + (TABLE_SIZE_Y-1)*sizeTarget;
        final int heigthNuovaLinea =  sizeTarget;

		final Sprite target = new Sprite(origineX, oriYNuovaLinea, sizeTarget*TABLE_SIZE_X,heigthNuovaLinea, trLineaOrizzontaleEvidenzia); 
		mMainScene.attachChild(target);
		// The highlight removes itself later through a timer, so no caller needs to keep a
		// reference to it.
		nascondiNuovaLineaTextTimeHandler(target);
	}
	
    /**
     * One-shot 0.5 s timer that detaches the given sprite. The detach runs directly in the
     * callback, which already executes as an engine update handler.
     */
    private void nascondiNuovaLineaTextTimeHandler(final Sprite target) {
        Engine eng = getEngine();
        TimerHandler spriteTimerHandler = new TimerHandler(0.5f, new ITimerCallback()
        {
		        @Override
                public void onTimePassed(final TimerHandler pTimerHandler) 
                {
                	eng.unregisterUpdateHandler(pTimerHandler);
	        		mMainScene.detachChild(target);	             		
		        }
        });            
        eng.registerUpdateHandler(spriteTimerHandler);
	}

    /**
     * Compacts the grid arrays: first each column falls toward its last row, then empty columns
     * are closed toward the centre, with the right half shifted left and the left half shifted
     * right. Only the arrays change; callers move sprites afterwards, e.g. through
     * aggiornaImmagine.
     */
    protected void compattaDroids() {
    	// Gravity has to come first because isColonnaVuota only looks at a column's last-row cell,
    	// which after settling is filled whenever the column holds any droid.
    	for(int x=0;x<droids.length;x++)  {    		
    		shiftGiu(x,TABLE_SIZE_Y-1);
    	}

		printTable();

		// With 7 columns the centre is column 3, which both passes visit.
		int colonnaCentrale = droids.length/2;
	    //cerca la colonna vuota e se trova una colonna che non sia vuota shifta verso sx finche arriva a quella vuota

	    //prima sezione destra
		for(int iii=colonnaCentrale;iii<droids.length;iii++) {
			// The inner loop repeats the same check for column iii once per remaining column, so
			// consecutive empty columns can be closed one after another.
			for(int jjj=iii;jjj<droids.length;jjj++) {
			    boolean colonnaVuota = isColonnaVuota(iii);
			    if(colonnaVuota) {
		        	// Searches right for the first column that still holds droids; if none exists
		        	// the right side is already empty and nothing moves.
		        	int h = iii+1;
		        	boolean trovataPrimaPiena = false;
		        	while(!trovataPrimaPiena && h<droids.length) {
		        		boolean colonnaPiena = !isColonnaVuota(h);
		        		if(colonnaPiena) {
		        			trovataPrimaPiena = true;		        			
		        		} else {
		        			h++;
		        		}
		        	}
		        	if(trovataPrimaPiena) {
		        		//shifts
		            	for(int u=iii;u<=h;u++) {
					        // Column 3 empty and column 4 filled: shiftLeftNew(3) moves columns 4
					        // to 6 one step left and clears column 6.
					        if(isColonnaVuota(u) ) {
					        	shiftLeftNew(u);
					        }
					    }
		        	}
			    }
			}
		}
		
		printTable();

	    //cerca la colonna vuota e se trova una colonna che non sia vuota shifta verso dx finche arriva a quella vuota        
		//poi sezione sinistra
		for(int iii=colonnaCentrale;iii>=0;iii--) {
			// Same repeated check, mirrored toward column 0.
			for(int jjj=iii;jjj>=0;jjj--) {
				boolean colonnaVuota = isColonnaVuota(iii);
				if(colonnaVuota) {
		        	// Searches left for the first filled column; shiftRightNew pulls columns
		        	// toward the centre and clears column 0.
		        	int h = iii-1;
		        	boolean trovataPrimaPiena = false;
		        	while(!trovataPrimaPiena && h>=0) {
		        		boolean colonnaPiena = !isColonnaVuota(h);
		        		if(colonnaPiena) {
		        			trovataPrimaPiena = true;		        			
		        		} else {
		        			h--;
		        		}
		        	}
		        	if(trovataPrimaPiena) {
		        		//shifts
		            	for(int u=iii;u>=h;u--) {
					        if(isColonnaVuota(u) ) {
					        	shiftRightNew(u);
					        }
					    }
		        	}
			    }
			}
		}
		
		printTable();
	}

	/**
	 * Called first in innerOnLoadScene, before any popup or board position is computed from
	 * sizeTarget and the preview row's y.
	 */
	abstract void calcolaMisureAltezzaSchacchiera();

	abstract void creaRigaNuovaTimeHandler();

	abstract void creaSfondo();

	abstract void inizializzaBricksToGoSessione();

	/**
	 * Called by creaDroidsIniziali after the header refresh timer starts, to fill the board for a
	 * level.
	 */
	abstract void inizializzaDroid();

	/**
	 * Called when the loaded play button is tapped, after the main scene is set and before music
	 * starts.
	 */
	abstract void nextLevel();

	/**
	 * Receives the number of cells the action removed, or the size of the same-colour group,
	 * together with the touched cell; it runs right after the deletions and before the delayed
	 * explosion cleanup.
	 */
	abstract void onDroidCliccato(int count, int i, int j);
}
