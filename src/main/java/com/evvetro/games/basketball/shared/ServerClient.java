/*
 * Sends the game's requests to the score server as form-encoded HTTP POSTs. Each public method
 * builds name/value parameters and calls post, which starts a new RequestTask in the background.
 * The reply comes back as a message to handler, a ResponseHandler, which passes it to the callback
 * given at construction. uid is static, so the first instance builds it and every later request
 * from any instance reuses it. The server address comes from the scores.url system property, or a
 * built-in default when that property is unset.
 */
package com.evvetro.games.basketball.shared;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ServerClient {

	public ServerClient(ResultCallback callback, Context context) {
		this.callback = callback;

		WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Only the first instance fills uid: the Wi-Fi MAC address, or noID when none is reported,
		// followed by 10 random characters from generateId.
		if (uid == null) {
			uid = wifiService.getConnectionInfo().getMacAddress();
			if (uid == null) {
				uid = "noID";
			}
			uid += generateId();
		}
	}

	public final void submitScore(String score) {
		List params = new ArrayList(3);
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("score", score));
		post(baseUrl + "score.do", params);
	}

	public final void submitGotd(String username, String score, String gotdTime) {
		List params = new ArrayList(3);
		params.add(new BasicNameValuePair("user", username));
		params.add(new BasicNameValuePair("score", score));
		params.add(new BasicNameValuePair("gotd", gotdTime));
		post(baseUrl + "gotd.do", params);
	}

	public final void fetchScores() {
		List params = new ArrayList(1);
		params.add(new BasicNameValuePair("uid", uid));
		post(baseUrl + "scores.view", params);
	}

	public final void fetchGotdView() {
		List params = new ArrayList(1);
		post(baseUrl + "gotd.view", params);
	}

	public final void login(String username) {
		List params = new ArrayList(4);
		params.add(new BasicNameValuePair("user", username));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("version", "1.11"));
		post(baseUrl + "login.do", params);
	}

	/**
	 * Each request needs a new task, because an AsyncTask instance can be executed only once.
	 */
	private void post(String url, List params) {
		RequestTask requestTask = new RequestTask(this, url, params);
		requestTask.execute();
	}

	private static String readResponse(HttpResponse response) {
		String result = null;
		try {
			InputStream is = response.getEntity().getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is), 512);
			StringBuilder strBuf = new StringBuilder();
			String line;
			while ((line = rd.readLine()) != null) {
				// readLine drops line ends, so each line gets a newline back; the reply therefore
				// ends with one, which ResponseHandler trims off.
				strBuf.append(line + "\n");
			}
			is.close();
			result = strBuf.toString();
			rd.close();
		} catch (Exception ex) {
		}
		// Stays null if opening or reading the entity throws at any step.
		return result;
	}

	/**
	 * Called on RequestTask's background thread; returns the reply text, or null when encoding,
	 * sending or reading fails, since every exception is caught here.
	 */
	static String executeRequest(String url, List params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String text = null;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
			post.setEntity(entity);

			try {
				HttpResponse response = client.execute(post);
				text = readResponse(response);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Closes the client's connection, also when reading the reply failed
		client.getConnectionManager().shutdown();
		return text;
	}

	private static String generateId() {
		final int idLength = 10;
		final String allChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		Random random = new SecureRandom();
		StringBuilder id = new StringBuilder(idLength);
		// Draws an index from 0 to 61 with SecureRandom on each pass and appends that character
		// until 10 are collected.
		while (id.length() < idLength) {
			int index = random.nextInt(allChars.length());
			id.append(allChars.substring(index, index + 1));
		}
		return id.toString();
	}

	public Handler handler = new ResponseHandler(this);
	ResultCallback callback;
	public static String uid = null;
	private String baseUrl = System.getProperty("scores.url", "http://scores.example/node/bball/");
}
