// Stand-in for the outside HTTP library (com.a.a): sends a form with the JDK's HttpURLConnection.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.welravia.inapppaylib.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

public class a_2 {

	private final int timeout;

	public a_2(int timeout) {
		this.timeout = timeout;
	}

	/** Sends params.getEntity() on a background thread; the callback runs on the main thread. */
	public void a(com.a.a.b.b.d method, String url, CommonUtils params, RequestCallback callback) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				String body = send(method, url, params);
				main.post(() -> callback.onResult(body, null));
			} catch (IOException e) {
				main.post(() -> callback.onResult(null, e));
			}
		}).start();
	}

	private String send(com.a.a.b.b.d method, String url, CommonUtils params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod(method.name());
		HttpEntity entity = params.getEntity();
		if (entity != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			try (OutputStream out = connection.getOutputStream()) {
				entity.writeTo(out);
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), params.getCharset());
		}
	}
}
