/*
 * Receives each server reply as a success flag and its trimmed text.
 */
package com.evvetro.games.basketball.shared;

public interface ResultCallback {

	void onResult(boolean success, String text);
}
