/*
 * Central model shared by the ball, launch tasks and the collision listener. It owns the Box2D
 * world with static ground, backboard, net and hoop bodies, the shot origin, mode and game type,
 * display texts and a task queue. Each of the start methods begins in mode 1 and reseeds the
 * randomizer. A scheduled game seeds it with the next game time, so any run with the same seed and
 * the same calls draws the same targets. update steps physics, then runs queued tasks, then
 * updates the ball, so posted work takes effect between steps.
 */
package com.evvetro.games.basketball.game;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvetro.games.basketball.shared.Home;
import com.evvetro.games.basketball.shared.Menu;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class GameState 
{
	Home home;
	
	/**
	 * Screen pixels per game pixel, set by updateScale. All game coordinates assume a 720×480
	 * field.
	 */
	public static float scale;
	public static float touchOffsetX = -30.0f;
	public static float touchOffsetY = 75.0f;
	/**
	 * update multiplies frame time by this, so the simulation runs 1.6 times faster than real
	 * time.
	 */
	public static float timeScale = 1.60f;	
	/**
	 * Positive y points down, matching screen coordinates.
	 */
	public static float gravityY = 25.0f;
	
	public Ball ball;
	
	public String statusText;
	public String scoreText;
	public String subText;
	public String roundMessage;
	String readyText;
	String bestText;
	
	/**
	 * The shot origin in game pixels, where the ball waits in mode 1 and from which LaunchTask
	 * fires.
	 */
	public float targetX = 600.0f;
	float targetY = 300.0f;
	public float score;
	public long startTime;
	public long lastTime;
	public long seedTime;
	public Random random;
	public float touchX, touchY;
	
	/*
	 * the physics world
	 */
	PhysicsWorld world;
	BodyFactory backboard, netLeft, netRight, hoopLeft, hoopRight;
	Body groundBody, backboardBody, netLeftBody, netRightBody, hoopLeftBody, hoopRightBody;
	/**
	 * Reused by LaunchTask for each shot's velocity.
	 */
	final Vector2 launchVelocity = new Vector2();
	
	/*
	 * Just some runtime flags
	 */
	public int mode;		//1 = ready, 2 = launched
	public int gameType;	//0 = none, 1 = practice, 2 = scheduled game, 3 = manual seed		
	/**
	 * hoopState tracks a shot's pass through the hoop sensors (0, 1, 2). rounds is counted by
	 * Ball.reset.
	 */
	int hoopState = 0, rounds = 0;
	
	public boolean dragging = false, collidedRim = false;
	boolean touchValid = false, pendingReset = false;

    /*
     * Simple queue to serialize method calls on the main game thread.
     */
    ArrayList tasks;
    
    /*
     * creation
     */
	public GameState(Home home) 
	{			
		this.home = home;

		// create the task queue
        tasks = new ArrayList();
        
        // create the game's randomizer
        random = new Random();
        // Clock seed for the start. Scheduled and seeded games reseed later.
        random.setSeed(new Date().getTime());
        
        /*
		 * Create the physics world
		 */
        world = new PhysicsWorld(new Vector2(0, gravityY));   
        
        /*
		 * Create the various bodies for collision detection
		 */
        BodyFactory ground = new BodyFactory(0, 430, 720, 5);
        backboard = new BodyFactory(60, 131, 13, 115);
        netLeft = new BodyFactory(70, 203, 7, 3);
        netRight = new BodyFactory(127, 203, 5, 3);                
                
        hoopLeft = new BodyFactory(84, 198, 28, 18);
        hoopRight = new BodyFactory(84, 228, 28, 18);
        
        FixtureDef baseFixture = BodyFactory.createFixture(0f, 0.5f, 0.5f, false);
        FixtureDef vanishFixture = BodyFactory.createFixture(0f, 0.5f, 0.5f, true);

        // create physics fixtures used for collisions
        groundBody = BodyFactory.createBody(world, ground, BodyDef.BodyType.StaticBody, baseFixture);       
        backboardBody = BodyFactory.createBody(world, backboard, BodyDef.BodyType.StaticBody, baseFixture);
        netLeftBody = BodyFactory.createBody(world, netLeft, BodyDef.BodyType.StaticBody, baseFixture);
        netRightBody = BodyFactory.createBody(world, netRight, BodyDef.BodyType.StaticBody, baseFixture);
              
        // These two sensors are what Ball.onContact checks, in order, to detect a basket.
        hoopLeftBody = BodyFactory.createBody(world, hoopLeft, BodyDef.BodyType.StaticBody, vanishFixture);
        hoopRightBody = BodyFactory.createBody(world, hoopRight, BodyDef.BodyType.StaticBody, vanishFixture);
        
        world.setContactListener(new CollisionListener(this));
        
		mode = 1;
		gameType = 0;
		// Sets a first target before the Ball is built, since its constructor reads targetX and
		// targetY.
		resetTarget();
		
		roundMessage = "Round beginning...";
		scoreText = "Score: 0.0";
		subText = "";
		statusText = "";
		readyText = "Get Ready!";
		
		// Best score rounded to two decimals. For example, 12.346 becomes 1234.6, rounds to 1235,
		// and shows as 12.35.
		bestText = "Best: " + (Math.round(this.home.getSharedPreferences("appPrefs", Context.MODE_PRIVATE).getFloat("best", 0) * 100.0f) / 100.0f);

        // Built last, because the Ball constructor needs world and the target.
        ball = new Ball(this, home);        
	}
	
	public static void updateScale(int width, int height) 
	{
		// Fits the 720×480 field inside the surface. For example, 1280×720 gives min(1.78, 1.5) =
		// 1.5.
		scale = Math.min(width / 720.0f, height / 480.0f);
		
		// Screens scaled under 0.9 use a smaller vertical touch offset.
		if(scale < 0.9f)
			touchOffsetY = 20.0f;	
	}
	
	public final void startPractice()
	{
		mode = 1;
		gameType = 1;
		statusText = "Practice Mode";
		score = 0;
		Menu.doNothing();
	}
	
	/**
	 * Starting a drag clears touchValid, so a new touch point must be set. Ending a drag leaves it
	 * unchanged.
	 */
	public final void setDragging(boolean d) { if((dragging = d)) touchValid = false; }
	
	public final void startNewGame()
	{
		setDragging(false);		
		mode = 1;
		gameType = 2;
		
		startTime = System.currentTimeMillis();
		
		score = 0;
		home.placeTotal = 0;
		home.place = 0;

		statusText = "";
		scoreText = "Score: 0.0";
		subText = "";
		
		// Seeding with the scheduled game time makes the target sequence depend only on that time.
		random.setSeed(home.nextGameTime);
		resetTarget();
		
		// Submits a starting score of 0.
		home.connection.submitScore("0");
		Menu.doNothing();
	}
	
	public final void startSeededGame(long nextSeed)
	{
		mode = 1;
		gameType = 3;
		
		startTime = System.currentTimeMillis();
		
		score = 0;
		home.placeTotal = 0;
		home.place = 0;
		
		try
		{
			statusText = "";
			scoreText = "Score: 0.0";
			subText = "";
			
			// A seed of 0 means use the current clock instead.
			if(nextSeed == 0)
				random.setSeed(new Date().getTime());
			else
				random.setSeed(nextSeed);
			
			resetTarget();
		}
		catch(Exception exception) {}

		Menu.doNothing();
	}
	
	final void resetTarget()
	{
		// nextInt(420) gives 0..419, so targetX ranges from 241 (720-419-60) to 660. Likewise
		// targetY ranges from 181 to 370.
		targetX = (720 - random.nextInt(420)) - 60;
		targetY = (480 - random.nextInt(190)) - 110;	
	}
	
	public final void setTouchPoint(float x, float y)
	{
    	long timeAway = Math.max((long) ((home.nextGameTime - (System.currentTimeMillis() - home.serverTimeOffset)) / 1000.0), 0);
    	// Uses the same 4-second lockout as Ball.requestLaunch.
    	boolean show = (gameType == 1 && timeAway < 4 && home.loggedIn);
		
    	if(!show)
    	{
			touchX = x;
			touchY = y;
			
			// A negative coordinate marks the touch as invalid.
			touchValid = ((x >= 0) && (y >= 0));
		}
	}
	
	public final void update(float dt)
	{
		float step = timeScale * dt;
		if(world != null)
			world.step(step);
			
		// Tasks run after the step, in posting order. size() is read on every pass, so a task
		// posted by a running task also runs in this pass before the clear.
		for(int i = 0; i < tasks.size(); i++)
			((Runnable) tasks.get(i)).run();
			
		tasks.clear();
		
		// The ball may be null after a reset with gameType 0.
		if(ball != null) 
			ball.update();
	}
	
	public final void post(Runnable r) { tasks.add(r); }
}
