/*
 * Main menu that logs in on every resume and enables online play and the game of the day only
 * after a successful LOGIN reply. onResult stores the next round time, the server clock offset,
 * the player count and the game-of-the-day time. The play button passes the round time and clock
 * values to HomeSub, while gotdTime is kept in a static that Home reads. The static gotdSubmitted
 * flag is set when a game-of-the-day score dialog closes, and it makes the next resume open the
 * game-of-the-day score board.
 */
package com.evvetro.games.basketball.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetro.games.basketball.HomeSub;
import com.evvetro.games.basketball.R;

import java.util.Date;

public class Menu extends Activity implements View.OnClickListener, ResultCallback {

	Button playButton;
	Button optionsButton;
	Button gotdButton;
	Button offlineButton;
	TextView statusText;

	ServerClient connection;

	boolean resumed = false;
	boolean connected = false;
	Runnable refreshTask = new MenuCountdownTask(this);
	long nextGameTime = -1;
	long serverTime;
	long timeOffset;

	boolean pendingUpdate = false;
	int playerCount = 1;
	public static boolean versionUpdated = false;
	/**
	 * Stays -1 until a login reply supplies it. Home reads it statically when it starts or submits
	 * a game-of-the-day game.
	 */
	public static long gotdTime = -1;
	/**
	 * SubmitDismissListener sets this. The next onResume consumes it and opens HiScores in GOTD
	 * mode.
	 */
	public static boolean gotdSubmitted = false;
	public static String appTitle = "Basketball Online Pro";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set error handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		// Set up display
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.menu);

		// Get elements
		playButton = (Button)findViewById(R.id.bPlay);
		optionsButton = (Button)findViewById(R.id.bOptions);
		offlineButton = (Button)findViewById(R.id.bPlayOffline);
		gotdButton = (Button)findViewById(R.id.bGOTD);
		statusText = (TextView)findViewById(R.id.time);
		playButton.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		offlineButton.setOnClickListener(this);
		gotdButton.setOnClickListener(this);
		// Online buttons stay disabled until a login succeeds.
		playButton.setEnabled(false);
		gotdButton.setEnabled(false);

		// Initialize stuff
		connection = new ServerClient(this, getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Start loop
		playButton.setEnabled(false);
		gotdButton.setEnabled(false);
		statusText.setText("Connecting to server...");
		resumed = true;
		connected = false;
		requestLogin();
		connection.handler.postDelayed(refreshTask, 1000);
		// Reset to unknown on each resume; Home treats a nextGameTime of -1 as not logged in.
		nextGameTime = -1;
		serverTime = 0;
		timeOffset = 0;

		// Cleared before HiScores opens, so a later resume does not show the board again.
		if (gotdSubmitted){
			gotdSubmitted = false;
			Intent intent = new Intent(this, HiScores.class);
			intent.putExtra("GOTD", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		resumed = false;
	}

	public final void requestLogin(){
		SharedPreferences settings = getSharedPreferences("appPrefs", MODE_PRIVATE);
		String name = settings.getString("user", "Guest User");
		connection.login(name);
	}

	@Override
	public final void onResult(boolean success, String result){
		if (success){
			try {
				if (result.startsWith("LOGIN")){
					// Response from server
					String response = result.substring(6).trim();
					if (response.startsWith("Success")){
						// Login successful
						String[] parts = response.substring(8).split(",");
						nextGameTime = Long.parseLong(parts[0]);
						serverTime = Long.parseLong(parts[1]);

						long clientTime = new Date().getTime();
						// E.g. client 1,000,500 ms and server 1,000,000 ms give a timeOffset of
						// 500.
						timeOffset = clientTime - serverTime;
						playerCount = Integer.parseInt(parts[2]);
						gotdTime = Long.parseLong(parts[3]);

						pendingUpdate = false;
						connected = true;
						playButton.setEnabled(true);
						gotdButton.setEnabled(true);
					} else if (response.startsWith("Update")) {
						// Wrong version
						statusText.setText("Update required.");
						showToast("You must update this application before you will be able to play online.");
						playButton.setEnabled(false);
						gotdButton.setEnabled(false);
					}
				} else {
					// A successful reply without the LOGIN tag also counts as a failed connection.
					statusText.setText("Unable to connect to server.");
					showToast("Unable to connect to server.");
					playButton.setEnabled(false);
					gotdButton.setEnabled(false);
				}
			} catch (Exception e){
				statusText.setText("Error connecting to server.");
				showToast("Error connecting to server.");
				playButton.setEnabled(false);
				gotdButton.setEnabled(false);
			}
		} else {
			// Failed to complete action
			playButton.setEnabled(false);
			gotdButton.setEnabled(false);
			statusText.setText("Failed to connect to server.");
			showToast("Could not connect to server, you will not be able to play online.");
		}
	}

	private void showToast(String message){
		Toast t = Toast.makeText(this, message, Toast.LENGTH_LONG);
		t.show();
	}

	@Override
	public void onClick(View b){
		// Cleared on any click, so choosing something here never opens the GOTD score board on
		// return.
		gotdSubmitted = false;
		if (b == playButton){
			// Go to home
			Intent home = new Intent(this, HomeSub.class);
			// Home reads these keys in applyExtras. With no offline extra, it starts online
			// practice.
			home.putExtra("mServerNextGame", nextGameTime);
			home.putExtra("mServerTime", serverTime);
			home.putExtra("mServerTimeOffset", timeOffset);
			startActivity(home);
		} else if (b == optionsButton){
			UsernameDialog dialog = new UsernameDialog(this);
			dialog.setOnDismissListener(new MenuDismissListener(this));
			dialog.show();
		} else if (b == gotdButton){
			GotdDialog dialog = new GotdDialog(this);
			dialog.setOnDismissListener(new GotdDismissListener(this, dialog));
			dialog.show();
		} else if (b == offlineButton){
			// Offline mode
			Intent home = new Intent(this, HomeSub.class);
			// Offline start passes no server times, so Home leaves nextGameTime at -1 and starts a
			// seeded game with 0.
			home.putExtra("offline", true);
			startActivity(home);
		}
	}

	public static void doNothing() {}
}
