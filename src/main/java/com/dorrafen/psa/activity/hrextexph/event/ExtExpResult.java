/*
 * Holds a value of any type together with a name and an integer code, all set once by the
 * constructor and only read afterwards. The static strings supply list and detail type names and
 * relative URL paths.
 */
package com.dorrafen.psa.activity.hrextexph.event;

public class ExtExpResult<T> {

	public static String MAIN_APPROVE_LIST_TYPE = "HREXTEXP_MAIN_APPROVELIST";
	public static String DETAIL_APPROVE_LIST_TYPE = "HREXTEXP_DETAIL_APPROVELIST";
	public static String DETAIL_SUCCESS_TYPE = "HREXTEXP_DETAIL_SUCCESS";
	public static String DETAIL_CODE2_TYPE = "HREXTEXP_DETAIL_CODE2";
	public static String DETAIL_CODE0_TYPE = "HREXTEXP_DETAIL_CODE0";
	
	public static String LIST_URL = "/app/tdl/extexp/list";
	public static String DETAIL_URL = "/app/tdl/extexp/detail";
	public static String APP_URL = "/app/tdl/extexp/app";
	public static String REJ_URL = "/app/tdl/extexp/rej";
	
	private T value;
	private String name;
	private int code;//返回代码
	
	public ExtExpResult(T value, String name,int code) {
		this.value = value;
		this.name = name;
		this.code = code;
	}
	
	public T getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}
	
	public int getCode() {
		return code;
	}
	
	
	
}
