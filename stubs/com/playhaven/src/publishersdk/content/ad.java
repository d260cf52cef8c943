package com.playhaven.src.publishersdk.content;

/**
 * STAND-IN for the PlayHaven SDK's reward delegate.
 */
public interface ad {

	void a(PHReward reward);
}
