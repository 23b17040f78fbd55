/*
 * Offers three game-of-the-day choices: play, view scores, or back. It records the pick in two
 * public flags before closing, so a dismiss listener can read playChosen and scoresChosen to
 * decide what to do next.
 */
package com.evvetro.games.basketball.shared;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvetro.games.basketball.R;

public final class GotdDialog extends Dialog implements View.OnClickListener {

	Button playButton;
	Button scoresButton;
	Button backButton;

	public boolean playChosen;
	public boolean scoresChosen;

	public GotdDialog(Context context){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gotd);

		// Button listeners
		backButton = (Button)findViewById(R.id.bBack);
		playButton = (Button)findViewById(R.id.bPlay);
		scoresButton = (Button)findViewById(R.id.bScores);

		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		scoresButton.setOnClickListener(this);

		// Options
		playChosen = false;
		scoresChosen = false;

		Menu.doNothing();
	}

	@Override
	public final void onClick(View b){
		if (b == backButton){
			playChosen = false;
			scoresChosen = false;
			this.dismiss();
		} else if (b == playButton){
			playChosen = true;
			scoresChosen = false;
			this.dismiss();
		} else if (b == scoresButton){
			playChosen = false;
			scoresChosen = true;
			this.dismiss();
		}
	}
}
