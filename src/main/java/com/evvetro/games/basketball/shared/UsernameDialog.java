/*
 * Shows a dialog whose name field is prefilled from the user entry in the appPrefs preferences, or
 * Default User when none is saved. Pressing the back button checks the typed name. A valid name is
 * written back to appPrefs and closes the dialog, which lets any dismiss listener the caller set
 * react to it. An invalid name shows a short toast and leaves the dialog open for another try.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UsernameDialog extends Dialog implements View.OnClickListener {

	public UsernameDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.options);

		backButton = (Button) findViewById(R.id.bBack);
		header = (TextView) findViewById(R.id.header);
		nameField = (EditText) findViewById(R.id.eName);

		SharedPreferences appPrefs = getContext().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
		String username = appPrefs.getString("user", "Default User");

		nameField.setText(username);

		backButton.setOnClickListener(this);

	}

	@Override
	public final void onClick(View v) {
		if (v == backButton) {
			String errMsg = "";
			String username = nameField.getText().toString();

			// Matches the whole string against 3 to 20 letters of either case, digits, spaces,
			// underscores or hyphens; for example Joe_23 passes, while Jo is too short and Joe!
			// has a disallowed character.
			Pattern pattern = Pattern.compile("^[ a-z0-9_-]{3,20}$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(username);

			if (!matcher.matches()) {
				errMsg = "Error: Valid usernames use only a-zA-Z0-9_ and are between 3 and 20 characters";
			}


			if (errMsg.equals("")) {
				SharedPreferences appPrefs = getContext().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEdit = appPrefs.edit();
				prefsEdit.putString("user", username);
				// commit writes before dismiss runs, so code reacting to the dismissal reads the
				// new name from appPrefs.
				prefsEdit.commit();
				dismiss();
			} else {
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}

		}
	}
	Button backButton;
	TextView header;
	EditText nameField;
}
