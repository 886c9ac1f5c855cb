/*
 * Holds the helper that points the app's service URLs at a local RecordsService, which RecordsTest
 * calls before each test. It also holds a launch test that waits for the splash to start the menu,
 * then prints the menu's labels and saves a screenshot of it.
 */
package com.selradex.games.breakball2016.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selradex.games.breakball2016.common.Costants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import recordsservice.RecordsService;

/**
 * Starts the app as Android would, with Robolectric as its host: the records stand-in on
 * 127.0.0.1, the launcher activity and its splash, then the main menu, whose buttons are printed
 * and drawn to target/main_menu.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the records stand-in and points Costants' three URLs at it. */
	static RecordsService startRecordsService() throws IOException {
		RecordsService service = RecordsService.start(0);
		String host = "^http://[^/]+";
		Costants.BASE_URL_INSERT = Costants.BASE_URL_INSERT.replaceFirst(host, service.baseUrl());
		Costants.BASE_URL_RECORD_READ = Costants.BASE_URL_RECORD_READ.replaceFirst(host, service.baseUrl());
		Costants.BASE_URL_SCHEMA = Costants.BASE_URL_SCHEMA.replaceFirst(host, service.baseUrl());
		return service;
	}

	@Test
	public void start() throws Exception {
		RecordsService service = startRecordsService();
		try {
			ActivityController<WelcomePageActivity> splash = Robolectric.buildActivity(WelcomePageActivity.class).setup();
			Intent menuIntent = null;
			// The loop waits up to 100 rounds of 100 ms. The sleep lets real time pass for the
			// splash, and idle runs what it posted to the main looper.
			for (int i = 0; i < 100 && menuIntent == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				menuIntent = shadowOf(splash.get()).getNextStartedActivity();
			}
			MainActivity menu = Robolectric.buildActivity(MainActivity.class, menuIntent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View root = menu.getWindow().getDecorView();
			System.out.println("Main menu:");
			print(root);
			// The bitmap takes its size from the decor view, which setup has already laid out.
			Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screenshot));
			File png = new File("target", "main_menu.png");
			try (OutputStream out = new FileOutputStream(png)) {
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			service.stop();
		}
	}

	/**
	 * The walk is depth-first and prints a TextView's text, or else a view's content description,
	 * one line per view.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
