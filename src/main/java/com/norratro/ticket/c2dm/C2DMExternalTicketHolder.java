/*
 * Casts the manager's external interface to C2DMExternalTicket; a different implementation would
 * throw ClassCastException.
 */
package com.norratro.ticket.c2dm;

import com.norratro.c2dm.C2DMManager;

public final class C2DMExternalTicketHolder {
	public static C2DMExternalTicket getExternalTicket() {
		return (C2DMExternalTicket)C2DMManager.getInstance().getExternalInterface();
	}
}
