/*
 * Shows a paged high-score list for the classic ("C") or endless game type, read from a remote
 * service through Invoker, and lets the player submit a finished game's score and share a new
 * ranking on Facebook. onCreate either opens the submit dialog, when the "mostrapopup" extra is
 * "true", or builds the list from rows already read by MainActivity. The type buttons and the
 * dialog buttons reset pagesManager and call caricaClassificaDalServizio, whose worker thread
 * replaces menuItems and posts back to aggiornaLista on the main thread. Scrolling to either end
 * of the list starts one of two AsyncTasks that fetch the neighbouring page and add it before or
 * after the current rows. Much of the state is static, so the selected type, the score to submit
 * and the page tracker are shared by every instance of the activity.
 */
package com.selradex.games.breakball2016.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ecs.android.facebook.Sample.FacebookConnector;
import com.ecs.android.facebook.Sample.SessionEvents;
import com.selradex.games.breakball2016.classifica.ListViewAdapter;
import com.selradex.games.breakball2016.classifica.PagesManager;
import com.selradex.games.breakball2016.common.Costants;
import com.selradex.games.breakball2016.servicegateway.Invoker;
import com.selradex.games.breakball2016.servicegateway.parameter.InsertRequestParameters;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The submit dialog reads livelloToSubmit and punteggioToSubmit, so they must hold the finished
 * game's values before it is shown.
 */
public class RecordsActivity extends Activity 

{ 
    private static final String FACEBOOK_PERMISSION = "publish_stream";
    private static final String TAG = "FacebookSample";
	
	/**
	 * Each holds the last task started, so onScroll starts a new fetch only when none exists yet
	 * or the previous one has FINISHED.
	 */
	private loadMoreListView loadMoreListView_2;
	private loadBeforeListView loadBeforeListView_2;
	
	/**
	 * The three toPublish fields are copied in aggiornaLista from the row whose id matches
	 * posizioneConquistata, and they fill the share dialog text and the posted message.
	 */
	public static String toPublishLivello=null;
	
	public static String toPublishPunteggio=null;
	
	public static String toPublishPosizione=null;
	
	ProgressDialog pDialog;

	/**
	 * Index in menuItems of the matching row; aggiornaLista passes it to setSelection so the list
	 * opens scrolled to it, and a type switch resets it to 0.
	 */
	public static int posizioneSelezionato=0;

	/**
	 * Set from the insert service's answer and compared as a string with each row's "id" in
	 * aggiornaLista; it is also passed to the read service as the id to show.
	 */
	public static int posizioneConquistata=0;
	
	public static int livelloToSubmit=0;
	
	public static int punteggioToSubmit=0;
	
	/**
	 * Sent to both services as the tipo_gioco value; "C" highlights the classic button and shows
	 * the level header, and any other value highlights endless.
	 */
	public static String tipoClassificaFromBoundle="A";
	
	public static int IS_STATO_INVIATO_IL_RECORD=50001;
	
	public static int IS_NOT_STATO_INVIATO_IL_RECORD=50002;
	
	public static boolean mostrapopup=false;

	TextView button_classifica_classic;
	
	TextView button_classifica_endless;
	
	ListViewAdapter adapter;
	
	ListView lv;
	
	private TextView tvlivelloHeader;
	
	RecordsActivity currentActivity;
	
	/**
	 * Checked and cleared before the insert, so repeated OK clicks on the same dialog do not
	 * insert twice; messaggioFinePartita sets it again each time the dialog is built.
	 */
	boolean firstTimeInvokeServiceInsert=true;

    private FacebookConnector facebookConnector;
    
    String contenutoPerFacebook="";

    protected int current_page=1;
	
	private boolean connectionSuccessful;
	
	/**
	 * Cleared when the user cancels the loading dialog; the result runnable then skips rebuilding
	 * the list but still dismisses the dialog.
	 */
	private boolean caricaLista=true;
	
	public ProgressDialog catDialog;
	
	/**
	 * Created along with the activity on the main thread, so runnables that the loader thread
	 * posts to it run on the main thread.
	 */
	private Handler mHandlerUpdateList = new Handler();
	
	 RefreshHandler handler;
	
	 final Context context = this;
	 
	 List<HashMap<String, String>> menuItems;
	 
	 /**
	  * Tracks which pages are loaded and is passed to the read service; being static, it is kept
	  * across activity instances until setPagesManager or one of the reset points replaces it.
	  */
	 private static PagesManager pagesManager;

