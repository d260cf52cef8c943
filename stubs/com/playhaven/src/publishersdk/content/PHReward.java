package com.playhaven.src.publishersdk.content;

/**
 * STAND-IN for the PlayHaven SDK's reward: the item's name (a) and quantity (b).
 */
public class PHReward {

	public String a;
	public int b;

	PHReward(String name, int quantity) {
		a = name;
		b = quantity;
	}
}
