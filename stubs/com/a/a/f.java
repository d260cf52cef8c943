package com.a.a;

/** Stand-in for the Facebook SDK's error (com.a.a.f). */
public class f extends RuntimeException {

	public f(String message) {
		super(message);
	}
}
