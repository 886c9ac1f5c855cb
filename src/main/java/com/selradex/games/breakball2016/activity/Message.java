/*
 * Holds shared user-facing texts, including the ranking progress dialog's title and message.
 */
package com.selradex.games.breakball2016.activity;

public class Message {

	public static String INDIETRO_MESSAGE = "Back to cancel!"; 
	
	public static final String CREDITS = "Credits"; 
    public static final String LOADING_PLEASE_WAIT = "Please wait, loading...!"; 
	
}
