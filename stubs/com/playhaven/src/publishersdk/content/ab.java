package com.playhaven.src.publishersdk.content;

/**
 * STAND-IN for the PlayHaven SDK's content request states, in the order of a request's life.
 */
public enum ab {
	Initialized, Preloading, Preloaded, DisplayingContent, Done
}
