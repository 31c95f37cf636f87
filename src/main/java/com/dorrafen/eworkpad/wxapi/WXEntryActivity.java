package com.dorrafen.eworkpad.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat SDK callbacks; every response path calls finish, so the activity never stays on
 * screen after handling one.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
    /*
	 * 微信登陆回调
	 */
	
	@Override  
    public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);  

		    
		//微信SDK需要Activity处理回调  
		try {
			// handleIntent returning false means the intent was not a WeChat callback, so the
			// activity closes at once.
			if (!PSAApplication.wxApi.handleIntent(this.getIntent(), this)) {
	        	finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
              
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp ) {
		// Mini-program launch responses are handled here and do not reach the errCode switch below.
		if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProgramResp.extMsg;
			DialogHelper.loadVxFiles();
			finish();
			return;
		}
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 玩家不同意授权
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: // 玩家取消授权
			finish();
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT: // 微信版本不支持
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK: // 登陆成功
			// Only SendAuth responses may reach this cast; any other ERR_OK response type throws
			// ClassCastException here.
			SendAuth.Resp auth = (SendAuth.Resp) resp; 
			if (auth != null) {
				String code = auth.code;
				Intent intent = new Intent();
				// The auth code is handed on by a broadcast limited to this app's package with action "weChatBroadcast";
				// a receiver must register for that exact action and read the "code" extra.
				intent.setAction("weChatBroadcast");
				intent.setPackage(getPackageName());
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}

}
