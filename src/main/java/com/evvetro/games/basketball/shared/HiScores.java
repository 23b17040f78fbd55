/*
 * Shows a server-fetched high-score table after a round, or the game-of-the-day board when the
 * GOTD extra is set. In a normal round it submits the player's score, then requests the table
 * three seconds later. The two replies can arrive in either order, so onResult holds a table that
 * comes first in pendingScores until the SCORE reply has set the player's place, and then
 * showScores renders it. A CountdownTask shares nextGameTime, timeText and resumed with this
 * activity and ticks once a second while it is resumed.
 */
package com.evvetro.games.basketball.shared;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetro.games.basketball.R;

public class HiScores extends Activity implements View.OnClickListener, ResultCallback {

	FrameLayout container;
	Button backButton;
	TextView headerText;
	ServerClient connection;

	ScoreListView scoreBoard;

	Runnable countdownTask = new CountdownTask(this);
	long nextGameTime;
	boolean resumed = false;
	boolean gotd;
	TextView timeText;
	/**
	 * selectedPosition is clamped to maxPlaces + 1; e.g. place 37 of 50 gives 11.
	 */
	int maxPlaces;
	String placeText = "";

	boolean scoresLoaded = false;
	String pendingScores = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		final float score = extras.getFloat("score");
		nextGameTime = extras.getLong("nextGame");
		gotd = extras.getBoolean("GOTD", false);

		// Set up display
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.hiscores);

		// Get elements
		backButton = (Button)findViewById(R.id.bBack);
		headerText = (TextView)findViewById(R.id.header);
		timeText = (TextView)findViewById(R.id.time);
		if (gotd) timeText.setVisibility(View.GONE);

		backButton.setOnClickListener(this);

		container = (FrameLayout)findViewById(R.id.container);

		scoreBoard = new ScoreListView(this);
		container.addView(scoreBoard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// Placeholder row; showScores clears all rows before filling the table.
		scoreBoard.addRow((gotd ? "Scores loading..." :"Please wait while all scores are submitted..."), "");
		scoreBoard.adapter.notifyDataSetChanged();

		// Connect to server
		maxPlaces = 10;
		connection = new ServerClient(this, this);
		scoresLoaded = false;
		pendingScores = null;
		if (gotd){
			connection.fetchGotdView();
		} else {
			connection.submitScore("" + score);
			connection.handler.postDelayed(new RefreshScoresTask(this), 3000);
		}

		Menu.doNothing();
	}

	@Override
	protected void onResume(){
		super.onResume();

		resumed = true;

		connection.handler.postDelayed(countdownTask, 1000);
	}

	@Override
	protected void onPause(){
		super.onPause();
		resumed = false;
	}

	@Override
	public void onClick(View b){
		if (b == backButton) this.finish();
	}

	private void showScores(String names){
		if (gotd){
			headerText.setText("Game of the Day: High Scores");
		} else {
			headerText.setText("High Scores" + placeText);
		}
		scoreBoard.rows.clear();
		try {
			// Rows arrive as rank,name,score joined by '|'; e.g. "1,abc,12.5" gives "1. abc" and
			// "12.5". A malformed entry throws, the catch ends the loop, and rows added before it
			// stay. An empty list yields no rows.
			String[] entries = names.split("\\|");
			for(String entry : entries){
				String[] parts = entry.split(",");
				scoreBoard.addRow(parts[0] + ". " + parts[1], parts[2]);
			}
		} catch (Exception e){
		}

		scoreBoard.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onResult(boolean success, String result){
		if (success){
			try {
				// Replies start with a tag, "SCORE " or "HISCORES ", followed by a status. A
				// result shorter than the tag throws and is ignored by the catch.
				String response = result.substring(0, 5);
				if (response.equals("SCORE")){
					// Score submitted
					response = result.substring(6).trim();
					String code = response.substring(0, Math.min(7, response.length()));
					if (code.equals("Success")){
						// Score accepted
						String[] parts = response.substring(8).split(",");
						int place = Integer.parseInt(parts[0]);
						placeText = " - Your Place: " + place + " / " + Integer.parseInt(parts[1]);
						scoreBoard.selectedPosition = Math.min(place, maxPlaces + 1);
					}

					// Set even when the score was refused, so a table that is waiting still gets
					// shown.
					scoresLoaded = true;
					if (pendingScores != null){
						showScores(pendingScores);
						pendingScores = null;
					}

				} else if (result.substring(0, 8).equals("HISCORES")){
					// Get data

					response = result.substring(9).trim();
					if (response.startsWith("Success")){
						// Get scores
						String scores = "";
						// Scores begin after "Success" and one separator; a bare "Success" leaves
						// an empty list.
						if (response.length() > 8) scores = response.substring(8);

						// In a normal round the table waits for the SCORE reply, so the header and
						// highlight include the player's place. GOTD makes no submission here, so
						// its table shows at once.
						if (!scoresLoaded && !gotd){
							// Wait for my scores...
							pendingScores = scores;
						} else {
							// Scores have loaded already
							showScores(scores);
						}
					}
				}
			} catch (Exception e){
			}
		}
	}

}
