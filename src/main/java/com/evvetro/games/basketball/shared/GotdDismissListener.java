/*
 * Reacts to a GotdDialog closing by reading which choice the dialog recorded and starting the
 * matching screen from Menu: an offline HomeSub game marked GOTD and seeded with Menu.gotdTime, or
 * HiScores in GOTD mode.
 */
package com.evvetro.games.basketball.shared;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvetro.games.basketball.HomeSub;

final class GotdDismissListener implements DialogInterface.OnDismissListener {

	GotdDismissListener(Menu menu, GotdDialog gotdDialog) {
		this.menu = menu;
		this.gotdDialog = gotdDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Play is checked first, so it wins if both flags are set; if neither is set, closing the
		// dialog starts nothing.
		if (gotdDialog.playChosen) {
			Intent intent = new Intent(menu, HomeSub.class);
			intent.putExtra("offline", true);
			intent.putExtra("GOTD", true);
			intent.putExtra("offlineSeed", Menu.gotdTime);
			menu.startActivity(intent);
		} else if (gotdDialog.scoresChosen) {
			Intent intent = new Intent(menu, HiScores.class);
			intent.putExtra("GOTD", true);
			menu.startActivity(intent);
		}
	}

	final Menu menu;
	private final GotdDialog gotdDialog;
}
