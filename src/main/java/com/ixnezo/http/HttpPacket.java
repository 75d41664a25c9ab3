/*
 * Runs one HTTP request on a new thread and delivers the flattened JSON answer to a Handler. A
 * caller gets an instance from clone, sets the url with makeSendBuffer and then calls SendRequest.
 * The url field is read on the worker thread, so it must be set first. On success one Message is
 * sent whose data holds every top-level JSON field as a String.
 */
package com.ixnezo.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.utils.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * One HTTP request on a background thread. The fields of the JSON answer are handed to the
 * handler as Strings in the Message data; when the request fails no Message is delivered.
 */
public class HttpPacket {

	private final Handler handler;
	private String url;

	private HttpPacket(Handler handler) {
		this.handler = handler;
	}

	/**
	 * requestName names the request for the caller; there is only one kind ("GetShareJsonData").
	 */
	public static HttpPacket clone(Context ctx, String requestName, Handler handler) {
		// Each call makes a new packet bound to this handler.
		return new HttpPacket(handler);
	}

	/**
	 * data holds the String "url".
	 */
	public void makeSendBuffer(Bundle data) {
		url = data.getString("url");
	}

	public void SendRequest(final String method) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					// Connecting and reading each time out after 5000 ms, which ends in the catch
					// below.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// A non-success HTTP status makes this throw, which also ends in the catch.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) > 0; )
						body.write(buf, 0, n);
					in.close();
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					Bundle data = new Bundle();
					for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
						String key = keys.next();
						// Nested objects and arrays arrive as their JSON text.
						data.putString(key, json.optString(key));
					}
					Message msg = handler.obtainMessage();
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.Activity.d("HttpPacket " + url + ": " + e);
					// No data, but the handler still hears of the end (a MyHandler hides its busy
					// indicator); handleMessage is not called.
					handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}).start();
	}
}
