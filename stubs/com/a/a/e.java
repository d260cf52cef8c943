package com.a.a;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's dialog listener (com.a.a.e). */
public interface e {

	/** completed */
	void a(Bundle values);
}
