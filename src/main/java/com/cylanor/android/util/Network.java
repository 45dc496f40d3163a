/*
 * Two static helpers used together. getResponse sends a GET and hands back the body stream, and
 * inputStreamTOString drains that stream into text and closes it. On Android both must run off the
 * main thread.
 */
package com.cylanor.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Network {

	/**
	 * HTTP GET of url. Returns the body's stream, or null when the request fails or the server
	 * answers with an error status.
	 */
	public static InputStream getResponse(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 10000 ms, so an unreachable server fails after about ten seconds,
			// and so does each stalled read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getResponseCode sends the request. Any status other than 200, including other 2xx
			// codes, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// The connection stays open until the caller closes this stream.
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the stream to its end, decodes it with charset and closes it.
	 */
	public static String inputStreamTOString(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks. The whole body is held in memory before it is decoded,
			// so a multi-byte character split across two chunks still decodes correctly.
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString(charset);
		} finally {
			// Closes the stream even when reading or decoding throws, for example on an unknown
			// charset name.
			in.close();
		}
	}
}
