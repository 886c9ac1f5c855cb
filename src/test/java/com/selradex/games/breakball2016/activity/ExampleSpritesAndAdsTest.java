/*
 * Checks the AndEngine example activity, the sprite and button helpers, and the banner wiring. The
 * example test reads the first two children of the scene. The helper test builds everything from
 * one 64 by 32 texture region and one font. The banner test counts the failure lines that
 * AdListener logs, using them as its count of ad requests. Time moves through GamesTest.run on the
 * main looper.
 */
package com.selradex.games.breakball2016.activity;

import static com.selradex.games.breakball2016.activity.GamesTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMSDK;
import com.selradex.games.breakball2016.common.MyEntityModifier;
import com.selradex.games.breakball2016.common.SpriteButton;
import com.selradex.games.breakball2016.common.SpriteButtonCT;
import com.selradex.games.breakball2016.common.SpriteFactory;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExampleSpritesAndAdsTest {

	@Test
	public void exampleTurnsTheFaceAndSlidesItDownBesideARedSquare() {
		// setup drives the lifecycle far enough for the engine and its scene to exist.
		MyEntityModifier example = Robolectric.buildActivity(MyEntityModifier.class).setup().get();
		Entity scene = example.getEngine().getScene();
		AnimatedSprite face = (AnimatedSprite) scene.getChild(0);
		Rectangle square = (Rectangle) scene.getChild(1);
		assertEquals(32, face.getWidth(), 0);
		// At the start the square sits 200 to the right of the face.
		assertEquals(face.getX() + 200, square.getX(), 0);
		float y = face.getY();
		// After 1.5 s the face has turned about half a turn (within 10 degrees) and moved down
		// more than 50. The square's y still equals the face's starting y.
		run(1.5);
		assertEquals(180, face.getRotation(), 10);
		assertTrue(face.getY() > y + 50);
		assertEquals(square.getY(), y, 0);
	}

	@Test
	public void spriteHelpersSizeThemselvesAndCentreTheirText() {
		Font font = new Font(null, Typeface.DEFAULT, 20, true, Color.WHITE);
		TextureRegion region = new TextureRegion(null, 0, 0, 64, 32);
		SpriteButton button = new SpriteButton(200, 60, region, font, "25", 1, 1, 1, 1);
		Text label = button.getButtonText();
		assertTrue(label.getWidth() > 0 && label.getHeight() > 0);
		// The label is centred in the given 200 by 60 size: x = (200 - text width) / 2 and y = (60
		// - text height) / 2.
		assertEquals((200 - label.getWidth()) / 2, label.getX(), 0.01);
		assertEquals((60 - label.getHeight()) / 2, label.getY(), 0.01);
		button.setPosition(50, 10);
		// After the button moves, centraTesto gives the same x as before. This shows the label's
		// position is measured from the button, not from the scene.
		button.centraTesto();
		assertEquals((200 - label.getWidth()) / 2, label.getX(), 0.01);

		SpriteButtonCT wide = new SpriteButtonCT(region, font, "8888", 1, 1, 1, 1);
		SpriteButtonCT narrow = new SpriteButtonCT(region, font, "1", 1, 1, 1, 1);
		// SpriteButtonCT takes its width from its text, so "1" gives a narrower button than
		// "8888". Its height stays at the region's 32.
		assertEquals(wide.getButtonText().getWidth(), wide.getWidth(), 0);
		assertTrue(narrow.getWidth() < wide.getWidth());
		assertEquals(32, wide.getHeight(), 0);

		// With an explicit size the sprite is stretched to 100 wide. Without one it keeps the
		// region's size, for example height 32.
		Sprite stretched = SpriteFactory.getSprite(5, 6, 100, 50, region);
		assertEquals(100, stretched.getWidth(), 0);
		assertEquals(32, SpriteFactory.getSprite(0, 0, region).getHeight(), 0);
	}

	static long adRequests() {
		// Only messages under the SEB tag that start like AdListener's failure line are counted.
		return ShadowLog.getLogsForTag("SEB").stream().filter(log -> log.msg.startsWith("Ad request failed")).count();
	}

	@Test
	public void bannersAskForAdsAndCycleThemEveryMinute() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(menu.findViewById(R.id.adView) instanceof MMAdView);
		// Setting up the menu makes one request. run(61) passes RefreshHandler's 60 000 ms
		// interval, which triggers exactly one more.
		assertEquals(1, adRequests());
		run(61);
		assertEquals(2, adRequests());

		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertTrue(help.findViewById(R.id.adView) instanceof MMAdView);
		ClassicGame game = Robolectric.buildActivity(ClassicGame.class).create().get();
		assertTrue(game.findViewById(MMSDK.getDefaultAdId()) instanceof MMAdView);
		// Help's banner and the game's banner, found by the default ad id after create alone,
		// bring the count to three.
		assertEquals(3, adRequests());
	}
}
