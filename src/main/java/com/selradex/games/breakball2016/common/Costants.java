package com.selradex.games.breakball2016.common;

public class Costants {
	
	
	public static final String 	FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID"; // *YOUR FACEBOOK APPLICATION ID FROM FACEBOOK  : IT NEED FOR FACEBOOK CONNECTION
	public static String URL_TO_MARKET =  "market://details?id=com.selradex.games.breakball2016.activity"; //*ADDRESS OF YOUR APP ON ANDROID STORE
	public static String URL_TO_MARKET_TO_POST = "https://play.google.com/store/apps/details?id=com.selradex.games.breakball2016.activity"; //*ADDRESS OF YOUR APP ON ANDROID STORE
	public static String URL_IMAGE_TO_POST = "http://services.example/brickballservice/brickball_topublish.png"; // ADDRESS OF YOUR IMAGE TO PUBLISH IN WALL
	/**
	 * Number of rows in one page of the records list.
	 */
	public static final int NUMERO_RIGHE_PER_PAGINA = 100;

	/**
	 * Colour indices 0 to 2.
	 */
	public static int BLU = 0;
	public static int VERDE  = 1;
	public static int GIALLO = 2;
	
	public static int contatore = 1;
	
	/**
	 * GESTIONE DIVERSI STATI A PARTE IL GIOCO VERO E PROPRIO
	 */
	
	public static int STATUS_IN_LOADING = 98;
	/**
	 * The states are compared as plain ints, so each value in this group must stay distinct.
	 * STATUS_IN_NO_STATUS uses 130.
	 */
	public static int STATUS_IN_PRE_PREPARAZIONE = 99;
	public static int STATUS_IN_PREPARAZIONE = 100;
	public static int STATUS_IN_GIOCO = 101;
	public static int STATUS_IN_WIN = 102;
	public static int STATUS_IN_FAIL = 103;
	public static int STATUS_IN_ASK_TO_NEXT_LEVEL = 104;
	public static int STATUS_IN_NO_STATUS = 130;	//Assenza di stato 
	public static int STATUS_IN_INFO_LAST_ROW = 110;
	
	/**
	 * Game types start at 1000, so they never collide with the state codes 98 to 130.
	 */
	public static int TIPO_GIOCO_CLASSIC    = 1000;
	public static int TIPO_GIOCO_PUZZLE     = 1001;
	public static int TIPO_GIOCO_ENDLESS   = 1002;
	
	
	/**
	 * These base URLs end in "?", so query parameters are appended straight after them.
	 */
	public static String BASE_URL_INSERT = "http://services.example/brickballservice/2_0/ins_record.php?"; 
	public static String BASE_URL_RECORD_READ = "http://services.example/brickballservice/3_0/get_records.php?";
	public static String BASE_URL_SCHEMA = "http://services.example/brickmaniaservice/2_0/SchemiPuzzle.java";
	
	
	
}
