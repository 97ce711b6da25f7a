/*
 * Sends one QHttpRequest over HttpURLConnection and returns a QHttpResponse filled with status,
 * message, content type, charset, length, final URL, headers, Set-Cookie values and, unless the
 * method is HEAD, the body. execute writes the request first (method, headers, optional post body)
 * and only then reads the reply, because the connection's request properties can no longer be set
 * once it has connected. charsetOf and readAll are helpers that execute calls while reading. The
 * connection is disconnected in the finally block whether execute returns or throws.
 */
package cn.com.evteria.basetool.io;

import cn.com.evteria.basetool.utils.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行 QHttpRequest, 返回填好的 QHttpResponse
 */
public final class QHttpClient {

	private QHttpClient() {
	}

	/**
	 * Sends the request and reads the whole answer. A code of 400 or more is not an exception: its
	 * error body is returned in data like any other.
	 */
	public static QHttpResponse execute(QHttpRequest request) throws IOException {
		String url = request.url;
		if (request.isHttps && url.startsWith("http:")) {
			url = "https:" + url.substring("http:".length());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(request.method.name());
			if (request.headers != null) {
				for (Pair<String, String> header : request.headers) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (request.post != null) {
				// Output must be enabled before getOutputStream, and Content-Type is set here so
				// it goes out with the body; an empty post array still sends a body of length
				// zero.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.contentType);
				OutputStream out = conn.getOutputStream();
				out.write(request.post);
				out.close();
			}

			QHttpResponse response = new QHttpResponse();
			// getResponseCode is where the request actually runs and blocks; a connect or read
			// failure throws IOException out of execute, after the finally block has disconnected.
			response.responseCode = conn.getResponseCode();
			response.errorMessage = conn.getResponseMessage();
			response.contentType = conn.getContentType();
			response.charset = charsetOf(response.contentType);
			// The value is -1 when the server sends no usable Content-Length.
			response.contentLength = conn.getContentLengthLong();
			// Taken from the connection rather than the request, so it shows where the connection
			// ended up, which can differ from request.url after a followed redirect.
			response.url = conn.getURL().toString();
			// Read by index, so repeated headers keep the order they came in.
			for (int i = 0; conn.getHeaderField(i) != null; i++) {
				String key = conn.getHeaderFieldKey(i);
				// The null key is the status line, not a header.
				if (key == null) {
					continue;
				}
				List<String> values = response.headers.get(key);
				if (values == null) {
					values = new ArrayList<String>(1);
					response.headers.put(key, values);
				}
				values.add(conn.getHeaderField(i));
				// Matched case-insensitively, so "set-cookie" from a server also lands in cookies,
				// in arrival order.
				if ("Set-Cookie".equalsIgnoreCase(key)) {
					response.cookies.add(conn.getHeaderField(i));
				}
			}
			if (request.method != QHttpRequest.RequestMethod.HEAD) {
				// From 400 up the body sits in the error stream; getErrorStream can return null
				// when there is none, which leaves data unset.
				InputStream in = response.responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
				if (in != null) {
					response.data = readAll(in);
				}
			}
			return response;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Returns the first charset parameter, or null: "text/html; charset=\"UTF-8\"" splits into
	 * "text/html" and " charset=\"UTF-8\"", the trimmed second part matches case-insensitively,
	 * and stripping the quotes gives UTF-8.
	 */
	private static String charsetOf(String contentType) {
		if (contentType == null) {
			return null;
		}
		for (String part : contentType.split(";")) {
			String param = part.trim();
			if (param.regionMatches(true, 0, "charset=", 0, "charset=".length())) {
				return param.substring("charset=".length()).replace("\"", "");
			}
		}
		return null;
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, and closes the stream in finally even when
	 * a read fails.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
