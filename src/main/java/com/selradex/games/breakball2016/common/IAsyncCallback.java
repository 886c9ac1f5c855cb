/*
 * Declares two callbacks, workToDo and onComplete, with no arguments or results.
 */
package com.selradex.games.breakball2016.common;

public interface IAsyncCallback {
	    void workToDo();
	    void onComplete();
}
