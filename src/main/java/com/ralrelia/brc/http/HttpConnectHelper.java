/*
 * Performs one blocking form POST and reports through the listener on the calling thread: a
 * request ends in either onFaild or onSuccess.
 */
package com.ralrelia.brc.http;

import com.ralrelia.brc.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 阻塞式HTTP POST（表单参数），须在子线程调用
 */
public class HttpConnectHelper {
	private static final String TAG = "HttpConnectHelper";
	private static HttpConnectHelper instance = new HttpConnectHelper();

	private HttpConnectHelper() {
	}

	public static HttpConnectHelper getSingle() {
		return instance;
	}

	public void doConnectServer(int type, String url, String method,
			HashMap<String, String> params, OnHttpConnectListener l) {
		HttpURLConnection conn = null;
		String result;
		try {
			StringBuilder body = new StringBuilder();
			// Fields are joined in map iteration order, each key and value URL-encoded as UTF-8;
			// for example, MESSAGE={"a":1} becomes MESSAGE=%7B%22a%22%3A1%7D. A null map or null
			// value throws and reaches onFaild.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			L.i(TAG, "POST " + url + "/" + method);
			conn = (HttpURLConnection) new URL(url + "/" + method).openConnection();
			// Connect and read each time out after 10 seconds, and the timeout exception goes to
			// onFaild.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			// Any status outside 200–299 becomes an IOException, so it takes the same onFaild path
			// as network errors.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			result = new String(buf.toByteArray(), "UTF-8");
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
			l.onFaild(e);
			return;
		} finally {
			// The connection is disconnected on both the success and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// 回调放在try之外，回调内的异常不会再触发onFaild
		l.onSuccess(result);
	}
}
