/*
 * Plays online flows against the score server from the Loopback rule. The flows are Menu › Play
 * practice that turns into a scored round once nextGameTime is reached, an unknown round time and
 * a server that has gone, the end-of-round high-score table, and the Game of the Day from its
 * dialog through the submit dialog to the day's table. Other clients are imitated with
 * Loopback.post. Round times are moved by setting nextGameTime or Menu.gotdTime relative to the
 * server's clock, and then a half-second tick is run.
 */
package com.evvetro.games.basketball.shared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import com.evvetro.games.basketball.HomeSub;
import com.evvetro.games.basketball.Loopback;
import com.evvetro.games.basketball.MenuSub;
import com.evvetro.games.basketball.R;
import com.evvetro.games.basketball.game.GameState;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @Rule
    public final Loopback loopback = new Loopback();

    ActivityController<MenuSub> menuController;

    @Before
    public void awayFromRoundEdge() throws Exception {
        // Each test starts at least 10 s before a round edge, so its scores fall in one round.
        Loopback.awayFromRoundEdge();
    }

    private Menu loggedInMenu() throws Exception {
        // The controller is kept so openGame can pause the menu and tests can resume it later.
        menuController = Robolectric.buildActivity(MenuSub.class).setup();
        Menu menu = menuController.get();
        Loopback.waitFor(() -> menu.connected);
        return menu;
    }

    /** Opens the screen that the menu started, as Android would, pausing the menu. */
    private HomeSub openGame(Menu menu) {
        Intent intent = shadowOf(menu).getNextStartedActivity();
        menuController.pause();
        HomeSub home = Robolectric.buildActivity(HomeSub.class, intent).setup().get();
        home.gameView.screen.onSizeChanged(720, 480);
        return home;
    }

    private static long serverNow(Home home) {
        // The same conversion MenuCountdownTask applies with timeOffset: local time minus the
        // offset gives server time.
        return System.currentTimeMillis() - home.serverTimeOffset;
    }

    /** Menu › Play: practice until the round starts. */
    private HomeSub practice() throws Exception {
        Menu menu = loggedInMenu();
        menu.playButton.performClick();
        return openGame(menu);
    }

    /** Menu › Play, then the round starts: a scored game. */
    private HomeSub scoredGame() throws Exception {
        HomeSub home = practice();
        // A nextGameTime equal to the server's now makes the next tick start the round.
        home.nextGameTime = serverNow(home);
        Loopback.tick();
        return home;
    }

    @Test
    public void roundTimeTurnsPracticeIntoAScoredGame() throws Exception {
        // A rival's 100 is already in the round, so this player's rank can go from 2 to 1.
        Loopback.post(loopback.server, "score.do", "uid=rival&score=100");
        HomeSub home = practice();
        GameState game = home.game;
        Loopback.tick();
        assertEquals(1, game.gameType);
        assertEquals("Practice Mode", game.statusText);
        assertTrue(game.roundMessage, game.roundMessage.matches("Next Round in: [0-2]:[0-5]\\d"));

        // 4.5 s ahead is shown truncated to whole seconds, 0:04.
        home.nextGameTime = serverNow(home) + 4500;
        Loopback.tick();
        assertEquals("Next Round in: 0:04", game.roundMessage);
        // With about 4 s left, dragging is already set.
        assertTrue(game.dragging);

        // every player draws the same targets from the round time
        home.nextGameTime = serverNow(home);
        Loopback.tick();
        assertEquals(2, game.gameType);
        // The target comes from a Random seeded with the round time: 720 - nextInt(420) - 60 lies
        // between 241 and 660.
        assertEquals(720 - new Random(home.nextGameTime).nextInt(420) - 60, game.targetX, 0);
        // The new game's 0 ranks below the rival's 100, 2 of 2.
        Loopback.waitFor(() -> "Rank: 2 / 2".equals(game.statusText));

        // the score after a shot
        game.score = 120;
        game.ball.reset();
        // After the ball resets, the 120 reaches the server and ranks above the rival's 100.
        Loopback.waitFor(() -> "Rank: 1 / 2".equals(game.statusText));

        // a rejected score ends the scored game
        home.onResult(true, "SCORE Error");
        // A SCORE Error reply drops the game back to practice, gameType 1.
        assertEquals(1, game.gameType);
    }

    @Test
    public void unknownRoundTimeLogsInThenCountsDownOrFallsBackToPractice() throws Exception {
        HomeSub home = practice();
        // With nextGameTime at -1 the tick shows Connecting and a login follows, which sets a real
        // round time.
        home.nextGameTime = -1;
        Loopback.tick();
        assertEquals("Connecting to server...", home.game.roundMessage);
        Loopback.waitFor(() -> home.nextGameTime != -1);
        Loopback.tick();
        assertTrue(home.game.roundMessage, home.game.roundMessage.matches("Next Round in: [0-2]:[0-5]\\d"));

        // With the server gone the login fails: the screen falls back to practice and stays logged
        // out.
        loopback.server.stop();
        home.nextGameTime = -1;
        Loopback.tick();
        Loopback.waitFor(() -> "Cannot connect to server".equals(home.game.roundMessage));
        assertEquals("Practice Mode", home.game.statusText);
        assertEquals(1, home.game.gameType);
        assertFalse(home.loggedIn);
    }

    @Test
    public void endOfRoundShowsHighScoresWithOwnPlace() throws Exception {
        // Logging in first gives the rival the name Rival in the table.
        Loopback.post(loopback.server, "login.do", "user=Rival&uid=rival&version=1.11");
        Loopback.post(loopback.server, "score.do", "uid=rival&score=50");
        HomeSub home = scoredGame();
        home.game.score = 20;
        // 91 s back passes the 1:30 game length, so the tick ends the game and starts the
        // high-score screen for a result.
        home.game.startTime = System.currentTimeMillis() - 91000;
        Loopback.tick();
        IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
        HiScores scores = Robolectric.buildActivity(HiScores.class, shown.intent).setup().get();
        Loopback.waitFor(() -> scores.scoresLoaded);
        // Three seconds of looper time pass before the header with the player's place is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Loopback.waitFor(() -> scores.headerText.getText().toString().equals("High Scores - Your Place: 2 / 2"));
        assertEquals(Map.of("title", "1. Rival", "score", "50.0"), scores.scoreBoard.rows.get(0));
        assertEquals(Map.of("title", "2. Guest User", "score", "20.0"), scores.scoreBoard.rows.get(1));
        // The player's own row, at position 1, has a different background colour from the rival's
        // row.
        assertEquals(0xFFD9661A, rowColour(scores, 1));
        assertEquals(0xFF2B3D52, rowColour(scores, 0));
        // Between 20 and 39 seconds to the next round are expected at this point.
        assertTrue(scores.timeText.getText().toString().matches("Next Round in: 0:[23]\\d"));

        scores.backButton.performClick();
        assertTrue(scores.isFinishing());
        // A cancelled result from the table finishes the game screen as well.
        shadowOf(home).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());

        // a table held for the submit reply shows when the score is refused
        loopback.server.stop();
        HiScores refused = Robolectric.buildActivity(HiScores.class, shown.intent).setup().get();
        // Replies are fed straight in while the server is down: first a table, then a refused
        // score.
        refused.onResult(true, "HISCORES Success 1,Rival,50.0");
        refused.onResult(true, "SCORE Error");
        assertEquals(Map.of("title", "1. Rival", "score", "50.0"), refused.scoreBoard.rows.get(0));
        // The held table still shows, under a header that gives no place.
        assertEquals("High Scores", refused.headerText.getText().toString());
    }

    private static int rowColour(HiScores scores, int position) {
        // A null convertView makes the adapter build a fresh row for the position.
        View row = scores.scoreBoard.adapter.getView(position, null, scores.scoreBoard);
        return ((GradientDrawable) row.findViewById(R.id.itemContainer).getBackground()).getColor().getDefaultColor();
    }

    /** Menu › Game of the Day › Play, to the end of the game and its submit dialog. */
    private SubmitScoreDialog playGameOfTheDay(Menu menu, float score) {
        menu.gotdButton.performClick();
        ((GotdDialog) ShadowDialog.getLatestDialog()).playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeSub home = openGame(menu);
        assertEquals("Game of the Day", home.game.statusText);
        // Game of the Day targets come from Menu.gotdTime, the seed GotdDismissListener passes, so
        // the same seed gives the same targets.
        assertEquals(720 - new Random(Menu.gotdTime).nextInt(420) - 60, home.game.targetX, 0);
        home.game.score = score;
        home.game.startTime = System.currentTimeMillis() - 91000;
        Loopback.tick();
        // At the end of a Game of the Day, the latest dialog is a SubmitScoreDialog.
        return (SubmitScoreDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void gameOfTheDayScoreReachesTheDaysTable() throws Exception {
        Menu menu = loggedInMenu();
        SubmitScoreDialog submit = playGameOfTheDay(menu, 9.5f);
        // A one-letter name is refused and the dialog stays open.
        submit.nameField.setText("x");
        submit.submitButton.performClick();
        assertTrue(submit.isShowing());
        assertEquals("Error: Valid usernames use only a-zA-Z0-9_ and are between 3 and 20 characters", ShadowToast.getTextOfLatestToast());

        submit.nameField.setText("Day Player");
        submit.submitButton.performClick();
        // The dialog closes only after the server's reply, so the wait keeps running the looper.
        Loopback.waitFor(() -> !submit.isShowing());
        assertEquals("Score submitted!", ShadowToast.getTextOfLatestToast());

        // back in the menu, the day's table opens
        menuController.resume();
        // After the submit, the next activity the menu started is the day's table.
        Intent table = shadowOf(menu).getNextStartedActivity();
        HiScores scores = Robolectric.buildActivity(HiScores.class, table).setup().get();
        Loopback.waitFor(() -> scores.headerText.getText().toString().equals("Game of the Day: High Scores"));
        assertEquals(Map.of("title", "1. Day Player", "score", "9.5"), scores.scoreBoard.rows.get(0));
        // The day's table hides the round countdown.
        assertEquals(View.GONE, scores.timeText.getVisibility());
    }

    @Test
    public void gameOfTheDayRefusesAnOldDayAndOpensScores() throws Exception {
        Menu menu = loggedInMenu();
        // Moving the day back by 86,400,000 ms places the played game before the current game of
        // the day.
        Menu.gotdTime -= 24L * 60 * 60 * 1000;
        SubmitScoreDialog submit = playGameOfTheDay(menu, 4);
        submit.submitButton.performClick();
        Loopback.waitFor(() -> !submit.isShowing());
        assertEquals("The score you submitted is invalid because the new game of the day has started since you played your game.", ShadowToast.getTextOfLatestToast());

        menuController.resume();
        // Takes the activity the menu started on resume out of the queue, so the later checks see
        // only new starts.
        shadowOf(menu).getNextStartedActivity();
        menu.gotdButton.performClick();
        GotdDialog dialog = (GotdDialog) ShadowDialog.getLatestDialog();
        // Back sets neither playChosen nor scoresChosen, so dismissing the dialog starts nothing.
        dialog.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.gotdButton.performClick();
        ((GotdDialog) ShadowDialog.getLatestDialog()).scoresButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing scores in the dialog opens HiScores with the GOTD extra set.
        Intent table = shadowOf(menu).getNextStartedActivity();
        assertEquals(HiScores.class.getName(), table.getComponent().getClassName());
        assertTrue(table.getBooleanExtra("GOTD", false));
    }
}
