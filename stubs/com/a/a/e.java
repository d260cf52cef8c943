package com.a.a;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's dialog listener (com.a.a.e). */
public interface e {

	/** cancelled */
	void a();

	/** completed */
	void a(Bundle values);

	/** dialog error */
	void a(b error);

	/** Facebook error */
	void a(f error);
}
