/*
 * Hosts the basketball game view and drives its round cycle. applyExtras chooses online, offline
 * or game-of-the-day play, both from the launching intent and from results returned by child
 * activities. A HomeTickTask posted on the ServerClient handler every half second while resumed
 * counts rounds down, logs in through submitName, and ends a round through launchHiScores when
 * online or showResults when offline. onResult parses LOGIN and SCORE replies to update the round
 * time, the server clock offset and the player's rank. When a request fails outside a scored game,
 * it falls back to practice mode.
 */
package com.evvetro.games.basketball.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.evvetro.games.basketball.game.GameState;
import com.evvetro.games.basketball.game.GameSurfaceView;

import java.util.Date;

public class Home extends Activity implements ResultCallback {

	public ServerClient connection;
	public GameSurfaceView gameView;
	public GameState game;
	public boolean online;
	public boolean gotd;
	public int place, placeTotal;
	public long lastTickTime = 0;
	/**
	 * Read by HomeTickTask, which stops reposting itself once this is false.
	 */
	boolean resumed;

	/**
	 * Client clock minus server clock, in milliseconds.
	 */
	public long serverTimeOffset;
	long serverTime;
	public boolean loggedIn = false;
	public long nextGameTime = -1;
	/**
	 * Guards the tick loop's one-shot actions: a login request or a round-end action runs only
	 * while this is false. applyExtras and each successful login clear it.
	 */
	boolean scoresSent = false;

	private Runnable tickTask = new HomeTickTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set up display
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		gameView = new GameSurfaceView(this);
		setContentView(gameView);

		// Initialize stuff
		game = new GameState(this);
		connection = new ServerClient(this, getApplicationContext());

