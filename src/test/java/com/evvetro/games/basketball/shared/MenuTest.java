/*
 * Checks the main menu against a loopback score server. A good login enables online play and
 * starts the round countdown, and failed logins leave online play off with a message. The options
 * dialog validates and saves a name, and the crash handler passes exceptions on. Each test starts
 * its own server with the version it accepts, and the After method stops it.
 */
package com.evvetro.games.basketball.shared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.evvetro.games.basketball.Loopback;
import com.evvetro.games.basketball.MenuSub;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    ScoreServer server;

    @After
    public void stopServer() {
        // Null when a test has already stopped the server itself.
        if (server != null) server.stop();
    }

    private static Menu menu() {
        return Robolectric.buildActivity(MenuSub.class).setup().get();
    }

    private static String status(Menu menu) {
        return menu.statusText.getText().toString();
    }

    @Test
    public void loginEnablesPlayAndCountsDownToTheNextRound() throws Exception {
        server = Loopback.start("1.11");
        Loopback.awayFromRoundEdge();
        // The static flag is cleared before the menu is built, and the menu then has version 1.11
        // saved in its preferences.
        Menu.versionUpdated = false;
        Menu menu = menu();
        assertEquals("1.11", menu.getSharedPreferences("appPrefs", 0).getString("version", ""));
        Loopback.waitFor(() -> menu.connected);
        assertTrue(menu.playButton.isEnabled());
        assertTrue(menu.gotdButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The pattern allows 0..2 minutes and 00..59 seconds; this menu is the only player online.
        assertTrue(status(menu), status(menu).matches("Next Round in: [0-2]:[0-5]\\d -- 1 player online"));

        // at 0 it logs in again and counts down to the next round
        menu.nextGameTime = System.currentTimeMillis() - menu.timeOffset;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Next Round in: 0:00 -- 1 player online", status(menu));
        // The login reply moves nextGameTime into the future and clears pendingUpdate.
        Loopback.waitFor(() -> menu.nextGameTime > System.currentTimeMillis() - menu.timeOffset);
        assertFalse(menu.pendingUpdate);
    }

    @Test
    public void loginFailuresKeepOnlinePlayDisabled() throws Exception {
        // A server that wants version 2.0 refuses this client's 1.11.
        server = Loopback.start("2.0");
        Menu outdated = menu();
        Loopback.waitFor(() -> status(outdated).equals("Update required."));
        assertEquals("You must update this application before you will be able to play online.", ShadowToast.getTextOfLatestToast());
        assertFalse(outdated.playButton.isEnabled());

        // any other reply
        System.setProperty("scores.url", server.url() + "unknown?");
        Menu confused = menu();
        Loopback.waitFor(() -> status(confused).equals("Unable to connect to server."));
        assertFalse(confused.gotdButton.isEnabled());

        // no server
        server.stop();
        // Nulled so the After method does not stop the server a second time.
        server = null;
        Menu alone = menu();
        Loopback.waitFor(() -> status(alone).equals("Failed to connect to server."));
        assertFalse(alone.playButton.isEnabled());
    }

    @Test
    public void optionsSavesAValidNameAndLogsInWithIt() throws Exception {
        server = Loopback.start("1.11");
        Menu menu = menu();
        Loopback.waitFor(() -> menu.connected);
        menu.optionsButton.performClick();
        UsernameDialog dialog = (UsernameDialog) ShadowDialog.getLatestDialog();
        assertEquals("Default User", dialog.nameField.getText().toString());

        dialog.nameField.setText("no!");
        dialog.backButton.performClick();
        // An invalid name keeps the dialog open and shows the rules in a toast.
        assertTrue(dialog.isShowing());
        assertEquals("Error: Valid usernames use only a-zA-Z0-9_ and are between 3 and 20 characters", ShadowToast.getTextOfLatestToast());

        // Cleared so the wait below passes only once the menu has logged in again with the new
        // name.
        menu.connected = false;
        dialog.nameField.setText("Jo Ann_2-x");
        dialog.backButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Jo Ann_2-x", menu.getSharedPreferences("appPrefs", 0).getString("user", ""));
        Loopback.waitFor(() -> menu.connected);
        // the server now knows this player by the new name
        Loopback.awayFromRoundEdge();
        // A score posted under this client's uid is listed under the new name, so the new login
        // carried the name to the server.
        Loopback.post(server, "score.do", "uid=" + ServerClient.uid + "&score=3");
        assertEquals("HISCORES Success 1,Jo Ann_2-x,3.0", Loopback.post(server, "scores.view", "uid=x"));
    }

    @Test
    public void crashHandlerLogsAndPassesOnToThePreviousHandler() throws Exception {
        server = Loopback.start("1.11");
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> caught = new ArrayList<>();
        // Installed before the menu is built, so the menu's crash handler takes this one as the
        // previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> caught.add(ex));
        try {
            menu();
            RuntimeException crash = new RuntimeException("crash");
            // An exception thrown on a fresh thread is not caught there and goes to the default
            // handler.
            Thread thread = new Thread(() -> { throw crash; });
            thread.start();
            thread.join();
            // The exception reaches the recording handler exactly once, and a log entry is written
            // under the CrashHandler tag.
            assertEquals(List.of(crash), caught);
            assertFalse(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
        } finally {
            // Restored so the handler set here does not carry over into other tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
