/*
 * Generic holder that pairs a payload with a name and an int position, readable only through
 * getters. It also carries shared static strings: six request paths under one common base path and
 * seven action strings for the main and detail approve lists and for each request's success
 * result.
 */
package com.dorrafen.psa.activity.datasync;

public class ApproveRequestEntry<T> {
	private T data;
	private String name;
	private int position;

	public static String listUrl = "/app/tdl/sxdpmestreq/list";
	public static String detailUrl = "/app/tdl/sxdpmestreq/detail";
	public static String rlistUrl = "/app/tdl/sxdpmestreq/rlist";
	public static String tlistUrl = "/app/tdl/sxdpmestreq/tlist";
	public static String tmlistUrl = "/app/tdl/sxdpmestreq/tmlist";
	public static String tnlistUrl = "/app/tdl/sxdpmestreq/tnlist";

	public static String mainApproveAction = "SXDPMEST_MAIN_APPROVELIST";
	public static String detailApproveAction = "SXDPMEST_DETAIL_APPROVELIST";

	public static String detailSuccessAction = "SXDPMEST_DETAIL_SUCCESS";
	public static String rlistSuccessAction = "SXDPMEST_RLIST_SUCCESS";
	public static String tlistSuccessAction = "SXDPMEST_TLIST_SUCCESS";
	public static String tmlistSuccessAction = "SXDPMEST_TMLIST_SUCCESS";
	public static String tnlistSuccessAction = "SXDPMEST_TNLIST_SUCCESS";

	/**
	 * Stores the three arguments as given; the fields are private and have no setters, so an
	 * entry's values stay fixed after construction.
	 */
	public ApproveRequestEntry(T data, String name, int position) {
		this.data = data;
		this.name = name;
		this.position = position;
	}

	public T getData() {
		return data;
	}

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

}
