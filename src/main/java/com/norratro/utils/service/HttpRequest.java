package com.norratro.utils.service;

import java.io.IOException;

/**
 * HttpService under the names the push code calls: open(url, method, mode), writeName/writeValue
 * for the form, execute() on the calling thread, then the body part by part (available, read, next).
 */
public class HttpRequest extends HttpService {

	public HttpRequest(int nativePtr) {
		super(nativePtr);
	}

	/** Connect and read timeout in milliseconds; 0 or less keeps the default. */
	public void setTimeout(int timeout) {
		if (timeout > 0) {
			setTimeout(timeout, timeout);
		}
	}

	public int open(String url, int method, int connectMode) {
		return init(url, method, connectMode);
	}

	public int writeName(String name) {
		return setPostKey(name);
	}

	public int writeValue(String value) {
		return setPostValue(value);
	}

	public void execute() {
		connectRun();
	}

	/** The size of the current part of the body. */
	public int available() {
		return getBodyDataSize();
	}

	/** The current part of the body; fails when the request got no response. */
	public byte[] read() throws IOException {
		if (getResponseCode() < 0) {
			throw new IOException("no response");
		}
		return getBodyLocal();
	}

	public int next() {
		return getNextBody();
	}
}
