/*
 * Constant keys for the main-license shared data and its unread-workflow count.
 */
package com.dorrafen.psa.model.parsedata;

public class MainLicense_Sp {

	public static final String MainLicense_Sp = "MainLicense_Sp";
	/** 工作流未读数*/
	public static final String UNREADMSG = "UNREADMSG";
}
