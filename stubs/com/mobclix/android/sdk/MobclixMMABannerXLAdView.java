// Stand-in for the ad SDK's banner view: there is no ad service here. It shows a plain banner with
// the word "Ad", and a click opens MobclixBrowserActivity on a small local page.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MobclixMMABannerXLAdView extends TextView implements View.OnClickListener {

	final Activity activity;

	public MobclixMMABannerXLAdView(Activity activity) {
		super(activity);
		this.activity = activity;
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFD54F);
		setGravity(Gravity.CENTER);
		setPadding(40, 10, 40, 10);
		setOnClickListener(this);
	}

	/** Resumes the banner: with no ad service there is nothing to fetch. */
	public void f() {}

	/** Pauses the banner. */
	public void e() {}

	/** Destroys the banner: it stops taking clicks. */
	public void i() {
		setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MobclixBrowserActivity.class);
		intent.putExtra(MobclixBrowserActivity.DATA, "{\"url\":\"about:blank\",\"cachedHTML\":\"<html><body><h1>Ad</h1></body></html>\",\"browserType\":\"minimal\"}");
		activity.startActivity(intent);
	}
}
