/*
 * Drives an offline game under Robolectric. The menu's Play Offline click opens the game screen,
 * and the renderer is sized to the 720x480 design size. Touches, frame updates and looper ticks
 * are then fed by hand. Shots are aimed by placing the target and releasing a drag, then stepped
 * at 60 frames a second until the score changes. Other tests cover the end-of-game Results flow
 * and the saved best score, the back key, what a drawn frame shows, and the dialog shown when the
 * HUD cannot be allocated.
 */
package com.evvetro.games.basketball.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import com.evvetro.games.basketball.HomeSub;
import com.evvetro.games.basketball.Loopback;
import com.evvetro.games.basketball.MenuSub;
import com.evvetro.games.basketball.R;
import com.evvetro.games.basketball.shared.Results;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Rule
    public final Loopback loopback = new Loopback();

    /**
     * Kept so a test can take the game screen through pause, stop and destroy after offlineGame
     * returns it.
     */
    ActivityController<HomeSub> homeController;

    /** Menu › Play Offline, on the 720x480 design size. */
    private HomeSub offlineGame() {
        MenuSub menu = Robolectric.buildActivity(MenuSub.class).setup().get();
        menu.findViewById(R.id.bPlayOffline).performClick();
        homeController = Robolectric.buildActivity(HomeSub.class, shadowOf(menu).getNextStartedActivity()).setup();
        HomeSub home = homeController.get();
        // The pixel positions the frame test reads assume this 720x480 frame size.
        home.gameView.screen.onSizeChanged(720, 480);
        return home;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // design coordinates back to the screen's, as GameSurfaceView maps them
        return MotionEvent.obtain(0, 0, action, (x - GameState.touchOffsetX) * GameState.scale, (y - GameState.touchOffsetY) * GameState.scale, 0);
    }

    /** Drags from the target at 400,300 to x,y, releases, and flies until the ball scores. */
    private static void shoot(HomeSub home, float x, float y) {
        GameState game = home.game;
        // The drag starts at the target 400,300, so a given release point repeats the same shot.
        game.targetX = 400;
        game.targetY = 300;
        home.gameView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        assertTrue(game.touchValid);
        home.gameView.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        assertFalse(game.touchValid);
        float before = game.score;
        // Up to 300 steps of 1/60 s, five seconds of game time, until the score changes; mode must
        // stay 2 for the whole flight.
        for (int i = 0; i < 300 && game.score == before; i++) {
            game.update(1 / 60f);
            assertEquals(2, game.mode);
        }
    }

    @Test
    public void releaseLaunchesBallThroughHoopAndScores() throws Exception {
        HomeSub home = offlineGame();
        GameState game = home.game;
        Loopback.tick();
        assertEquals("Playing Offline", game.statusText);
        assertEquals("Remaining: 1:30", game.roundMessage);

        // clean through the hoop sensors from above: (400 - 20) / 60 points, twice
        shoot(home, 312.5f, 102.5f);
        assertFalse(game.collidedRim);
        // Each sensor pass is worth 380/60 = 6.333 points and a swish doubles it, so the score is
        // 2 × 380 / 60 = 12.667.
        assertEquals(2 * 380 / 60f, game.score, 0.001f);
        assertEquals("Swish! 6.33 points x 2", game.subText);

        // the ball drops, lies still, fades and resets with a new target
        for (int i = 0; i < 400 && game.mode == 2; i++) {
            game.update(1 / 60f);
            // The short sleep lets wall-clock time pass as well as the 1/60 s game steps.
            Thread.sleep(5);
        }
        assertEquals(1, game.mode);
        // The reset draws a new target, so at least one coordinate moves off 400,300.
        assertTrue(game.targetX != 400 || game.targetY != 300);
        assertEquals(0, game.ball.paint.getAlpha());

        // off the rim first: one time the points
        shoot(home, 305, 85);
        assertTrue(game.collidedRim);
        // A rim shot adds 380/60 only once, so the total reaches 3 × 380 / 60 = 19.0.
        assertEquals(3 * 380 / 60f, game.score, 0.001f);
        assertEquals("Score: 6.33 points", game.subText);
    }

    @Test
    public void endOfOfflineGameShowsResultsAndKeepsBest() throws Exception {
        // A saved best of 5 is below the 7.254 the game ends with, so the end of the game must
        // replace it.
        RuntimeEnvironment.getApplication().getSharedPreferences("appPrefs", 0).edit().putFloat("best", 5).commit();
        HomeSub home = offlineGame();
        home.game.score = 7.254f;
        // Putting the start 91 s back takes the 1:30 round past its end, so the next tick ends the
        // game.
        home.game.startTime = System.currentTimeMillis() - 91000;
        Loopback.tick();
        IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Results.class.getName(), shown.intent.getComponent().getClassName());
        assertEquals(7.254f, home.getSharedPreferences("appPrefs", 0).getFloat("best", 0), 0);

        // the next tick sends no login: requests are answered in order, so once a later request
        // is answered, such a login would have been too
        Loopback.tick();
        home.connection.submitScore("0");
        Loopback.waitFor(() -> home.game.statusText.startsWith("Rank: "));
        // gameType is 0 after the end, as it is after the back key.
        assertFalse(home.loggedIn);
        assertEquals(0, home.game.gameType);

        Results results = Robolectric.buildActivity(Results.class, shown.intent).setup().get();
        // The final score shows with two decimals: 7.254 becomes 7.25.
        assertEquals("Final Score: 7.25", ((TextView) results.findViewById(R.id.score)).getText().toString());
        results.findViewById(R.id.bPlayAgain).performClick();
        // The Results activity's own result code and intent are handed back to the game, as
        // Android would.
        shadowOf(home).receiveResult(shown.intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        assertFalse(home.isFinishing());
        // Play Again restarts on the same screen: gameType 3, mode 1 and score 0, and the screen
        // does not finish.
        assertEquals(3, home.game.gameType);
        assertEquals(1, home.game.mode);
        assertEquals(0, home.game.score, 0);

        // a lower score keeps the best; Menu leaves the game
        home.game.score = 1;
        home.game.startTime = System.currentTimeMillis() - 91000;
        Loopback.tick();
        shown = shadowOf(home).getNextStartedActivityForResult();
        // 1 is below the kept 7.254, so the best stays.
        assertEquals(7.254f, home.getSharedPreferences("appPrefs", 0).getFloat("best", 0), 0);
        results = Robolectric.buildActivity(Results.class, shown.intent).setup().get();
        results.findViewById(R.id.bMenu).performClick();
        shadowOf(home).receiveResult(shown.intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backKeyStopsTheGame() {
        HomeSub home = offlineGame();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back stops the game at once: gameType 0, and the screen is finishing.
        assertEquals(0, home.game.gameType);
        assertTrue(home.isFinishing());

        // once the screen has gone, its round clock no longer runs
        homeController.pause().stop().destroy();
        home.game.gameType = 3;
        // This is an ended round on a destroyed screen: if the clock still ran, this tick would
        // end the game and change gameType.
        home.game.startTime = System.currentTimeMillis() - 91000;
        Loopback.tick();
        assertEquals(3, home.game.gameType);
    }

    private static int count(Bitmap frame, int color, int left, int top, int right, int bottom) {
        // Counts pixels of exactly this colour in the half-open box [left, right) × [top, bottom).
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (frame.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    @Test
    public void frameShowsCourtHoopBallHudAndAim() {
        RuntimeEnvironment.getApplication().getSharedPreferences("appPrefs", 0).edit().putFloat("best", 3.14159f).commit();
        HomeSub home = offlineGame();
        GameState game = home.game;
        GameRenderer renderer = home.gameView.screen;
        game.targetX = 400;
        game.targetY = 300;
        Bitmap frame = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
        renderer.onDraw(new Canvas(frame));
        // The bottom-right corner shows this colour, and the last check expects it again when
        // there is no game.
        assertEquals(0xff1c2a3a, frame.getPixel(700, 470));
        assertEquals(0xffe8e8e8, frame.getPixel(66, 200));
        // The target at 400,300 is where the ball's pixel is read, and it must be strongly red.
        int ball = frame.getPixel(400, 300);
        assertTrue(Color.red(ball) > 200 && Color.blue(ball) < 80);
        // The saved 3.14159 is shown with two decimals.
        assertEquals("Best: 3.14", game.bestText);
        // The top strip, 20..700 by 5..30, holds white HUD text, while the aim region 200..390 by
        // 60..300 has no white before a touch.
        assertTrue(count(frame, Color.WHITE, 20, 5, 700, 30) > 50);
        assertTrue(count(frame, 0xffdddddd, 270, 35, 400, 55) > 20);
        assertEquals(0, count(frame, Color.WHITE, 200, 60, 390, 300));

        // the aim arc while the touch is held
        home.gameView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 312.5f, 102.5f));
        renderer.onDraw(new Canvas(frame));
        // Holding a touch at 312.5,102.5 draws the arc through that same region, with more than 50
        // white pixels.
        assertTrue(count(frame, Color.WHITE, 200, 60, 390, 300) > 50);

        // the bonus text fades in, holds and fades out
        long now = System.currentTimeMillis();
        int[] alphas = new int[4];
        // Ages since lastTime: 250 ms falls in the fade-in, 750 ms in the hold, 1250 ms in the
        // fade-out and 1700 ms after it.
        long[] ages = {250, 750, 1250, 1700};
        for (int i = 0; i < 4; i++) {
            game.lastTime = now - ages[i];
            renderer.onDraw(new Canvas(frame));
            // The alpha is read from the HUD's bonus paint right after each draw.
            alphas[i] = renderer.hud.bonusPaint.getAlpha();
        }
        assertTrue(alphas[0] > 60 && alphas[0] < 200);
        assertEquals(255, alphas[1]);
        assertTrue(alphas[2] > 60 && alphas[2] < 200);
        assertEquals(0, alphas[3]);

        // "Get Ready!" fades in while dragging and out after
        game.setDragging(true);
        for (int i = 0; i < 3; i++) renderer.onDraw(new Canvas(frame));
        // Three draws while dragging bring the centre text to alpha 30, and one draw after release
        // brings it down to 20.
        assertEquals(30, renderer.hud.centerPaint.getAlpha());
        game.setDragging(false);
        renderer.onDraw(new Canvas(frame));
        assertEquals(20, renderer.hud.centerPaint.getAlpha());

        // a frame before the game exists shows the court alone
        home.game = null;
        frame.eraseColor(0);
        renderer.onDraw(new Canvas(frame));
        assertEquals(0xff1c2a3a, frame.getPixel(700, 470));
    }

    @Test
    public void hudThatCannotBeAllocatedShowsExitDialog() {
        HomeSub home = offlineGame();
        // A 100000x100000 size is too large for the HUD to allocate, and the screen reports this
        // with a dialog; idle() lets the posted dialog show.
        home.gameView.screen.onSizeChanged(100000, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button exits by finishing the game screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
