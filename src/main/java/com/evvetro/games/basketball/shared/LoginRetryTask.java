/*
 * Makes the tick task's Home log in again by calling submitName when run.
 */
package com.evvetro.games.basketball.shared;

final class LoginRetryTask implements Runnable {

	LoginRetryTask(HomeTickTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public final void run() {
		// Submit name to refresh!
		timerTask.home.submitName();
	}

	private final HomeTickTask timerTask;
}
