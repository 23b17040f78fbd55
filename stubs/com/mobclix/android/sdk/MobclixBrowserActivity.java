// Stand-in for the ad SDK's browser screen: it shows the layout x builds from the JSON string
// that its intent carries.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Bundle;

public class MobclixBrowserActivity extends Activity {

	public static final String DATA = "data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new x(this, this, getIntent().getStringExtra(DATA)));
	}

	/** Turns dp into pixels for the screen's density. */
	static int access$500(MobclixBrowserActivity owner, int dp) {
		return (int) (dp * owner.getResources().getDisplayMetrics().density + 0.5f);
	}
}
