/*
 * WebViewClient for the ad browser. A url whose scheme is neither http nor https is sent to an
 * ACTION_VIEW intent started from the owner activity, and ignored if no app handles it. http,
 * https and scheme-less urls load in the same WebView.
 */
package com.mobclix.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class y extends WebViewClient  {
	final x a;
	
	y (x layout) {
		super();
		this.a = layout;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
	}
		
	@Override
	public final boolean shouldOverrideUrlLoading (WebView view, String url) {
		Uri parsedUri = Uri.parse(url);
		// A url with no scheme fails the null check and loads in the WebView.
		if (parsedUri.getScheme() != null && !parsedUri.getScheme().equals("http") && !parsedUri.getScheme().equals("https")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
			try { a.a.startActivity(intent); } catch (ActivityNotFoundException ex) {}
		}
		else {
			view.loadUrl(url);
		}
		// Returning true marks every url as handled here, so loading happens only through the
		// explicit loadUrl above.
		return true;
	}

}
