/*
 * WebChromeClient that mirrors page load progress into the activity's progress bar. WebView
 * reports 0..100, and multiplying by 100 maps it onto the 0..10000 range Activity.setProgress
 * expects.
 */
package com.mobclix.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class z extends WebChromeClient {
	final x a;
	
	z(x layout) {
		super();
		this.a = layout;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		a.b.setProgress(progress * 100);
	}

}
