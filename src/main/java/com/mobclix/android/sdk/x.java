/*
 * In-app browser layout for an ad. It reads a url, optional cached HTML and a browser type from a
 * JSON string, then builds a JavaScript-enabled WebView with the y and z clients. It loads either
 * the url or the cached HTML with the url as base. For the "minimal" type it adds a round close
 * button. Any exception during setup finishes the activity.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

final class x extends RelativeLayout {
	private String url;
	private String cachedHtml = "";
	private String browserType = "standard";
	WebView f;
	final MobclixBrowserActivity a;
	Activity b;

	x (MobclixBrowserActivity owner, Activity activity, String data) {
		super(activity);
		this.a = owner;
		try {
			b = activity;
			try {
				// Each key falls back on its own, so a missing cachedHTML does not discard a
				// present url. Invalid JSON resets only url, and the other fields keep their
				// initial values.
				JSONObject json = new JSONObject(data);
				try { url = json.getString("url"); } catch (Exception ex) { url = "http://www.mobclix.com"; }
				try { cachedHtml = json.getString("cachedHTML"); } catch (Exception ex) { cachedHtml = ""; }
				try { browserType = json.getString("browserType"); } catch (Exception ex) { browserType = "standard"; }
			}
			catch (JSONException ex) {
				url = "http://www.mobclix.com";
			}
	
			f = new WebView(activity);
			// z later reports load progress through b.
			owner.setProgressBarVisibility(true);
			
			f.getSettings().setJavaScriptEnabled(true);
			
			f.setWebViewClient(new y(this));
			f.setWebChromeClient(new z(this));
			f.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			
			// An empty cached HTML means the url is loaded directly. Otherwise the url is only the
			// base for resolving relative links.
			if (cachedHtml.equals("")) {
				f.loadUrl(url);
			}
			else {
				f.loadDataWithBaseURL(url, cachedHtml, "text/html", "utf-8", null);
			}
			
			addView(f);
			
			if (browserType.equals("minimal")) {
				// Add the close button
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MobclixBrowserActivity.access$500(owner, 30), MobclixBrowserActivity.access$500(owner, 30));
				layoutParams.setMargins(MobclixBrowserActivity.access$500(owner, 5), MobclixBrowserActivity.access$500(owner, 5), 0, 0);
				ImageView close = new ImageView(owner);
				close.setLayoutParams(layoutParams);
				close.setImageResource(android.R.drawable.ic_notification_clear_all);
				// A full 360-degree arc gives the close button a round background.
				ShapeDrawable clearDrawable = new ShapeDrawable(new ArcShape(0.0f, 360.0f));
				clearDrawable.setPadding(MobclixBrowserActivity.access$500(owner, -7), MobclixBrowserActivity.access$500(owner, -7), MobclixBrowserActivity.access$500(owner, -7), MobclixBrowserActivity.access$500(owner, -7));
				close.setBackgroundDrawable(clearDrawable);
				close.setOnClickListener(new aa(this));
				addView(close);
			}
		}
		catch (Exception ex) {
			// Any failure while building the layout finishes the activity.
			activity.finish();
		}

	}
}
