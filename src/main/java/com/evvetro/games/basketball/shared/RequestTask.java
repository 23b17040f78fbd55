/*
 * Runs one server POST off the UI thread and hands the outcome to ServerClient's handler as a
 * message with what 5, carrying the reply text and a fail flag.
 */
package com.evvetro.games.basketball.shared;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.util.List;

final class RequestTask extends AsyncTask {

	RequestTask(ServerClient client, String url, List params) {
		this.owner = client;
		this.url = url;
		this.params = params;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return runRequest();
	}

	private Void runRequest() {
		String text = null;
		Message msg;
		try {
			text = ServerClient.executeRequest(url, params);
		} catch (Exception ex) {
		}
		msg = Message.obtain();
		msg.what = 5;
		// A null text comes from a caught exception or a failed request and is sent as failure
		// with empty text; ServerEvents hears only about replies that arrived.
		if (text == null) {
			Bundle data = new Bundle();
			data.putString("text", "");
			data.putBoolean("fail", true);
			msg.setData(data);
		} else {

			ServerEvents.onResponseReceived();

			Bundle data = new Bundle();
			data.putString("text", text);
			data.putBoolean("fail", false);
			msg.setData(data);
		}
		owner.handler.sendMessage(msg);
		return null;
	}
	final ServerClient owner;
	private final String url;
	private final List params;
}
