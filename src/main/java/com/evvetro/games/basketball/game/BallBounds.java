package com.evvetro.games.basketball.game;

/**
 * The ball's start position in design pixels and its size.
 */
final class BallBounds
{
	private final float x, y;

	BallBounds(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	final float getX() { return x; }

	final float getY() { return y; }

	final float getSize() { return Ball.ballSize; }
}
