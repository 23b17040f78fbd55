/*
 * When the game-of-the-day submit dialog closes, copies whether a submission finished into Menu's
 * static flag and closes the Home activity.
 */
package com.evvetro.games.basketball.shared;

import android.content.DialogInterface;

final class SubmitDismissListener implements DialogInterface.OnDismissListener {

	SubmitDismissListener(Home home, SubmitScoreDialog dialog) {
		this.home = home;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(final DialogInterface dismissed) {
		Menu.gotdSubmitted = dialog.submitted;
		if (!home.isFinishing()) home.finish();
	}

	final Home home;
	private final SubmitScoreDialog dialog;
}
