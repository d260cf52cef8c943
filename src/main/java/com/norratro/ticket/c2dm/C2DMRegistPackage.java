/*
 * Reads the package recorded under "regist" in the shared store, the value
 * C2DMExternalTicket.register writes.
 */
package com.norratro.ticket.c2dm;

import com.norratro.utils.service.PrefStore;

public final class C2DMRegistPackage {
	
	public static String getRegistPackage() {
		
		PrefStore store = new PrefStore(null);
		
		return store.get("regist", PrefStore.getStoreName(), true);
		
	}
	
}
