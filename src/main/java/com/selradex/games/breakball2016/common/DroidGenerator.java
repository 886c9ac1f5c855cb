package com.selradex.games.breakball2016.common;

import com.selradex.games.breakball2016.activity.GameManager;

public class DroidGenerator {
	
	/**
	 * Metodo per fornitura di un Droid Colorato
	 */
	public static int getDroidColorato() {
		// Math.random() is in [0,1), so the result is 0 to n−1. It stays clear of the bomb codes
		// 6, 7 and 8 as long as n is at most 6.
		int col = (int) (Math.random()*GameManager.getNumeroDroidSelezionabiliPerLivello());
		return col;
	}

	/**
	 * Metodo per fornitura di un Droid Bomba Orizzontale
	 */
	public static int getDroidBombaOrizzontale() {
		// Fixed droid codes. Keep them outside the range of coloured droids.
		return 8;
	}
	/**
	 * Metodo per fornitura di un Droid Bomba Verticale
	 */
	public static int getDroidBombaVerticale() {
		return 7;
	}
	/**
	 * Metodo per fornitura di un Droid Bomba
	 */
		
	public static int getDroidBomba() {
		return 6;
	}
	
	
	
}
