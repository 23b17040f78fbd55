package com.evvetro.games.basketball.shared;

/**
 * Hook called by RequestTask on its background thread after each response is read. Nothing
 * listens to it.
 */
final class ServerEvents {

	static void onResponseReceived() {}
}
