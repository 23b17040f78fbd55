/*
 * Refreshes the high-score screen's countdown to the next round once a second, reposting itself on
 * the screen's handler only while that screen is resumed.
 */
package com.evvetro.games.basketball.shared;

final class CountdownTask implements Runnable {

	CountdownTask(final HiScores scores) {
		this.scores = scores;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		// Whole seconds, truncated and clamped at zero below; e.g. 75,400 ms gives 75 s, shown as
		// 1:15, and 65 s shows as 1:05.
		long remainingTime = (long) ((scores.nextGameTime - now) / 1000.0);
		remainingTime = Math.max(remainingTime, 0);
		long seconds = remainingTime % 60;
		String text = "" + (remainingTime / 60) + ":";
		if (seconds < 10) text += "0";
		text += seconds;

		scores.timeText.setText("Next Round in: " + text);
		if (remainingTime <= 0) scores.timeText.setText("Next round already begun...");

		if (scores.resumed) scores.connection.handler.postDelayed(scores.countdownTask, 1000);
	}

	final HiScores scores;
}
