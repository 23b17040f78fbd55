/*
 * Dialog that lets the player confirm a name and send a game-of-the-day score. A click on submit
 * validates the name, saves it as the stored user, disables the button and starts a ServerClient
 * submission with this dialog as its callback. onResult shows a toast for the outcome and closes
 * the dialog through finishSubmit after any SCORE reply, exception or failure. finishSubmit sets
 * submitted, so the dismiss listener can tell a finished attempt from a plain cancel.
 */
package com.evvetro.games.basketball.shared;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetro.games.basketball.R;

import java.util.regex.Pattern;

public final class SubmitScoreDialog extends Dialog implements View.OnClickListener, ResultCallback {

	Button submitButton;
	EditText nameField;
	TextView headerText;

	public boolean submitted;

	private ServerClient submitter;

	String userName;
	float score;
	long gameTime;

	public SubmitScoreDialog(Context context, float score, long gameTime){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gotd_submit);

		// Button listeners
		submitButton = (Button)findViewById(R.id.bSubmit);
		headerText = (TextView)findViewById(R.id.header);
		// Rounded to two places for display only; the unrounded score is the one submitted.
		headerText.setText("Submit Score: " + (Math.round(score * 100)/100.0f));
		nameField = (EditText)findViewById(R.id.eName);
		SharedPreferences settings = getContext().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
		// Pre-fills the field with the stored name, or "Guest User" when none is stored.
		userName = settings.getString("user", "Guest User");
		nameField.setText(userName);

		this.score = score;
		this.gameTime = gameTime;

		submitButton.setOnClickListener(this);

		// Options
		submitted = false;

		Menu.doNothing();
	}

	@Override
	public final void onClick(View b){
		if (b == submitButton){
			// Reset error message
			String error = "";

			// Verify username
			String newName = nameField.getText().toString();
			// Accepts 3 to 20 characters of letters, digits, space, underscore or hyphen, in any
			// case. E.g. "ab" fails on length and "a.b.c" fails on the dot.
			final Pattern p = Pattern.compile("^[ a-z0-9_-]{3,20}$", Pattern.CASE_INSENSITIVE);
			if (!p.matcher(newName).matches()) {
				error = "Error: Valid usernames use only a-zA-Z0-9_ and are between 3 and 20 characters";
			}

			// Save username & submit score if valid
			if (error.equals("")){
				SharedPreferences settings = getContext().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = settings.edit();
				userName = newName;
				e.putString("user", userName);
				e.commit();

				// Submit score
				submitButton.setEnabled(false);
				submitButton.setText("Submitting Score...");
				// A new client is made for each attempt, and its reply comes back to onResult.
				submitter = new ServerClient(this, getContext());
				submitter.submitGotd(userName, "" + score, "" + gameTime);
			} else {
				// Display invalid name error
				Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Once score is sent, we will take the result as finished and close the dialog
	@Override
	public final void onResult(boolean success, String result){
		if (success){
			try {
				// A result shorter than five characters throws, and the catch reports an error and
				// closes the dialog.
				String response = result.substring(0, 5);
				if (response.equals("SCORE")){
					// Score submitted
					response = result.substring(6).trim();
					if (response.startsWith("Success")){
						Toast.makeText(getContext(), "Score submitted!", Toast.LENGTH_SHORT).show();
					} else if (response.startsWith("Error4")){
						Toast.makeText(getContext(), "The score you submitted is invalid because the new game of the day has started since you played your game.", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), "Error submitting score.", Toast.LENGTH_SHORT).show();
					}
					// Any SCORE reply closes the dialog, accepted or not. Successful replies with
					// other tags leave it open.
					finishSubmit();
				}
			} catch (Exception e){
				Toast.makeText(getContext(), "Error submitting score.", Toast.LENGTH_SHORT).show();
				finishSubmit();
			}
		} else {
			// Failed to complete action
			Toast.makeText(getContext(), "Error submitting score: cannot connect.", Toast.LENGTH_SHORT).show();
			finishSubmit();
		}
	}

	private void finishSubmit(){
		// True once an attempt has finished, not only when it was accepted.
		submitted = true;
		this.dismiss();
	}
}
