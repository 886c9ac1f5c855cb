/*
 * Shows a four-page help screen, pages 0 to 3, each an image loaded from the assets, with back,
 * next and menu buttons and a banner ad. The page lives in a static field, so it survives a new
 * instance of the activity. Every button handler updates the page before reloading the image and
 * the button visibility. The screen closes with result code 888886665 when back is pressed on page
 * 0, when menu is pressed, or on any resume after the first.
 */
package com.selradex.games.breakball2016.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import java.io.IOException;
import java.io.InputStream;

public class Help extends Activity
{

	// Variabili utilizzate per l'inserimento dei banner pubblicitari
	private MMAdView adViewFromXml;
	RefreshHandler handler;

	/**
	 * Static, so a reopened help screen starts on the page it was left on unless a handler reset
	 * it to 0.
	 */
	public static int pagina = 0;

	TextView button_next = null;
	TextView button_main = null;
	TextView button_back = null;

	/**
	 * Cleared after the first onResume, so any later resume closes the screen.
	 */
	public boolean firstResume = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.help);

		////////////////////////////////////////
		// AD
		//////
		// Retrieve a reference to the layout element
		adViewFromXml = (MMAdView) findViewById(R.id.adView);
		// Create an ad request
		MMRequest request = new MMRequest();
		adViewFromXml.setMMRequest(request);
		// Set the listener to receive status updates when ads are
		// retrieved
		adViewFromXml.setListener(new AdListener());
		// Start retrieving ads
		adViewFromXml.getAd();
		// Initiate banner cycling
		handler = new RefreshHandler(adViewFromXml);
		// ////////////////////////////////
		firstResume = true;


		// FRECCIA BACK
		button_back = (TextView)this.findViewById(R.id.butt_back);
		button_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Back on the first page leaves the screen; pagina is already 0 there, so it needs
				// no reset.
				if (pagina == 0)
				{
					setResult(888886665);
					finish();
				}
				else
				{
					pagina--;
					setImage(pagina);
					aggiornaBottoni(pagina);
				}

			}
		});

		// BOTTONE MENU
		button_main = (TextView)this.findViewById(R.id.butt_main);
		button_main.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				pagina = 0;
				setResult(888886665);
				finish();
			}
		});
		// INVISIBILE INIZIALMENTE
		button_main.setVisibility(View.GONE);

		// FRECCIA NEXT
		button_next = (TextView)this.findViewById(R.id.butt_next);
		button_next.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Next is hidden when leaving page 2, since page 3 is the last. The increment only
				// happens while pagina is at most 2, so the page never passes 3.
				button_next.setVisibility(View.VISIBLE);
				if (pagina == 2)
				{
					button_next.setVisibility(View.GONE);
				}
				if (pagina <= 2)
				{
					pagina++;
					setImage(pagina);
					aggiornaBottoni(pagina);
				}
			}
		});

		setImage(pagina);
		aggiornaBottoni(pagina);
	}

	private void setImage(int pag)
	{
		String nomeImage = "";
		// Chooses by the static pagina. Low-resolution devices get a _low variant, so page 1 loads
		// gfx/testo_intro_section_classic_low.png.
		if (pagina == 0)
		{
			nomeImage = "testo_intro_section";
		}
		else if(pagina == 1)
		{
			nomeImage = "testo_intro_section_classic";
		}
		else if(pagina == 2)
		{
			nomeImage = "testo_intro_section_puzzle";
		}
		else if(pagina == 3)
		{
			nomeImage = "testo_intro_section_endless";
		}

		if (MainActivity.lowResolution)
		{
			nomeImage = nomeImage + "_low";
		}
		nomeImage = nomeImage + ".png";

		Drawable image;
		try
		{
			// On an IOException the error is only logged and the previous image stays.
			InputStream stream = getAssets().open("gfx/" + nomeImage);
			image = Drawable.createFromStream(stream, null);
			stream.close();
			LinearLayout helpImage = (LinearLayout)findViewById(R.id.help_image);
			helpImage.setBackgroundDrawable(image);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void aggiornaBottoni(int pag)
	{
		// Pages 0 to 2 show back and next; only page 3 swaps next for menu.
		if (pagina == 0)
		{
			button_back.setVisibility(View.VISIBLE);
			button_next.setVisibility(View.VISIBLE);
			button_main.setVisibility(View.GONE);
		}
		else if (pagina == 1)
		{
			button_back.setVisibility(View.VISIBLE);
			button_next.setVisibility(View.VISIBLE);
			button_main.setVisibility(View.GONE);
		}
		else if (pagina == 2)
		{
			button_back.setVisibility(View.VISIBLE);
			button_next.setVisibility(View.VISIBLE);
			button_main.setVisibility(View.GONE);
		}
		else if (pagina == 3)
		{
			button_back.setVisibility(View.VISIBLE);
			button_next.setVisibility(View.GONE);
			button_main.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		// Reports every key as handled without calling the superclass, so the default key
		// handling, including back, does not run.
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Coming back to the screen after it was hidden resets the page and closes the screen with
		// the same result code.
		if (firstResume == false)
		{
			pagina = 0;
			setResult(888886665);
			finish();

		}
		firstResume = false;

	}
}