	 private boolean isloading = false;
	 
	 public static void setPagesManager(PagesManager pagesManagerPar) {
		RecordsActivity.pagesManager = pagesManagerPar;
	}
    
    
    private MMAdView adViewFromXml;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.high_scores);
        
        // The ad view from the layout gets a default request and its listener before getAd asks
        // for an ad.
        adViewFromXml = (MMAdView) findViewById(R.id.adView);
        MMRequest request = new MMRequest();
        adViewFromXml.setMMRequest(request);
        
        adViewFromXml.setListener(new AdListener( ));
        adViewFromXml.getAd();
        
        
        handler = new RefreshHandler(adViewFromXml);
        
        // Create the Facebook Object using the app id.
        facebookConnector = new FacebookConnector("YOUR_FACEBOOK_APP_ID", this, getApplicationContext(), new String[] {FACEBOOK_PERMISSION});

        // A tracker set earlier through setPagesManager is kept; a new one is created only when
        // none exists.
        if (pagesManager == null ){
           pagesManager = new PagesManager();
        }
        currentActivity=this;

        // Rows read by MainActivity are used as they are, with no service call, so if they are
        // null aggiornaLista shows no list.
        menuItems=MainActivity.listaLettaNelMain;

        button_classifica_classic=(TextView)findViewById(R.id.button_classifica_classic);
        
        button_classifica_endless=(TextView)findViewById(R.id.button_classifica_endless);
        
        String parametroPopup=null;
        
        //RETRIEVE PARAMETERS  FROM CALL 
       Bundle extras = getIntent().getExtras();
       if(extras !=null)
       {
    	   parametroPopup= extras.getString("mostrapopup");
    	   String tipoClassificaTmp= extras.getString("tipogioco");
    	   // The type from the intent replaces the static value only when present; otherwise the
    	   // previous value stays, starting at "A".
    	   if (tipoClassificaTmp!=null){
    		   tipoClassificaFromBoundle=tipoClassificaTmp;
    	   }
       }
    
        // Only the string "true", in any case, opens the submit dialog; its buttons later load the
        // list from the service, so aggiornaLista is not called here.
        if (parametroPopup!=null && "true".equalsIgnoreCase(parametroPopup) ){
        	messaggioFinePartita("la finneee", true);
        }
        else{
        	aggiornaLista();
	       }
        TextView butt_back = (TextView)findViewById(R.id.butt_back);
		butt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecordsActivity.this.setResult(69696969);
				finish();
			}
		});
        
      //set onclickListener 
        //ONCLICK BUTTON_CLASSIFICA_CLASSIC
        button_classifica_classic.setOnClickListener(new View.OnClickListener() {
			// reload the classic rankings from the first page
			public void onClick(View v) {
				tipoClassificaFromBoundle="C";
				aggiornaColoriBottoni();
				// A fresh tracker with page 1 marked loaded, and page 1 is then read by number
				// with no id; setting posizioneConquistata to -1 stops the row of an earlier
				// insert from being matched and offered for sharing again.
				pagesManager=new PagesManager();

				pagesManager.setCaricata(1,true);
				posizioneConquistata=-1;
				posizioneSelezionato =0;
				caricaClassificaDalServizio(null, 1);
				
				
				}
		});

    button_classifica_endless.setOnClickListener(new View.OnClickListener() {
			// reload the endless rankings from the first page
			public void onClick(View v) {
				// Same reset as the classic button, for type "E".
				tipoClassificaFromBoundle="E";
				aggiornaColoriBottoni();
				pagesManager=new PagesManager();
				pagesManager.setCaricata(1,true);
				posizioneConquistata=-1;
				posizioneSelezionato =0;
				caricaClassificaDalServizio(null, 1);
				
			}
		});
    
   // Must be assigned before aggiornaColoriBottoni, which changes this header's visibility.
   tvlivelloHeader=(TextView)findViewById(R.id.tvlivelloheader);
   aggiornaColoriBottoni();
    }

	public void aggiornaColoriBottoni() {
		if ("C".equalsIgnoreCase(tipoClassificaFromBoundle)){
			button_classifica_classic.setBackgroundResource(R.drawable.button_classifica_classic_evid);
			button_classifica_endless.setBackgroundResource(R.drawable.button_classifica_endless);
			tvlivelloHeader.setVisibility(View.VISIBLE);
		}else{
			button_classifica_classic.setBackgroundResource(R.drawable.button_classifica_classic);
			button_classifica_endless.setBackgroundResource(R.drawable.button_classifica_endless_evid);
			tvlivelloHeader.setVisibility(View.INVISIBLE);
			}
	
	
	
	
	}


    /**
     * Returns true without inflating anything, so the menu has no items.
     */
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        return true;
    }
    
    
    

