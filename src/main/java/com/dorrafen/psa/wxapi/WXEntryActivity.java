/*
 * Receives WeChat SDK callbacks for the app. onCreate passes the launching intent to the shared
 * PSAApplication.wxApi, which calls back into onReq or onResp on this activity. onResp calls
 * DialogHelper.loadVxFiles for a response of type 19 (cast to a mini-program launch response).
 * When an authorization succeeds, it broadcasts the returned code under the "weChatBroadcast"
 * action to this app's own package. Every errCode path in onResp finishes the activity.
 */
package com.dorrafen.psa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A false result closes the activity at once; otherwise it stays open until onResp
			// finishes it.
			if(!PSAApplication.wxApi.handleIntent(getIntent(), this)) {
				finish();
			}
		}catch(Exception e) {
			// A failure inside handleIntent is only logged, and the activity is not finished on
			// this path.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		//处理小程序返回，得到extMsg
		if(resp.getType() == 19){
			WXLaunchMiniProgram.Resp response = (WXLaunchMiniProgram.Resp)resp;
			String extMsg = response.extMsg;
			DialogHelper.loadVxFiles();
		}
		// The type-19 branch does not return, so a mini-program response also reaches this switch.
		// With ERR_OK it is not a SendAuth.Resp, so it finishes without broadcasting.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			default:
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				//用户同意
				SendAuth.Resp response = resp instanceof SendAuth.Resp ? (SendAuth.Resp)resp : null;
				String code= null;
				if(response != null){
					code = response.code;
					Intent it = new Intent();
					it.setAction("weChatBroadcast");//标识符，别的页面通过这个标识符来接收这个广播
					// Restricting the intent to this package keeps the authorization code from
					// reaching receivers in other apps.
					it.setPackage(getPackageName());
					Bundle wobundle = new Bundle();
					wobundle.putString("code", code);
					it.putExtras(wobundle);
					sendBroadcast(it);//发送广播
				}
				finish();
				break;
		}
	}
}
