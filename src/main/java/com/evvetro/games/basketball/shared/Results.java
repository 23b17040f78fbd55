/*
 * Shows the final score of an offline round and reports the player's choice to the activity that
 * started it for a result. The reply is RESULT_OK with an offline extra to play again, or
 * RESULT_CANCELED to return to the menu.
 */
package com.evvetro.games.basketball.shared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvetro.games.basketball.R;
import com.evvetro.games.basketball.game.GameState;

public class Results extends Activity implements View.OnClickListener {

	Button playAgainButton;
	Button menuButton;
	TextView scoreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set up display
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.results);

		// Get elements
		playAgainButton = (Button)findViewById(R.id.bPlayAgain);
		menuButton = (Button)findViewById(R.id.bMenu);
		scoreText = (TextView)findViewById(R.id.score);

		float score = getIntent().getFloatExtra("score", 0.0f);

		// Round score to 2 places
		score = Math.round(score * 100) / 100.0f;
		scoreText.setText("Final Score: " + score);

		playAgainButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		Menu.doNothing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void onClick(View b){
		if (b == playAgainButton){
			// Game
			Intent intent = new Intent(this, GameState.class);
			intent.putExtra("offline", true);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		} else if (b == menuButton){
			setResult(Activity.RESULT_CANCELED);
			this.finish();
		}
	}
}
