/*
 * Refreshes Menu's status line with the time left until the next round and the online player
 * count, then schedules itself again one second later on the connection handler while the menu is
 * resumed.
 */
package com.evvetro.games.basketball.shared;

final class MenuCountdownTask implements Runnable {

	MenuCountdownTask(Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		if (menu.connected) {
			long currentTime = System.currentTimeMillis();
			// Subtracts the server offset, then truncates milliseconds to whole seconds; for
			// example, nextGameTime 100000 and adjusted now 35500 give 64, shown as 1:04.
			long remainingTime = (long) ((menu.nextGameTime - (currentTime - menu.timeOffset)) / 1000.0);
			remainingTime = Math.max(remainingTime, 0);
			String niceTime;

			long seconds = remainingTime % 60;
			niceTime = remainingTime / 60 + ":";
			niceTime += seconds < 10 ? "0" : "";
			niceTime += seconds + "";

			menu.statusText.setText("Next Round in: " + niceTime + " -- " + menu.playerCount + " player" + (menu.playerCount == 1 ? "" : "s") + " online");

			// pendingUpdate keeps later ticks at zero from sending another login request.
			if (remainingTime <= 0 && !menu.pendingUpdate) {
				menu.requestLogin();
				menu.pendingUpdate = true;
			}
		}
		if (menu.resumed) {
			menu.connection.handler.postDelayed(menu.refreshTask, 1000);
		}
	}

	final Menu menu;
}
