/*
 * Base for drawable layers that hold one bitmap, which recycle frees. It also provides a loader
 * for the ball image and three shared arrays of eight floats each.
 */
package com.evvetro.games.basketball.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvetro.games.basketball.R;

import java.io.IOException;
import java.io.InputStream;

public class Layer {
	public static float[] tintWarm = { 1.0f, 0.3f, 0.05f, 0.9f, 0.8f, 1.0f, 0.3f, 1.0f };
	public static float[] tintCool = { 0.0f, 0.92f, 0.5f, 0.3f, 0.0f, 0.98f, 0.3f, 1.0f };
	public static float[] tintNeutral = { 0.0f, 0.07f, 0.92f, 0.15f, 1.0f, 0.01f, 0.3f, 1.0f  };

    Bitmap bitmap;

	public static Bitmap loadBallBitmap(final Context context) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap result = null;
		if (context != null) {
			InputStream in = context.getResources().openRawResource(R.drawable.bball);
			// The stream is closed in finally even if decoding throws; a null context gives null.
			try { result = BitmapFactory.decodeStream(in, null, opts); }
			finally { try { in.close(); } catch (final IOException ignore) { } }
		}

		return result;
	}

	public void recycle() {
		bitmap.recycle();
	}
}
