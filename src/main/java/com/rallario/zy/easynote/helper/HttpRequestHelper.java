/*
 * Sends a form-encoded POST over HttpURLConnection and reads the whole response body as UTF-8. The
 * request body is built first, then the connection is opened, written, checked for status, read,
 * and always disconnected.
 */
package com.rallario.zy.easynote.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequestHelper {

	/**
	 * Posts the params form-encoded and returns the response body; a failed post or an answer
	 * other than 2xx throws IOException.
	 */
	public String doPost(String url, Map<String, String> params) throws IOException {
		// Pairs follow the map's iteration order; {name="a b", x=null} becomes "name=a+b&x=", and
		// an empty map sends an empty body.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// The '&' goes before every pair but the first.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
			// A null value still sends the key with an empty value.
			if (param.getValue() != null) {
				body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connect and read each wait at most 20 seconds before throwing.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The body must be written and the stream closed before getResponseCode, which sends
			// the request.
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// Reads in 1 KB chunks until end of stream, so the whole body is held in memory.
			while ((count = in.read(buffer)) != -1) {
				response.write(buffer, 0, count);
			}
			in.close();
			return response.toString("UTF-8");
		} finally {
			// Runs on success and on every throw, including the non-2xx IOException.
			connection.disconnect();
		}
	}
}
