/*
 * Draws each game frame on a Canvas and keeps the screen size and density in static fields that
 * other classes read. onSizeChanged rebuilds the HUD and paint for a new size. onDraw steps the
 * game by the elapsed time, then paints the background, aiming dots, ball and HUD in that order,
 * so later layers cover earlier ones.
 */
package com.evvetro.games.basketball.game;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.evvetro.games.basketball.shared.Home;

public final class GameRenderer implements Renderer {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density;

    Paint paint;
    HudOverlay hud;
    Home activity;

    boolean sized = false;

    long lastFrameTime = 0;

    public GameRenderer(final Home home) {
        activity = home;

        final Resources r = activity.getResources();
        density = r.getDisplayMetrics().density;
		DisplayMetrics metrics = new DisplayMetrics();
        Display display = home.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The scale is 480 divided by the width, so a 960-pixel-wide screen gives 0.5;
        // onSizeChanged later replaces it through updateScale.
        GameState.scale = 480.0f / screenWidth;        
    }

	public final void recycle() {
		if (hud != null) { hud.recycle(); }
	}

    @Override
	public final void onSizeChanged(int width, int height) {
		if ((width == 0) || (height == 0)) { return; }

		Log.v("sizedchanged", width + "x" + height);
		screenWidth = width;
		screenHeight = height;

        GameState.updateScale(width, height);	
        
		// The old HUD's bitmaps are freed before new ones are allocated, but only if a size was
		// already handled.
		if (sized) { recycle(); }

		System.gc();

		try {
		    hud = new HudOverlay(activity.getResources());
			paint = new Paint();
			paint.setColor(0xffffffff);
            paint.setAntiAlias(true);
		}
        catch (OutOfMemoryError err) {
            // On OutOfMemoryError the dialog is posted through the activity's handler; onDraw and
            // the HUD draw methods check for a missing HUD or freed bitmaps.
            activity.connection.handler.post(new OutOfMemoryDialog(this));
		}

		System.gc();
		sized = true;
	}

    @Override
	public final void onDraw(final Canvas canvas) {
	    activity.lastTickTime++;

        long currentTime = System.currentTimeMillis();
		long deltaTime = currentTime - lastFrameTime;
		// The first frame (lastFrameTime 0) and any gap of a second or more count as 0, so the
		// game never jumps ahead.
		if (deltaTime >= 1000) { deltaTime = 0; }
		lastFrameTime = currentTime;

        if (activity.game != null) { activity.game.update(deltaTime / 1000.0f); }

        if (hud != null) { hud.drawBackground(canvas); }
        
        if ((activity.game != null) && activity.game.touchValid) {
            float addPointX = activity.game.targetX;
            float addPointY = activity.game.targetY;
            float xVector = activity.game.touchX - activity.game.targetX;
            float yVector = activity.game.touchY - activity.game.targetY;
            xVector *= GameState.scale;
            yVector *= GameState.scale;
            float xVel = 0.091f * xVector;
            // Vertical speed follows sqrt(2·g·h) for the y drag, negated so it points up. If the
            // product is not positive, the root is 0, the loop is skipped and only the end circle
            // is drawn, at the target.
            float yVel = (float) (Math.sqrt(Math.max(0.0f, 2.0f * -activity.game.world.getGravity().y * yVector)) * -1.8f * 0.125f);
            // step the aiming arc until it starts falling, drawing a dot per step after the first two
            for (int i = 0; yVel < 0; i++) {
                float xStep = 0.42f * xVel;
                float yStep = 0.45f * yVel;
                yVel += activity.game.world.getGravity().y * 0.0208f;
                if (i >= 2) { canvas.drawCircle(GameState.scale * addPointX, GameState.scale * addPointY, (3.0f * GameState.scale), activity.gameView.screen.paint); }
                addPointX += xStep;
                addPointY += yStep;
            }
            canvas.drawCircle(GameState.scale * addPointX, GameState.scale * addPointY, (9.0f * GameState.scale), activity.gameView.screen.paint);
        }
        
        if ((activity.game != null) && (activity.game.ball != null)) {
            activity.game.ball.draw(canvas);
        }
        
        if (hud != null) { hud.drawHud(this, canvas); }
    }
}
