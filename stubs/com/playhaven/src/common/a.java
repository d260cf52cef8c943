package com.playhaven.src.common;

/**
 * STAND-IN for the PlayHaven SDK's base request (the SDK is an ad service, not rebuilt here).
 */
public abstract class a {
}
