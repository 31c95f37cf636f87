/*
 * Reports whether the logged-in user is in a special region by reading the region value saved in
 * the login data through CookieTool. Only the exact string "1" counts; a missing application, map
 * or value gives false.
 */
package com.dorrafen.psa.tool;

import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.prefs.CookieTool;

import java.util.Map;

public class RegionUtils {

	/** 
	 * 是否是特殊地区用户
	 */
	public static boolean isSpecialRegion() {
		
		if(PSAApplication.getInstance() == null) {
			return false;
		}
		
		Map<String, String> userMap = CookieTool.getValues(PSAApplication.getInstance(),CookieTool.UserInfoKeys.loginData, new String[]{
				CookieTool.UserInfoKeys.region
		});
		
		if (userMap == null) {
			return false;
		}
		
		String region = userMap.get("region") == null ? "" : userMap.get("region");
		if ("1".equals(region)) {
			return true;
		}
		
		
		return false;
		
	}
}
