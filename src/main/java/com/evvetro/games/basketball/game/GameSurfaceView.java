/*
 * A full-screen view that starts rendering with a GameRenderer and turns touches into aiming and
 * launching while the game is in mode 1. Touch coordinates are divided by GameState.scale and
 * shifted by the touch offsets before use.
 */
package com.evvetro.games.basketball.game;

import android.view.MotionEvent;

import com.evvetro.games.basketball.shared.Home;

public final class GameSurfaceView extends CanvasSurfaceView {
    public GameRenderer screen;
    Home activity;

    public GameSurfaceView(final Home home) {
		super(home);
		activity = home;
		screen = new GameRenderer(activity);
		startRendering(screen);
	}

    @Override
	public final boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (activity.game.mode == 1) {
                    activity.game.setTouchPoint(event.getX() / GameState.scale + GameState.touchOffsetX, event.getY() / GameState.scale + GameState.touchOffsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activity.game.mode == 1) {
                    // Lifting the finger launches the ball at the release point, then (-1, -1) is
                    // passed to clear the touch point.
                    if (activity.game.ball != null) {
                        activity.game.ball.requestLaunch(event.getX() / GameState.scale + GameState.touchOffsetX, event.getY() / GameState.scale + GameState.touchOffsetY);
                    }
                    activity.game.setTouchPoint(-1, -1);
                }
                break;
        }
        return true;
    }
}
