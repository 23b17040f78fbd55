/*
 * Queued task that deactivates the ball's body when GameState.update drains the queue after a
 * world step.
 */
package com.evvetro.games.basketball.game;

final class BodyDeactivateTask implements Runnable 
{
	final Ball ball;
	
	BodyDeactivateTask(Ball ball) 
	{
		this.ball = ball;
	}

	public final void run() 
	{
		ball.body.setActive(false);
	}
}