//--------------- SUBMIT
    public void messaggioFinePartita(String title, boolean withCancel){
		// OK inserts the entered name and then reloads the list; the other button skips the insert
		// and loads page 1; both dismiss the dialog first.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.submit);
		//FIRST LABEL.....
		TextView textvaluescore = (TextView) dialog.findViewById(R.id.textvaluescore);
		textvaluescore.setText(""+punteggioToSubmit);
		Typeface face= Typeface.createFromAsset(getAssets(), "fonts/BAUHS93.TTF");
		textvaluescore.setTypeface(face);
		firstTimeInvokeServiceInsert=true;
		TextView dialogButtonOk = (TextView) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditText inputNamePartitaFinita = (EditText)dialog.findViewById(R.id.editTextResult);
				final String nomePartitaFinita=inputNamePartitaFinita.getText().toString();
				dialog.dismiss();
				// The insert goes to the service on its own thread, and the list is reloaded on the
				// main thread once it has answered.
				new Thread() {
					public void run() {
				// An empty name skips the insert, yet the list is still reloaded, and
				// posizioneConquistata keeps its earlier value.
				if (nomePartitaFinita!=null && ! "".equalsIgnoreCase(nomePartitaFinita)){
					if (firstTimeInvokeServiceInsert){
						firstTimeInvokeServiceInsert=false;
						try {
							String livello=""+livelloToSubmit;
							// If the call throws, posizioneConquistata keeps its previous value
							// and the reload shows the list around that id.
							posizioneConquistata=Invoker.invokeServiceInsert(new InsertRequestParameters(nomePartitaFinita, livello, punteggioToSubmit,tipoClassificaFromBoundle));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				
				
				
				
				
				}
				// Views may only be changed on the main thread, so the reload is posted there;
				// here the id is given and the page is null, unlike the type buttons, which ask
				// for page 1.
				runOnUiThread(new Runnable() {
					public void run() {
				 		aggiornaColoriBottoni();
		      				pagesManager=new PagesManager();
		      				caricaClassificaDalServizio(posizioneConquistata,null);
					}
				});
					}
				}.start();
		      			
			}
		});
		TextView dialogButtonKo = (TextView) dialog.findViewById(R.id.dialogButtonKO);
		// SE ON CLICK VADO OLTRE LO SCORE RIMANE LO STESSO
		dialogButtonKo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
				aggiornaColoriBottoni();
      				pagesManager=new PagesManager();
					// Page 1 is marked loaded before it is read, as the type buttons do.
					pagesManager.setCaricata(1,true);
					caricaClassificaDalServizio(null, 1);
			}
		});
		
		dialog.show();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Passes login results back to the Facebook object so its authorization flow can finish.
	    facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
    }

    
    /**
     * Rebuilds the ListView from menuItems, selects the row whose id equals posizioneConquistata
     * and installs the scroll listener that pages in more rows; with menuItems null nothing is
     * shown and no share dialog appears.
     */
    private  void  aggiornaLista(){

        boolean compareInClassifica=false;
    	if (menuItems!=null) {
        	
        	int count=1;
        	// Example: if the third row's id is "57" and posizioneConquistata is 57,
        	// posizioneSelezionato becomes 2 and that row's posizione, livello and punteggio are
        	// kept; if several rows match, the last one wins.
        	for (HashMap<String, String> hashMap : menuItems) {

        		String id = hashMap.get("id");
        		if (id.equalsIgnoreCase(posizioneConquistata+"")){
        			// SE ALL' INTERNO DELLA CLASSIFICA E' STATO VISUALIZZATO IL PUNTEGGIO DI QUESTA COPPIA
        			//ALORA LA SELEZIONO.
        			posizioneSelezionato=count-1;
        			compareInClassifica=true;
        			toPublishPosizione=hashMap.get("posizione");
        			toPublishLivello=hashMap.get("livello");
        			toPublishPunteggio=hashMap.get("punteggio");
        			
        			
        			
        			
        		}
        		count++;
			}
        	
        	lv = (ListView) findViewById(R.id.list);
        	
        	
    		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
    			
    			public void onScrollStateChanged(AbsListView view, int scrollState) {}
    			
    			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    				
    				// firstVisibleItem is zero-based, and the added 1 makes the test true once the
    				// visible window reaches the last row. Example: 20 rows, first visible 10, 10
    				// visible gives 11 + 10 = 21 > 20, so the next page is requested.
    				int primoVisibile = firstVisibleItem + 1;
    				
    				if (primoVisibile + visibleItemCount > totalItemCount) {
    					// If the last item is reached

    					if (loadMoreListView_2 == null || loadMoreListView_2.getStatus() == AsyncTask.Status.FINISHED){
        					// Only one forward fetch runs at a time, and none once the tracker
        					// reports the last page as loaded.
        					if (pagesManager.isCaricataUltimaPagina()==false){
        				        loadMoreListView_2 = new loadMoreListView();
        				        loadMoreListView_2.execute();
        					}
    					}
    					
    				}
    				else{
    					// The top row is visible and the bottom one is not, so the page before the
    					// lowest loaded one is fetched, unless the first page is already loaded.
    					if (primoVisibile == 1 ){
    						if (loadBeforeListView_2 == null || loadBeforeListView_2.getStatus() == AsyncTask.Status.FINISHED){
    	    					if (pagesManager.isCaricataPrimaPagina()==false){
    	    						loadBeforeListView_2 = new loadBeforeListView();
    	    						loadBeforeListView_2.execute();
    	    					}
    						}
    					}
    					
    				}
    				
    			}
    		});
    		
    		
    		
    		
    		
    		
    		
        	// A new adapter is built on every rebuild; setSelection then scrolls to the player's
        	// row, or to row 0 after a type switch.
        	adapter = new ListViewAdapter(currentActivity, menuItems);
        	Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
        	lv.setAdapter(adapter);
			Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
        	lv.setSelection(RecordsActivity.posizioneSelezionato);
}
    	// the player's new record is in the list: offer to share it
    	if (compareInClassifica){
    		messaggioSubmiTFacebook();
    	}
    }

    

  //***************************LISTA CARICA DAL SERVIZIO*****************************************
    
    public void caricaClassificaDalServizio(Integer idDaVusalizzare, Integer page){
    	// Re-enabled for each load, because a cancel of an earlier dialog would otherwise keep
    	// suppressing the rebuild.
    	caricaLista=true;
    	
		catDialog = ProgressDialog.show(RecordsActivity.this, "Please wait, loading...!", Message.INDIETRO_MESSAGE, true,true,new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface arg0) {
		    	caricaLista=false;
		    }
		    });
		
	
		catDialog.show();
	
			startLongRunningOperationUpdateList(idDaVusalizzare, page);
		
    	
    	
	}
    
    /**
     * Reads one page on a new thread into menuItems, or an empty list on failure, then posts
     * mUpdateResultsUpdateList to the main thread.
     */
    protected void startLongRunningOperationUpdateList(final Integer idDaVusalizzare, final Integer page) {

		// Fire off a thread to do some work that we shouldn't do directly in the
	    // UI thread
	    Thread t = new Thread() {
	        public void run() {
	        	// This is set to true after the try even when the service call threw, so the
	        	// progress dialog is always dismissed. In that case the list is shown empty.
	        	connectionSuccessful=false;
	            try {

	            	// The URL carries the current type as tipo_gioco; page and idDaVusalizzare are
	            	// passed through, and the callers set exactly one of them.
	            	menuItems = Invoker.invokeServiceLiATRecord(pagesManager,page,idDaVusalizzare,Costants.BASE_URL_RECORD_READ+"tipo_gioco="+tipoClassificaFromBoundle);
	            }catch (Exception u) {
	            	Log.d("SEB", String.valueOf(u.getMessage()));
	            	menuItems = new ArrayList<HashMap<String, String>>();
	            }
	            connectionSuccessful=true;
	            mHandlerUpdateList.post(mUpdateResultsUpdateList);
	    	}
	    };
	    
	    t.start();
	}
    
    /**
     * Runs on the main thread after a service load; it rebuilds the list only if the dialog was
     * not cancelled, and it dismisses the dialog either way.
     */
    private Runnable mUpdateResultsUpdateList = new Runnable() {
        public void run() {
        	if(connectionSuccessful){
        		if (caricaLista){
        			aggiornaLista();
        			}
                catDialog.dismiss();
			}

        }
    };

    
    
    /**
     * Consumes every key, Back included, so the activity is left through butt_back, which sets the
     * result and finishes.
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
            return true;                            
    }  

    
    
//START FACEBOOK 
    public void postMessage(){
    	
        // With a valid session the post starts at once; otherwise a listener that posts after a
        // successful login is registered and login begins, and a failed login is only logged.
        if (facebookConnector.getFacebook().isSessionValid()) {
                postMessageInThread();
                
        } else {
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() 
			{
			    public void onAuthSucceed() {
			        postMessageInThread();
			    }
			
			    public void onAuthFail(String error) {
			        Log.e(TAG, "Error: " + error);
			    }
			};
		
			SessionEvents.addAuthListener(listener);
			facebookConnector.login();
        }
}

private void postMessageInThread() {
// The wall post is a network call, so it runs on its own thread; mUpdateFacebookNotification is
// posted only when the post did not throw.
Thread t = new Thread() {
    public void run() {
        Bundle parameters = new Bundle();
        // The text comes from contenutoPerFacebook, which the share dialog fills before calling
        // postMessage.
        parameters.putString("message", contenutoPerFacebook);
        parameters.putString("picture", Costants.URL_IMAGE_TO_POST);
        parameters.putString("link", Costants.URL_TO_MARKET_TO_POST);
        parameters.putString("name", "The Bubble Breaker");
        parameters.putString("caption", "Android App by Sunnyside Studio");
      

        try {

            facebookConnector.postMessageOnWall(parameters);
            mFacebookHandler.post(mUpdateFacebookNotification);
        } catch (Exception ex) {
            Log.e(TAG, "Error sending msg", ex);
        }
    }
};
    t.start();
}

/**
 * Posted after a successful wall post; its body is empty, so success shows nothing to the user.
 */
