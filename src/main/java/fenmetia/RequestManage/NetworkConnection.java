/*
 * Makes one blocking HTTP call through HttpURLConnection and returns the status and the UTF-8
 * body. A GET sends nothing, and a POST sends the parameters URL-encoded as a fixed-length form
 * body. Set the method and parameters before execute. The connection is always disconnected, and
 * I/O failures come out wrapped in ConnectionException.
 */
package fenmetia.RequestManage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import fenmetia.RequestManage.exception.ConnectionException;

/**
 * One HTTP call: GET, or POST with the parameters sent as a form. Only a 200 answer counts; no
 * answer or another status becomes a {@link ConnectionException} carrying the status.
 */
public final class NetworkConnection {

	public enum Method {
		GET, POST
	}

	public static final class ConnectionResult {
		public final int statusCode;
		public final String body;

		ConnectionResult(int statusCode, String body) {
			this.statusCode = statusCode;
			this.body = body;
		}

		@Override
		public String toString() {
			return "ConnectionResult [statusCode=" + statusCode + ", body=" + body + "]";
		}
	}

	/**
	 * This is thirty seconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final String mUrl;
	private Method mMethod = Method.GET;
	private Map<String, String> mParameters;

	public NetworkConnection(Context context, String url) {
		mUrl = url;
	}

	public void setMethod(Method method) {
		mMethod = method;
	}

	public void setParameters(Map<String, String> parameters) {
		mParameters = parameters;
	}

	public ConnectionResult execute() throws ConnectionException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(mMethod.name());
			if (mMethod == Method.POST) {
				// The body is built first, because fixed-length streaming mode needs its byte
				// count before the output stream is opened.
				byte[] form = encode(mParameters).getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(form.length);
				OutputStream os = connection.getOutputStream();
				os.write(form);
				os.close();
			}
			// getResponseCode sends the request and reads the status. Anything other than 200,
			// including other 2xx codes, is thrown as an error.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ConnectionException("HTTP " + status + " for " + mUrl, status);
			}
			return new ConnectionResult(status, read(connection.getInputStream()));
		} catch (IOException e) {
			throw new ConnectionException(e);
		} finally {
			// This runs on every exit path: after success, after a status error and after an I/O
			// failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(Map<String, String> parameters) throws IOException {
		StringBuilder sb = new StringBuilder();
		// A null map gives an empty body, and a null value becomes an empty string. For example,
		// {a=1, b=x y} encodes to a=1&b=x+y, in the map's iteration order.
		if (parameters != null) {
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		is.close();
		// The body is always decoded as UTF-8, whatever charset the response declares.
		return bos.toString("UTF-8");
	}
}
