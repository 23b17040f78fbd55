package com.evvetro.games.basketball.game;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final OutOfMemoryDialog dialog;

    ExitClickListener(OutOfMemoryDialog outOfMemoryDialog) {
        dialog = outOfMemoryDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogint, int val) {
        // Finishes with result code 0 whichever button is pressed; val is ignored.
        dialog.screen.activity.setResult(0);
        dialog.screen.activity.finish();
    }
}
