/*
 * A Runnable posted when HUD creation runs out of memory. It shows an alert on the renderer's
 * activity whose single Exit button closes the activity through ExitClickListener.
 */
package com.evvetro.games.basketball.game;

import android.app.AlertDialog;

final class OutOfMemoryDialog implements Runnable {
    final GameRenderer screen;

    OutOfMemoryDialog(GameRenderer gamerenderer) {
        screen = gamerenderer;
    }

    @Override    
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(screen.activity);
        builder.setMessage("Your poor smartphone ran out of memory! Please try restarting the game, or contact us if you see this message frequently.");
        builder.setPositiveButton("Exit", new ExitClickListener(this));
        builder.show();
    }
}
