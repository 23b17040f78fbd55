/*
 * The ball the player shoots. It is a dynamic Box2D circle that starts inactive at the shot
 * origin. Launching and deactivating happen through tasks posted to GameState's queue, so the body
 * only changes on the game thread after a world step. update runs every tick: it starts a fade
 * once a live shot has ended or left the screen, and when alpha reaches zero, reset ends the
 * round. onContact scores a basket when the ball touches hoopLeftBody and then hoopRightBody while
 * falling both times.
 */
package com.evvetro.games.basketball.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public final class Ball 
{		
	/*
	 * ball size
	 */
	static float ballSize = 16.0f;
	
	/*
	 * the fading of the ball
	 */
	boolean fading;
	
	/*
	 * the physic body
	 */
	Body body;
	
	/*
	 * our reusable vectors
	 */
	Vector2 scratchVector;
	
	/*
	 * reusable fixtures
	 */
	FixtureDef fixtureDef;
	
	/**
	 * Owning game state. It supplies the world, the hoop and obstacle bodies, mode, gameType, the
	 * target and the task queue.
	 */
	GameState game;
	
	/*
	 * just for timing on if the user keeps the ball in the air to long
	 */
	long lastTouchTime = 0, bounceTime = 0;
	
	/*
	 * the start position and size of the ball
	 */
	BallBounds ballState;
	
	/*
	 * the picture 
	 */
	Bitmap sprite;
	
	/*
	 * with changing transparency
	 */
	Paint paint;
	
    public Ball(GameState gameState, Context context)
    {
    	game = gameState;
    	
    	sprite = Layer.loadBallBitmap(context);
    	
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	
    	scratchVector = new Vector2();
    	    	    	    	    	  
    	fixtureDef = BodyFactory.createFixture(1.0f, 0.75f, 0.01f, false);

        // Built from the current target, so the body starts at the shot origin.
        ballState = new BallBounds(game.targetX, game.targetY);
    	    	
        // dynamic circle body placed at the start position
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Pixels are divided by 32 to get world units, and getPixelX/Y multiply back. For example,
        // x 600 becomes 18.75.
        bodyDef.position.x = ballState.getX() / 32.0f;
        bodyDef.position.y = ballState.getY() / 32.0f;
        bodyDef.angle = 0.0f;
        bodyDef.linearVelocity.set(0.0f, 0.0f);
        bodyDef.angularVelocity = 0.0f;
        Body newBody = game.world.createBody(bodyDef);
        CircleShape shape = new CircleShape();
        fixtureDef.shape = shape;
        // The radius is half the pixel size, converted to world units.
        shape.setRadius(ballState.getSize() * 0.5f / 32.0f);
        newBody.createFixture(fixtureDef);
        // The shape is native memory that is no longer needed once the fixture exists, so it is
        // freed here.
        shape.dispose();
        body = newBody;

        body.resetMassData();
        // The ball starts inactive, so it neither falls nor collides until a LaunchTask activates
        // it.
        body.setActive(false);
    }
    
    public final void requestLaunch(float x, float y)
    {
    	// Whole seconds until the next scheduled game, measured on the server clock and floored at
    	// 0. For example, 9,700 ms ahead truncates to 9.
    	long timeAway = Math.max((long) ((game.home.nextGameTime - (System.currentTimeMillis() - game.home.serverTimeOffset)) / 1000.0), 0);
    	// A logged-in player in practice cannot shoot in the last 4 seconds before a scheduled
    	// game. Any other launch is queued and applied on the game thread after the next world
    	// step.
    	boolean show = (game.gameType == 1 && timeAway < 4 && game.home.loggedIn);
	
    	if(!show)
    		game.post(new LaunchTask(this, x, y));
    }
    
    /*
     * called from game loop
     */
    public final void update()
    {
    	if(body == null)
    		return;
    	
    	// auto reset stuff
    	float x = getPixelX();
    	float y = getPixelY();
    	
    	float vx = body.getLinearVelocity().x;
    	float vy = body.getLinearVelocity().y;
    	
    	// Positive vy is downward because gravity is +y. During a shot (mode 2) the timer starts
    	// on the first tick where vy < 10, or x > 200 with vx >= 3. The timer clears to 0 on any
    	// tick where neither holds.
    	if((game.mode == 2) && ((vy < 10) || (x > 200 && vx >= 3)) && (lastTouchTime == 0))
    		lastTouchTime = System.currentTimeMillis();	
    	else if((game.mode == 2) && (!(vy < 10) && (x <= 200 || vx < 3)))
    		lastTouchTime = 0;
    	
    	// The fade starts when the ball goes off screen. It also starts once 500 ms have passed on
    	// the timer, if the ball is then right of x 200 moving right (vx >= 1) or below y 350.
    	if((offScreen() || (lastTouchTime > 0 && System.currentTimeMillis() > lastTouchTime + 500 && ((x > 200 && vx >= 1) || y > 350))) && (game.mode == 2))
    		fading = true;
    	
    	if(fading)
    	{
    		// Alpha drops by 25 per tick. From 255 it reaches 0 on the 11th tick (5 after ten
    		// steps, then clamped to 0), and reset runs on the 12th tick.
    		if(paint.getAlpha() > 0)
    			paint.setAlpha(Math.max(0, paint.getAlpha() - 25));
    		else
    		{
    			fading = false;
    			
    			reset();
    		}
    	}
    }
    
    public final void onContact(Body other)
    {    	
    	float vy = body.getLinearVelocity().y;
    	
    	// hoopState counts a downward pass: 0 to 1 on hoopLeftBody, then 1 to 2 on hoopRightBody,
    	// each only while vy > 0. A ball that meets the sensors in another order or while rising
    	// never reaches the scoring branch.
    	if(other.equals(game.hoopLeftBody))
    	{
    		// check if going down    		
    		 if(game.hoopState == 0 && vy > 0)
    		 	game.hoopState = 1;
    	}
    	else if(other.equals(game.hoopRightBody))
    	{
    		if(vy > 0)
    		{
    			// scored yay
    			if(game.hoopState == 1)
    			{	
    				// Restarts the 500 ms window that update's fade check uses.
    				lastTouchTime = System.currentTimeMillis();
    				// A clean basket earns 2 points. If the shot touched the backboard, a net
    				// piece or the ground first, it earns 1.
    				game.home.addScore(game.collidedRim ? 1 : 2);
    			}
    			
    			// This is set to 2 even when nothing was scored, and only LaunchTask sets it back
    			// to 0. So a shot can score at most once.
    			game.hoopState = 2;
    		}
    	}
    	
        if(other.equals(game.netLeftBody) || other.equals(game.netRightBody) || other.equals(game.backboardBody) || other.equals(game.groundBody))
        	game.collidedRim = true;
    }
    
    /*
     * called when a round ends: the shot in flight ends without a fade, so nothing scores after
     * the clock, and the ball waits for the next game; reset begins with it too
     */
    public final void stop()
    {
    	fading = false;
    	lastTouchTime = 0;
    	// Deactivation is queued, so the body stays active until the next GameState.update drains
    	// the task.
    	game.post(new BodyDeactivateTask(this));
    	// Mode 1 makes draw show the ball at the target instead of at the body.
    	game.mode = 1;
    }
    
    public final void reset()
    {
    	stop();
    	game.rounds++;
    	
    	if(game.gameType == 2)
    	{
    		// Scheduled games submit the running score after every shot.
    		game.home.connection.submitScore("" + game.score);
    	}
    		
    	long timeAway = Math.max((long) ((game.home.nextGameTime - (System.currentTimeMillis() - game.home.serverTimeOffset)) / 1000.0), 0);
    	// Practice picks a new origin only when the next scheduled game is at least 4 s away or
    	// the player is not logged in. Otherwise the origin stays where it is.
    	boolean ready = (game.gameType == 1 && (timeAway >= 4 || !game.home.loggedIn));
    	
    	// set new target after shot
    	if(game.gameType == 2 || game.gameType == 3 || ready)
    		game.resetTarget();

    	// With no game type the ball is dropped. GameState.update checks it for null before
    	// calling update.
    	if(game.gameType == 0)
    		game.ball = null;
    }
    
    private float getPixelX()
    {
    	// Returns -1 when there is no body. The callers here all check body first.
    	return body == null ? -1.0f : body.getPosition().x * 32.0f;
    }
    
    private float getPixelY()
    {
    	return body == null ? -1.0f : body.getPosition().y * 32.0f;
    }
    
    private boolean offScreen()
    {
    	if(body == null)
    		return false;
    	
    	float x = getPixelX();
    	float y = getPixelY();
    	
    	// The visible window is x in (-50, 720) and y below 580. There is no top bound, so a high
    	// arc does not count as off screen.
    	return !(x > -50 && x < 720 && y < 580);
    }
    
    public final void draw(Canvas canvas) 
    {
    	if(game.gameType == 0)
    		return;
    	
		// After a reset the ball fades back in at 25 per frame.
		if(paint.getAlpha() < 255 && !fading)
			paint.setAlpha(Math.min(255, paint.getAlpha() + 25));
		
    	// While ready, the inactive body may still sit where the last shot ended. LaunchTask moves
    	// it to the target at launch.
    	if(game.mode == 1)
        {			
    		float x = game.targetX, y = game.targetY;
    		// Sprite width is used for both axes, so the ball draws square. Game pixels are
    		// multiplied by GameState.scale to get screen pixels.
    		canvas.drawBitmap(sprite, null, new RectF(GameState.scale * (x - sprite.getWidth() / 2.0f), GameState.scale * (y - sprite.getWidth() / 2.0f), GameState.scale * (x + sprite.getWidth() / 2.0f), GameState.scale * (y + sprite.getWidth() / 2.0f)), paint);
        }        
        else if(body != null)
        {	        	
        	float x = getPixelX();
    		float y = getPixelY();
    		    		
    		float angle = body.getAngle();
    	    canvas.save();
    	    // Rotates about the ball's center so the sprite spins in place with the body's angle.
    	    canvas.rotate((float)Math.toDegrees(angle), GameState.scale * x, GameState.scale * y);
    	    canvas.drawBitmap(sprite, null, new RectF(GameState.scale * (x - sprite.getWidth() / 2.0f), GameState.scale * (y - sprite.getWidth() / 2.0f), GameState.scale * (x + sprite.getWidth() / 2.0f), GameState.scale * (y + sprite.getWidth() / 2.0f)), paint);
    	    canvas.restore();
        }     	
    }
}
