/*
 * Callbacks the render thread makes: onSizeChanged when the surface size changes, and onDraw with
 * a locked canvas for each frame.
 */
package com.evvetro.games.basketball.game;

import android.graphics.Canvas;

public interface Renderer
{
	public void onDraw(Canvas canvas);
	public void onSizeChanged(int w, int h);
}
