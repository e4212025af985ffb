/*
 * Blocking HTTP client with GET, POST and PUT. All three encode parameters as UTF-8 form pairs and
 * go through send, which returns the response body as text. An error status of 400 or higher
 * throws IOException.
 */
package cn.ralledor.phone.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP 请求（阻塞，在后台线程调用）；参数可为 null。GET 的参数放在地址后，POST/PUT 为表单。
 */
public class HttpRequestUntil {
	private static final int TIMEOUT = 15000;

	public static String getRequest(String url, List<NameValuePair> params) throws IOException {
		String query = encode(params);
		if (query.length() > 0) {
			// Uses & when the address already has a query: "a?x=1" plus y=2 gives "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return send("GET", url, null);
	}

	public static String postRequest(String url, List<NameValuePair> params) throws IOException {
		// With no parameters POST still sends an empty form body, because the body is "" and not
		// null.
		return send("POST", url, encode(params));
	}

	public static String putRequest(String url, List<NameValuePair> params) throws IOException {
		return send("PUT", url, encode(params));
	}

	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				// Names and values are URL-encoded: name "a b" with a null value gives "a+b=".
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String send(String method, String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// Only GET passes a null body, so only GET skips the output stream and Content-Type.
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			// The status is read after the body is written. An error throws before the input
			// stream is opened.
			if (conn.getResponseCode() >= 400) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reading stops at end of stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return buf.toString("UTF-8");
		} finally {
			// Disconnects on every path, including the thrown errors above.
			conn.disconnect();
		}
	}
}
