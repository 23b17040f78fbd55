package com.evvetro.games.basketball.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Wraps the physics World with fixed 1/60 s steps. GameState passes in frame time already
 * multiplied by timeScale.
 */
public final class PhysicsWorld
{
    static
    {
    	// Loads the native library before any World is created, since the physics classes depend
    	// on it.
    	System.loadLibrary("gdx");
    }
    
	// ---------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------

	/**
	 * The {@link World} instance.
	 */
	protected final World world;

	/**
	 * The accumulated time that has not been simulated yet.
	 */
	private float accumulator;

	/**
	 * The value that is going to be passed to {@link World#step(float, int, int)}
	 * .
	 */
	private final float timeStep;

	/**
	 * The maximum number of times {@link World#step(float, int, int)} is being
	 * called per update.
	 */
	private final int maxSteps;

	/**
	 * The number of iterations used to calculate the velocitiy of the updated
	 * fixtures.
	 */
	protected int velocityIterations = 8;

	/**
	 * The number of iterations used to calculate the position of the updated
	 * fixtures.
	 */
	protected int positionIterations = 8;

	// ---------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------

	/**
	 * Constructs a new {@link PhysicsWorld} with a time step of 1 / 60 and no
	 * limit on the steps per update. Idle bodies do not sleep.
	 *
	 * @param pGravity
	 *            The gravity vector.
	 */
	private PhysicsWorld(final Vector2 pGravity, final byte pAllowSleep) {
		this.world = new World(pGravity, false);
		this.timeStep = 1 / 60f;
		this.maxSteps = Integer.MAX_VALUE;
	}

	/**
	 * Constructs a new {@link PhysicsWorld} with an update frequency of 60
	 * hertz.
	 *
	 * @param pGravity
	 *            The gravity vector.
	 */
	public PhysicsWorld(final Vector2 pGravity) {
		this(pGravity, (byte)0);
	}

	// ---------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------

	/**
	 * Adds the elapsed time to the accumulator and steps the physics
	 * {@link #world} in fixed time steps while enough time has accumulated.
	 */
	public final void step(final float pSecondsElapsed) {
		// Time below one step carries over to the next call. For example, 0.04 s runs two steps
		// and keeps about 0.0067 s.
		this.accumulator += pSecondsElapsed;

		final int velocityIterations = this.velocityIterations;
		final int positionIterations = this.positionIterations;
		final World world = this.world;
		final float stepTime = this.timeStep;
		
		int steps = this.maxSteps;
		// With maxSteps at Integer.MAX_VALUE, a long stall runs every missed step in a single
		// call.
		while ((this.accumulator >= stepTime) && (steps > 0)) {
			world.step(stepTime, velocityIterations, positionIterations);

			this.accumulator -= stepTime;

			steps--;
		}
	}

	// ---------------------------------------------------------------------
	// Getter & Setter
	// ---------------------------------------------------------------------

	public final Body createBody(final BodyDef pBodyDef){
		return this.world.createBody(pBodyDef);
	}

	public final Vector2 getGravity(){
		return world.getGravity();
	}

	public final void setContactListener(final ContactListener pContactListener){
		this.world.setContactListener(pContactListener);
	}
}
