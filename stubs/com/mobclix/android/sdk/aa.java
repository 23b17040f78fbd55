// Stand-in for the ad SDK's close-button listener: it closes the browser screen.
package com.mobclix.android.sdk;

import android.view.View;

final class aa implements View.OnClickListener {

	final x layout;

	aa(x layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.a.finish();
	}
}
