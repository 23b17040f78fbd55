/*
 * Asks the high-score screen's connection for the score table when run.
 */
package com.evvetro.games.basketball.shared;

final class RefreshScoresTask implements Runnable {

	RefreshScoresTask(final HiScores scores) {
		this.scores = scores;
	}

	@Override
	public final void run() {
		scores.connection.fetchScores();
	}

	final HiScores scores;
}