		applyExtras(getIntent().getExtras());
	}

	/**
	 * Runs on create and again whenever a child activity returns OK, so it must reset all
	 * per-session state rather than rely on a fresh activity.
	 */
	private void applyExtras(Bundle extras){
		// Unloaded at this point
		System.gc();

		// Get variables
		this.online = !extras.getBoolean("offline", false);
		this.gotd = extras.getBoolean("GOTD", false);
		if (online){
			this.serverTimeOffset = extras.getLong("mServerTimeOffset");
			this.serverTime = extras.getLong("mServerTime");
			this.nextGameTime = extras.getLong("mServerNextGame");
			// The value -1 means the menu had no round time, so the tick loop logs in before it
			// counts down.
			if (this.nextGameTime != -1) this.loggedIn = true;
		}

		// Initialize stuff
		game.setTouchPoint(-1, -1);
		scoresSent = false;

		// Online play starts in practice until the tick loop reaches the next round. Offline play
		// passes the game-of-the-day time, or 0, to startSeededGame.
		if (online){
			game.startPractice();
		} else {
			if (gotd){
				game.startSeededGame(Menu.gotdTime);
				game.statusText = "Game of the Day";
			} else {
				game.startSeededGame(0);
				game.statusText = "Playing Offline";
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		gameView.pauseRender();

		// Stop loop; onResume starts it again
		resumed = false;
		connection.handler.removeCallbacks(tickTask);
	}

	@Override
	protected void onResume() {
		super.onResume();

		gameView.unpauseRender();

		// Start loop
		resumed = true;
		// Removing before posting keeps a resume from starting a second tick chain beside one that
		// is still queued.
		connection.handler.removeCallbacks(tickTask);
		connection.handler.postDelayed(tickTask, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		gameView.screen.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the platform does not route back presses to onBackPressed, so the first
		// press is dispatched by hand and key repeats are ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
		{
		    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		    {
		        onBackPressed();
		        return true;
		    }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// No game running
		game.gameType = 0;
		game.subText = "";
		game.statusText = "";
		game.scoreText = "";
		finish();

	}

	@Override
	public final void onResult(boolean success, String result){
		if (success){
			try {
				String response = result.substring(0, 5);
				if (response.startsWith("LOGIN")){
					// Response from server
					response = result.substring(6).trim();
					// Expects "LOGIN Success next,server"; a shorter or non-numeric reply throws
					// and is dropped by the catch.
					String code = response.substring(0, 7);
					if (code.startsWith("Success")){
						// Login successful
						String[] parts = response.substring(8).split(",");
						nextGameTime = Long.parseLong(parts[0]);
						serverTime = Long.parseLong(parts[1]);

						long clientTime = new Date().getTime();
						// E.g. client 1,000,500 ms and server 1,000,000 ms give an offset of 500;
						// the tick loop subtracts it from local time before comparing with
						// nextGameTime.
						serverTimeOffset = clientTime - serverTime;
						game.random.setSeed(new Date().getTime());

						scoresSent = false;
						loggedIn = true;
					}
				} else if (response.startsWith("SCORE")){
					// Score submitted
					response = result.substring(6).trim();
					String code = response.substring(0, Math.min(7, response.length()));
					if (code.equals("Success")){
						// Score accepted
						String[] parts = response.substring(8).split(",");
						place = Integer.parseInt(parts[0]);
						placeTotal = Integer.parseInt(parts[1]);
						game.statusText = "Rank: " + place + " / " + placeTotal;
					} else if (game.gameType == 2) {
						// Score rejected during a scored game: back to practice
						game.startPractice();
					}
				}
			} catch (Exception e){}
		} else {
			// Failed to complete action: fall back to practice mode unless a scored game is running
			if (game.gameType != 2){
				loggedIn = false;
				game.gameType = 1;
				game.statusText = "Practice Mode";
				game.roundMessage = "Cannot connect to server";
			}
		}
	}

	/**
	 * Ends an online round. scoresSent and game type 0 stop the tick loop from acting on it again.
	 * HiScores is started for a result, so its return is handled by onActivityResult.
	 */
	public final void launchHiScores(){
		// No more ticking
		scoresSent = true;
		game.gameType = 0;
		game.ball.stop();
		// Results
		Intent intent = new Intent(this, HiScores.class);
		// Next round is 120 s after this round's start, less the offset; e.g. start 1,000,000 and
		// offset 500 give 1,119,500.
		intent.putExtra("nextGame", game.startTime + (120 * 1000) - serverTimeOffset);
		intent.putExtra("score", game.score);
		// Save score
		SharedPreferences settings = getSharedPreferences("appPrefs", MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		// Keeps the larger of this score and the stored best, which is 0 when none is stored.
		e.putFloat("best", Math.max(game.score, settings.getFloat("best", 0)));
		e.commit();
		startActivityForResult(intent, 1);
	}

	public final void showResults(){
		// No more ticking
		scoresSent = true;
		// scoresSent is already set, so even when this returns early the round-end branch of the
		// tick loop does not call again.
		if (game.ball == null) return;
		game.ball.stop();
		// Save score
		SharedPreferences settings = getSharedPreferences("appPrefs", MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putFloat("best", Math.max(game.score, settings.getFloat("best", 0)));
		e.commit();

		// Game of the day goes through SubmitScoreDialog, whose dismissal finishes this activity.
		// Other offline rounds open Results, whose reply reaches onActivityResult.
		if (gotd){
			SubmitScoreDialog dialog = new SubmitScoreDialog(this, game.score, Menu.gotdTime);
			dialog.setOnDismissListener(new SubmitDismissListener(this, dialog));
			if (!isFinishing()) dialog.show();
		} else {
			// Results
			Intent intent = new Intent(this, Results.class);
			intent.putExtra("score", game.score);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Logs in with the stored user name or "Guest User"; the LOGIN reply arrives in onResult.
	 */
	public final void submitName(){
		SharedPreferences settings = getSharedPreferences("appPrefs", MODE_PRIVATE);
		String name = settings.getString("user", "Guest User");
		connection.login(name);
	}

	public final void addScore(float mult){
		// Points scale with the target's x position: x 80 gives (80 - 20) / 60 = 1.0, doubled on a
		// swish. Shown values round to two places, e.g. 1.2345 shows as 1.23.
		float score = ((game.targetX - 20) / 60.0f);
		game.score += mult * score;
		game.scoreText = "Score: " + (Math.round(game.score * 100) / 100.0f);
		game.lastTime = System.currentTimeMillis();
		game.subText = (mult == 2 ? "Swish! " + (Math.round(score * 100) / 100.0f) + " points x 2" : "Score: " + (Math.round(score * 100) / 100.0f) + " points");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent){
		super.onActivityResult(requestCode, resultCode, returnIntent);
		// OK comes from the play-again reply of Results, which carries offline=true. HiScores
		// closes without setting a result, which arrives as RESULT_CANCELED and also ends this
		// activity.
		if (resultCode == Activity.RESULT_OK){
			// New game
			applyExtras(returnIntent.getExtras());
		} else if (resultCode == Activity.RESULT_CANCELED){
			// Back to menu
			this.finish();
		}
	}
}
