package com.norratro.utils.service;

/**
 * NetworkUtils under the name some callers use.
 */
public class NetworkUtil extends NetworkUtils {
}
