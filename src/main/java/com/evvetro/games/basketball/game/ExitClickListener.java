/*
 * Closes the hosting activity when the out-of-memory dialog's button is clicked, reaching the
 * activity through the dialog's renderer.
 */
package com.evvetro.games.basketball.game;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final OutOfMemoryDialog dialog;

    ExitClickListener(OutOfMemoryDialog outOfMemoryDialog) {
        dialog = outOfMemoryDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogint, int val) {
        // Finishes with RESULT_CANCELED whichever button is pressed; val is ignored.
        dialog.screen.activity.setResult(Activity.RESULT_CANCELED);
        // setResult runs first so the result is already set when finish delivers it.
        dialog.screen.activity.finish();
    }
}
