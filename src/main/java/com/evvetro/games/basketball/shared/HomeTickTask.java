package com.evvetro.games.basketball.shared;

/**
 * Half-second loop that drives the round clock and round transitions for Home.
 */
final class HomeTickTask implements Runnable {

	HomeTickTask(Home home) {
		this.home = home;
	}

	@Override
	public final void run() {
		long delay = 500;	// Frequency of refresh

		long now = System.currentTimeMillis();

		if (home.resumed){
			// Playing online but no round time known yet: connect first
			if (home.nextGameTime == -1 && home.online){
				// Only one login is posted per wait; a successful login clears scoresSent.
				if (!home.scoresSent){
					home.game.roundMessage = "Connecting to server...";
					home.connection.handler.post(new LoginRetryTask(this));
					home.scoresSent = true;
				}
			} else {
				// Actively running (might be offline game or online)
				switch (home.game.gameType){
				case 0:
				case 1:
					// No game or practice: count down to the next round
					now = now - home.serverTimeOffset;
					long remainingTime = (long) ((home.nextGameTime - now) / 1000.0);
					remainingTime = Math.max(remainingTime, 0);
					long seconds = remainingTime % 60;
					String text = "" + (remainingTime / 60) + ":";
					if (seconds < 10) text += "0";
					text += seconds;

					home.game.roundMessage = "Next Round in: " + text;

					// When the round starts during practice, a scored game begins.
					if (home.game.gameType == 1 && remainingTime <= 0){
						home.game.startNewGame();
					} else if (home.game.gameType == 1 && remainingTime == 4){
						home.game.setTouchPoint(-1, -1);
						home.game.setDragging(true);
					} else if (remainingTime <= 0 && !home.scoresSent){
						// Round over: log in again to refresh the round state
						home.submitName();
						home.scoresSent = true;
					}
					break;
				case 2:
				case 3:
					// Game running: count down the remaining time
					remainingTime = 90 - (long) ((now - home.game.startTime) / 1000.0);
					remainingTime = Math.max(remainingTime, 0);
					seconds = remainingTime % 60;
					text = "" + (remainingTime / 60) + ":";
					if (seconds < 10) text += "0";
					text += seconds;

					home.game.roundMessage = "Remaining: " + text;

					if (remainingTime <= 0 && !home.scoresSent) {
						// At the end of the round, show my top place & all scores fresh from the server
						if (home.online) home.launchHiScores();
						else home.showResults();
						// Type 0 stops this end-of-round branch from repeating.
						home.game.gameType = 0;
					}
					break;
				}
			}
			// Reposts only while resumed; Home.onResume restarts it.
			if (home.resumed) home.connection.handler.postDelayed(this, delay);
		}
	}

	final Home home;
}
