package com.a.a;

/** Stand-in for the Facebook SDK's asynchronous request runner (com.a.a.a): the app only builds it. */
public class a {

	private final c facebook;

	public a(c facebook) {
		this.facebook = facebook;
	}
}
