package com.a.a;

/** Stand-in for the Facebook SDK's dialog error (com.a.a.b). */
public class b extends Throwable {
}
