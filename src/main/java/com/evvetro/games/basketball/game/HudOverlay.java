/*
 * Holds the background and overlay images scaled to the screen height, and draws the text layer of
 * a frame. drawBackground runs first in a frame and drawHud last. drawHud reads the round, score,
 * status, best, bonus and ready texts from the game state, and fades the bonus and center text
 * with alpha values that stay in the paints between frames. recycle frees both bitmaps, after
 * which the draw calls skip them.
 */
package com.evvetro.games.basketball.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.evvetro.games.basketball.R;

public final class HudOverlay extends Layer {
	Bitmap background;
	Bitmap overlay;

    Paint textPaint;
    Paint strokePaint;
    Paint bonusPaint;
    Paint grayPaint;
    Paint centerPaint;
    Paint centerStrokePaint;

	public HudOverlay(final Resources res) {
		final Bitmap bgRaw = BitmapFactory.decodeResource(res, R.drawable.bggame);
        // One factor, screen height over source height, scales both images so they keep their
        // proportions; a 480-tall source on a 720-tall screen gives 1.5.
        final float scale = ((float) GameRenderer.screenHeight) / bgRaw.getHeight();
		final Bitmap bgScaled = Bitmap.createBitmap((int) (bgRaw.getWidth() * scale), GameRenderer.screenHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bgScaled);
		canvas.drawBitmap(bgRaw, null, new RectF(0, 0, bgRaw.getWidth() * scale, GameRenderer.screenHeight), null);
		// The raw decode is freed once it is copied into the scaled bitmap, so only the scaled
		// copy stays in memory.
		bgRaw.recycle();
		background = bgScaled;
		final Bitmap ovRaw = BitmapFactory.decodeResource(res, R.drawable.overlay);
		final Bitmap ovScaled = Bitmap.createBitmap((int) (ovRaw.getWidth() * scale), (int) (ovRaw.getHeight() * scale), Bitmap.Config.ARGB_8888);
		final Canvas canvas2 = new Canvas(ovScaled);
		canvas2.drawBitmap(ovRaw, null, new RectF(0, 0, ovRaw.getWidth() * scale, ovRaw.getHeight() * scale), null);
		ovRaw.recycle();
		overlay = ovScaled;

		textPaint = new Paint();
		textPaint.setColor(0xffffffff);
		textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Text size is 15 density-independent pixels rounded to whole pixels; at density 2 that is
        // (int) 30.5 = 30.
        textPaint.setTextSize((int) (GameRenderer.density * 15 + 0.5f));
        textPaint.setAntiAlias(true);

		// Text is drawn with this black stroke paint and a fill paint at the same spot, which
		// gives it an outline.
		strokePaint = new Paint();
		strokePaint.setColor(0xff000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2 * GameRenderer.density);
		strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        strokePaint.setTextSize((int) (GameRenderer.density * 15 + 0.5f));
        strokePaint.setAntiAlias(true);

		bonusPaint = new Paint();
		bonusPaint.setColor(0xffffffff);
		bonusPaint.setTextAlign(Paint.Align.LEFT);
        bonusPaint.setTypeface(Typeface.DEFAULT_BOLD);
        bonusPaint.setTextSize((int) (GameRenderer.density * 15 + 0.5f));
        bonusPaint.setAntiAlias(true);

		grayPaint = new Paint();
		grayPaint.setColor(0xffdddddd);
		grayPaint.setTextAlign(Paint.Align.LEFT);
        grayPaint.setTypeface(Typeface.DEFAULT_BOLD);
        grayPaint.setTextSize((int) (GameRenderer.density * 15 + 0.5f));
        grayPaint.setAntiAlias(true);

		centerPaint = new Paint();
		centerPaint.setColor(0xffffffff);
		centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        centerPaint.setTextSize((int) (32 * GameRenderer.density + 0.5f));
        centerPaint.setAntiAlias(true);
        // The center text starts fully transparent and fades in only while dragging.
        centerPaint.setAlpha(0);

		centerStrokePaint = new Paint();
		centerStrokePaint.setColor(0xff000000);
		centerStrokePaint.setStyle(Paint.Style.STROKE);
		centerStrokePaint.setStrokeWidth(2 * GameRenderer.density);
		centerStrokePaint.setTextAlign(Paint.Align.CENTER);
        centerStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        centerStrokePaint.setTextSize((int) (32 * GameRenderer.density + 0.5f));
        centerStrokePaint.setAntiAlias(true);
	}

