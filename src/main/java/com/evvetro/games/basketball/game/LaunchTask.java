/*
 * Queued task that performs one shot. It switches the game to mode 2 and turns the touch offset
 * from the target into a launch velocity and spin. It then moves the body to the target, activates
 * it, and clears the shot's hoop and contact state.
 */
package com.evvetro.games.basketball.game;

final class LaunchTask implements Runnable 
{
	private final float touchX, touchY;
	final Ball ball;
	
	LaunchTask(Ball ball, float x, float y) 
	{
		this.ball = ball;
		touchX = x;
		touchY = y;
	}

	public final void run() 
	{		
		ball.bounceTime = 0;
		ball.game.mode = 2;
		
		// The offset from the target in screen pixels. Touching left of the target gives a
		// negative x.
		float x = (touchX - ball.game.targetX) * GameState.scale;
		float y = (touchY - ball.game.targetY) * GameState.scale;
					
		float xAdjust = 0.86f;
		float yAdjust = 0.19350f;

		// For example, x = -200 gives -200 × 0.86 × 0.091 ≈ -15.65, sending the ball left.
		float speedX = x * xAdjust * 0.091f;
		// This is the sqrt(2gh) rise speed, scaled and negated to point up. A touch 100 px above
		// the target gives y = -100, sqrt(-100 × -50) ≈ 70.71, times 0.1935 ≈ -13.68. A touch
		// below the target clamps to 0.
		float speedY = (float) (-yAdjust * Math.sqrt(Math.max(0.0f, y * (2.0f * -ball.game.world.getGravity().y))));
		
		ball.body.setLinearVelocity(ball.game.launchVelocity.set(speedX, speedY));
		// Teleports the body back to the origin, since it may still sit where the last shot ended.
		ball.body.setTransform(ball.scratchVector.set(ball.game.targetX / 32.0f, ball.game.targetY / 32.0f), ball.body.getAngle());
		
		// Spin is proportional to horizontal speed. For -15.65 it gives about 0.43.
		ball.body.setAngularVelocity(-speedX * 0.091f * 0.30f);
		
		ball.body.setActive(true);
		
		ball.game.hoopState = 0;
		ball.game.collidedRim = false;
		ball.fading = false;
	}
}