final Runnable mUpdateFacebookNotification = new Runnable() {
    public void run() {
    }
};

private final Handler mFacebookHandler = new Handler();


    
    
    
/**
 * aggiornaLista shows this when the submitted row is among the loaded rows, using the toPublish
 * fields it set; OK builds the post text and starts posting, and the other button only closes the
 * dialog.
 */
public void messaggioSubmiTFacebook(){
	final Dialog dialog = new Dialog(context);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.submit_facebook);
	TextView textvalueAnswer = (TextView) dialog.findViewById(R.id.answer);
	textvalueAnswer.setText("Share on facebook?");
	Typeface faceanswer= Typeface.createFromAsset(getAssets(),
    "fonts/FACEBOLF.OTF");
	textvalueAnswer.setTypeface(faceanswer);
	
	//FIRST LABEL.....
	TextView textvaluescore = (TextView) dialog.findViewById(R.id.textyourposition);
	textvaluescore.setText("You're number "+toPublishPosizione+" in High Scores");
	Typeface face= Typeface.createFromAsset(getAssets(), "fonts/BAUHS93.TTF");
	textvaluescore.setTypeface(face);

	
	TextView dialogButtonOk = (TextView) dialog.findViewById(R.id.dialogButtonOK);
	dialogButtonOk.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			contenutoPerFacebook="I just scored "+toPublishPunteggio+" points. I'm number "+ toPublishPosizione+" in High Scores";
			
			postMessage();
			 
			dialog.dismiss();

		}
	});

	
	TextView dialogButtonKo = (TextView) dialog.findViewById(R.id.dialogButtonKO);
	dialogButtonKo.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	
	dialog.show();
}
    
    
    
    
    
    /**
     * Fetches the page before the lowest loaded one and puts its rows in front of the current
     * rows, keeping the same row at the top of the screen.
     */
    private class loadBeforeListView extends AsyncTask<Void, Void, Void>{

      @Override
      protected void onPreExecute(){
          // pDialog is shared with loadMoreListView and cannot be cancelled, so it stays up until
          // onPostExecute dismisses it.
          pDialog = new ProgressDialog(RecordsActivity.this);
          pDialog.setMessage("Please wait..");
          pDialog.setIndeterminate(true);
          pDialog.setCancelable(false);
          pDialog.show();
      }

      @Override
      protected Void doInBackground(Void... unused){
          //simulate work being done
          SystemClock.sleep(1000);
          // The page is fetched here, off the main thread. The list is rebuilt on the main thread
          // through runOnUiThread.
          isloading = true;
					// The earlier page is marked loaded before the fetch, and the page then
					// reported as the minimum is requested, so a failed fetch still leaves it
					// marked. Example: with a minimum of 3, page 2 is marked and requested.
					int minPagCurrent=pagesManager.getMinPaginaCaricata();
					minPagCurrent=minPagCurrent-1;
					pagesManager.setCaricata(minPagCurrent, true);
					ArrayList<HashMap<String, String>> menuItemsToAdd = null;
					
					try {
						menuItemsToAdd = Invoker.invokeServiceLiATRecord(pagesManager,pagesManager.getMinPaginaCaricata(),null,Costants.BASE_URL_RECORD_READ+"tipo_gioco="+tipoClassificaFromBoundle);
					} catch (Exception u) {
						Log.d("SEB", String.valueOf(u.getMessage()));
					}
					// A final copy is needed inside the runnable; it is null after a failure, and
					// the list is then rebuilt with the same rows.
					final ArrayList<HashMap<String, String>> paginaLetta = menuItemsToAdd;
          runOnUiThread(new Runnable() {
						
            @Override
            public void run() {
					List<HashMap<String, String>> menuItemsTemporaneo = new ArrayList<HashMap<String, String>>();
					if (paginaLetta != null) {
						menuItemsTemporaneo.addAll(paginaLetta);
					}
					// The new rows push the old ones down, so the saved top position is moved by
					// the same count. Example: 20 rows added while row 5 was at the top gives
					// setSelectionFromTop(25, 0), which keeps that row on top.
					int righeAggiunte = menuItemsTemporaneo.size();
					menuItemsTemporaneo.addAll(menuItems);
					 menuItems=menuItemsTemporaneo;
					
					// Setting a new adapter returns the list to the top, so the position is read
					// first and restored after.
					int currentPosition = lv.getFirstVisiblePosition();
					adapter = new ListViewAdapter( currentActivity, menuItems);
		        	Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
		        	lv.setAdapter(adapter);
					Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
					lv.setSelectionFromTop(currentPosition+righeAggiunte, 0);
						  }							
				  });
				return null;
				}

		@Override
		protected void onPostExecute(Void unused){
			//close the progress dialog
			pDialog.dismiss();
           }
	}
	
    /**
     * Fetches the page after the highest loaded one and appends its rows, keeping the scroll
     * position.
     */
    private class loadMoreListView extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute(){
            pDialog = new ProgressDialog(RecordsActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused){
            //simulate work being done
            SystemClock.sleep(1000);
            isloading = true;
					// Steps one page forward, marks it loaded, and fetches it here, off the main
					// thread, then appends its rows to the current list on the main thread.
					int maPagCurrent=pagesManager.getMaxPaginaCaricata();
					// Example: with a maximum of 2, page 3 is marked loaded and requested; a
					// failed fetch leaves it marked.
					maPagCurrent=maPagCurrent+1;
					pagesManager.setCaricata(maPagCurrent, true);
					ArrayList<HashMap<String, String>> menuItemsToAdd = null;
					
					try {
						menuItemsToAdd = Invoker.invokeServiceLiATRecord(pagesManager,pagesManager.getMaxPaginaCaricata(),null,Costants.BASE_URL_RECORD_READ+"tipo_gioco="+tipoClassificaFromBoundle);
					} catch (Exception u) {
						Log.d("SEB", String.valueOf(u.getMessage()));
					}
					final ArrayList<HashMap<String, String>> paginaLetta = menuItemsToAdd;
            runOnUiThread(new Runnable() {
							
				@Override
				public void run() {
					if (paginaLetta != null) {
						// The rows are appended, so existing positions stay valid and the saved
						// top position is restored unchanged.
						menuItems.addAll(paginaLetta);
					}
					int currentPosition = lv.getFirstVisiblePosition();
					adapter = new ListViewAdapter( currentActivity, menuItems);
		        	Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
		        	lv.setAdapter(adapter);
					Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
					lv.setSelectionFromTop(currentPosition,0);
					  }							
			  });
			return null;
			}

        @Override
        protected void onPostExecute(Void unused){
            //close the progress dialog
            pDialog.dismiss();
            
            isloading = false;
        }
    }
    
    }
