/*
 * Copies the profile fields of a MeGetUserMessage into the "config" SharedPreferences file, one
 * key per field, in one commit. An empty date format is replaced by "yyyy-MM-dd", and "hasLaopo"
 * is set to true on every save.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.dorrafen.psa.model.MeGetUserMessage;

public class UserProfileStore {

	/**
	 * user must not be null, because its getters are called without a check. A getter that returns
	 * null passes null to putString, which on Android removes that key.
	 */
	public void saveUserProfile(MeGetUserMessage user, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config",
		    Context.MODE_MULTI_PROCESS);

		String username = user.getUsername();
		String photoid = user.getPhotoid();
		String photopath = user.getPhotopath();
		String photoorgpath = user.getPhotoorgpath();
		String proj = user.getProj();
		String projdesc = user.getProjdesc();
		String dateformat = user.getDateformat();
		String wbs = user.getWbs();
		String wbsdesc = user.getWbsdesc();
		String signature = user.getSignature();
		String custid = user.getCustid();
		String custdesc = user.getCustdesc();
		String wechat =user.getWechat();
		String mobilenum =user.getMobilenum();
		String invoiceheader =user.getInvoiceheader();
		
		Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		editor.putString("photoid", photoid);
		editor.putString("photopath", photopath);
		editor.putString("photoorgpath", photoorgpath);
		editor.putString("proj", proj);
		editor.putString("projdesc", projdesc);
		// Makes sure readers of "dateformat" always find a usable pattern, even when the profile
		// has none.
		editor.putString("dateformat", TextUtils.isEmpty(dateformat) ? "yyyy-MM-dd" : dateformat);
		editor.putBoolean("hasLaopo", true);
		editor.putString("wbs", wbs);
		editor.putString("wbsdesc", wbsdesc);
		editor.putString("signature", signature);
		editor.putString("custid", custid);
		editor.putString("custdesc", custdesc);
		editor.putString("mobilenum", mobilenum);
		editor.putString("wechat", wechat);
		editor.putString("invoiceheader", invoiceheader);
		editor.commit();

	}

}
