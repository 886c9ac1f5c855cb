/*
 * Shows a splash screen whose progress bar fills from a background thread, then opens MainActivity
 * for a result. The thread sleeps 80 ms per step until the count reaches 50 and posts each value
 * to the UI through the handler. The last posted task launches MainActivity unless the screen is
 * gone. When MainActivity returns RESULT_OK, the counters reset and this screen closes.
 */
package com.selradex.games.breakball2016.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

public class WelcomePageActivity extends Activity {

	protected static final int TERMINATED = 0;
	private ProgressBar progressBar;
    private int progressStatus = 0;
 
    private Handler handler = new Handler();
    /**
     * Static, so the count carries across instances of this screen and is reset only on RESULT_OK;
     * a new instance that finds it at 50 leaves the loop after a single step.
     */
    private static int progress = 0;

    private static final int LOADING_TIME = 80;

    /** Set when this screen is destroyed, left or recreated, so its thread opens nothing. */
    private boolean distrutta = false;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY );
		
		
		// Start lengthy operation in a background thread
        new Thread(new Runnable() {
            public void run() {
            	
                // Starting from zero, this runs 50 steps of 80 ms each, about four seconds.
                while (progressStatus < 50) {
                    progressStatus = loadBar();

                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressStatus);
                        }
                    });
                }
                
                
                // at the end start the main activity
                handler.post(new Runnable() {
                    public void run() {
                    	// Skips the launch once onDestroy has run or finish has been called.
                    	if (distrutta || isFinishing())
                    		return;
                    	progressBar.setVisibility(View.VISIBLE);
                    	Intent newIntent = new Intent(WelcomePageActivity.this, MainActivity.class);
                    	startActivityForResult(newIntent, TERMINATED);
                    	                    	
                    }
                });
                
            }
        }).start();
		        
    }
        

	private int loadBar() {
		try {
			Thread.sleep(LOADING_TIME);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		progress = progress + 1; 
        return progress;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		distrutta = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case (TERMINATED):
		{
			// Any other result keeps this screen open with its counters unchanged.
			if (resultCode == Activity.RESULT_OK)
			{
				this.progressStatus=0;
				progress = 0;
				finish();				
			}
			break;
		}
		}
	}

}
