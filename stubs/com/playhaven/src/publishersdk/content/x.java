package com.playhaven.src.publishersdk.content;

import org.json.JSONObject;

/**
 * STAND-IN for the PlayHaven SDK's content delegate: failed, succeeded, dismissed.
 */
public interface x {

	void a(com.playhaven.src.common.a request, Exception error);

	void a(com.playhaven.src.common.a request, JSONObject response);

	void a(u request);
}
