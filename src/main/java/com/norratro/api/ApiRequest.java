/*
 * Subclasses add parameters with addParam and call execute. execute encodes them after the access
 * token into one form body, posts it, and stores the response code and body for the getters. The
 * result type comes from the code alone; parsing the body is left to the caller. Parameters are
 * never cleared, so a second execute posts the same set again.
 */
package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP base of the item/coin API requests: a form POST of the access token and the request's
 * parameters to its URL. The response code is -1 when no connection could be made.
 */
public class ApiRequest {
	private static final int TIMEOUT_MS = 30000;

	protected final Context context;
	private final String url;
	private final String accessToken;
	/**
	 * Insertion-ordered, so parameters go out in the order they were added. Adding a name twice
	 * keeps its first position with the last value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private boolean requireAuth = false;
	/**
	 * -1 until a request completes and again after an I/O failure; execute maps it to
	 * HTTP_OTHER_RESPONSE_CODE.
	 */
	private int responseCode = -1;
	private String responseBody;

	public ApiRequest(Context context, String url, String accessToken) {
		this.context = context;
		this.url = url;
		this.accessToken = accessToken;
	}

	protected final void addParam(String name, Object value) {
		// Null values are skipped entirely instead of being sent as the text null.
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
	}

	/** An authorised request needs an access token and reports a 401 answer as a token error. */
	public final void setRequireAuth(boolean requireAuth) {
		this.requireAuth = requireAuth;
	}

	public final int getResponseCode() {
		return responseCode;
	}

	public final String getResponseBody() {
		return responseBody;
	}

	public RequestResultType execute() {
		// Nothing is sent without a token. The result is ACCESS_TOKEN_ERROR for an authorised
		// request and PARAMETER_ERROR otherwise, and the response fields keep their earlier
		// values.
		if (accessToken == null || accessToken.length() == 0) {
			return requireAuth ? RequestResultType.ACCESS_TOKEN_ERROR : RequestResultType.PARAMETER_ERROR;
		}
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder("accessToken=").append(URLEncoder.encode(accessToken, "UTF-8"));
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Only values are URL-encoded, so names must already be form-safe. A value of a
				// b&c goes out as a+b%26c.
				form.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			responseCode = connection.getResponseCode();
			// For codes of 400 and up the body comes from the error stream, which can be null; the
			// body is then null.
			InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			responseBody = in == null ? null : read(in);
		} catch (IOException e) {
			// IOException covers connect or read timeouts after 30 s and refused connections. The
			// code goes back to -1, so the result is HTTP_OTHER_RESPONSE_CODE.
			LogUtil.w("ApiRequest " + url + ": " + e);
			responseCode = -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (responseCode == 200) {
			return RequestResultType.RESULT_OK;
		} else if (responseCode == 401 && requireAuth) {
			return RequestResultType.ACCESS_TOKEN_ERROR;
		} else if (responseCode >= 400 && responseCode < 500) {
			return RequestResultType.HTTP_CLIENT_ERROR;
		} else if (responseCode >= 500 && responseCode < 600) {
			return RequestResultType.HTTP_SERVER_ERROR;
		}
		// Everything else lands here: -1, redirects, and success codes other than 200, such as
		// 204.
		return RequestResultType.HTTP_OTHER_RESPONSE_CODE;
	}

	/**
	 * Reads to end of stream in 4 KB chunks and decodes the whole buffer as UTF-8 at the end, so a
	 * multi-byte character split across chunks still decodes correctly. The stream is closed
	 * afterwards.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
