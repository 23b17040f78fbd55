/*
 * Starts a score server on a free port and opens the menu against it. It lets the menu log in and
 * count down, then prints the status line and the state of each main button and saves a PNG of the
 * menu window.
 */
package com.evvetro.games.basketball;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import scores.ScoreServer;

/**
 * The start command (see README): runs the game's menu as Android would, against the score-server
 * stand-in on loopback, prints what the menu shows and writes target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        ScoreServer server = new ScoreServer(0, "1.11");
        System.setProperty("scores.url", server.url());
        MenuSub menu = Robolectric.buildActivity(MenuSub.class).setup().get();
        View play = menu.findViewById(R.id.bPlay);
        // Polls up to 100 times, 50 ms apart (about 5 seconds), for the login reply to enable
        // Play; idle() runs the main-looper work the reply posted.
        for (int i = 0; i < 100 && !play.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more second of looper time lets the once-a-second countdown task rewrite the status
        // line before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("Menu status: " + ((TextView) menu.findViewById(R.id.time)).getText());
        for (int id : new int[] {R.id.bPlay, R.id.bGOTD, R.id.bPlayOffline, R.id.bOptions}) {
            TextView button = menu.findViewById(id);
            System.out.println("  [" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
        }
        View screen = menu.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole decor view is drawn into a bitmap of its own size.
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/menu.png");
        server.stop();
    }
}