    @Override
	public final void recycle() {
		if (background != null) {
			// Both checks let recycle run more than once: a bitmap that is already freed is not
			// freed again, and the field is cleared.
			if (!background.isRecycled()) { background.recycle(); }
			background = null;
		}

		if (overlay != null) {
			if (!overlay.isRecycled()) { overlay.recycle(); }
			overlay = null;
		}
	}

	public final void drawBackground(final Canvas canvas) {
		if ((background != null) && (!background.isRecycled())) {
			canvas.drawBitmap(background, 0, 0, null);
		}
	}

	public final void drawHud(final GameRenderer renderer, final Canvas canvas) {
		if ((overlay != null) && (!overlay.isRecycled())) {
			// The overlay's offset is in design units times scale, like every other position in
			// drawHud.
			canvas.drawBitmap(overlay, 26 * GameState.scale, 124 * GameState.scale, null);
		}

        final GameState state = renderer.activity.game;
        // No text is drawn until the round, ready and best texts exist.
        if ((state != null) && (state.roundMessage != null) && (state.readyText != null) && (state.bestText != null)) {
            strokePaint.setAlpha(255);
            canvas.drawText(state.roundMessage, 20 * GameState.scale, 25 * GameState.scale, strokePaint);
            canvas.drawText(state.roundMessage, 20 * GameState.scale, 25 * GameState.scale, textPaint);
            canvas.drawText(state.scoreText, 270 * GameState.scale, 25 * GameState.scale, strokePaint);
            canvas.drawText(state.scoreText, 270 * GameState.scale, 25 * GameState.scale, textPaint);
            canvas.drawText(state.statusText, 520 * GameState.scale, 25 * GameState.scale, strokePaint);
            canvas.drawText(state.statusText, 520 * GameState.scale, 25 * GameState.scale, textPaint);

            // bonus message
            float time = System.currentTimeMillis() - state.lastTime;
            // Milliseconds since state.lastTime drive the bonus fade: alpha rises over 0–500,
            // stays full until 1000, falls until 1500 and is zero until 2000. For example, 1250 ms
            // gives 255 - 127 = 128. At 2000 or later the alpha is left as it was.
            if (time < 2000) {
                if (time < 500) { bonusPaint.setAlpha((int) (255 * time / 500.0f)); }
                else if (time < 1000) { bonusPaint.setAlpha(255); }
                else if (time < 1500) { bonusPaint.setAlpha(255 - (int) (255 * (time - 1000.0f) / 500.0f)); }
                else { bonusPaint.setAlpha(0); }
            }

            if (bonusPaint.getAlpha() > 0) {
                // The outline takes the bonus alpha so it fades together with the fill.
                strokePaint.setAlpha(bonusPaint.getAlpha());
                canvas.drawText(state.subText, 60 * GameState.scale, 270 * GameState.scale, strokePaint);
                canvas.drawText(state.subText, 60 * GameState.scale, 270 * GameState.scale, bonusPaint);
            }

            // center phrase
            if (state.dragging && (centerPaint.getAlpha() < 255)) {
                // Alpha moves by 10 per frame, so a full fade takes 26 frames; it counts frames,
                // not time.
                centerPaint.setAlpha(Math.min(255, centerPaint.getAlpha() + 10)); 
            }
            
            if (!state.dragging && (centerPaint.getAlpha() > 0)) { 
                centerPaint.setAlpha(Math.max(0, centerPaint.getAlpha() - 10)); 
            }
            
            if (centerPaint.getAlpha() > 0) {
                centerStrokePaint.setAlpha(centerPaint.getAlpha());                    
                canvas.drawText(state.readyText, 360 * GameState.scale, 225 * GameState.scale, centerPaint);
                canvas.drawText(state.readyText, 360 * GameState.scale, 225 * GameState.scale, centerStrokePaint);
            }

            // best
            strokePaint.setAlpha(255);
            // Stroke alpha is reset to full because the bonus drawing may have lowered it.
            canvas.drawText(state.bestText, 270 * GameState.scale, 52 * GameState.scale, strokePaint);
            canvas.drawText(state.bestText, 270 * GameState.scale, 52 * GameState.scale, grayPaint);
		}
	}
}
