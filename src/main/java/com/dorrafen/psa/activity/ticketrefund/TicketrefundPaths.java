/*
 * Server path strings for the refund list and detail requests.
 */
package com.dorrafen.psa.activity.ticketrefund;

public class TicketrefundPaths {
	
	public static String LIST_PATH = "/app/tdl/ticketrefundapps";
	
	public static String DETAIL_PATH = "/app/tdl/ticketrefunddetail";
}
