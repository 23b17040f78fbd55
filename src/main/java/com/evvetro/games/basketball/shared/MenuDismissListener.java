/*
 * When a dialog that Menu watches is closed, asks Menu for a fresh login.
 */
package com.evvetro.games.basketball.shared;

import android.content.DialogInterface;

final class MenuDismissListener implements DialogInterface.OnDismissListener {

	MenuDismissListener(Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		menu.requestLogin();
	}
	final Menu menu;
}
