package com.selradex.games.breakball2016.common;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * A brick on the board: its sprite, its colour (0 to 4, or a bomb code of DroidGenerator) and the
 * mark that the flood fill sets. The id comes from Costants.contatore, so it stays unique while
 * compaction moves the droid from cell to cell.
 */
public class Droid {

	private final String id;
	private final Sprite sprite;
	private final int color;
	private boolean cancelled = false;

	/**
	 * The cell (i, j) is where the droid starts; it is not kept, since the board array says where
	 * the droid is.
	 */
	public Droid(int i, int j, Sprite sprite, int color) {
		this.id = String.valueOf(Costants.contatore++);
		this.sprite = sprite;
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public int getColor() {
		return color;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
