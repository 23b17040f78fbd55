/*
 * Turns each RequestTask message into one ResultCallback call; a missing text becomes empty and
 * the text is trimmed, so a reply of OK plus a newline arrives as OK.
 */
package com.evvetro.games.basketball.shared;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ResponseHandler extends Handler {

	ResponseHandler(ServerClient client) {
		this.client = client;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String text = data.getString("text");
		if (text == null) {
			text = "";
		}
		boolean success = !data.getBoolean("fail", false);
		client.callback.onResult(success, text.trim());
	}

	final ServerClient client;
}
