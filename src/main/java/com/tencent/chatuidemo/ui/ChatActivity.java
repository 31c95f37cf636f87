/*
 * Hosts a ChatFragment that receives this activity's intent extras, and logs in to the IM server
 * on every create.
 */
package com.tencent.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.tencent.chatuidemo.IMparseData;
import com.tencent.chatuidemo.tuikit.ChatFragment;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

public class ChatActivity extends Activity {

	/**
	 * Static handle to the live instance; it is cleared in onDestroy.
	 */
	public static ChatActivity instance = null;
	private ChatFragment mChatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		IMparseData.getInstance().loginToServer(PSAApplication.getInstance(),"1",null);


		instance = this;
		Bundle data = getIntent().getExtras();
		mChatFragment = new ChatFragment();
		mChatFragment.setArguments(data);
		getFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;

		// Clears the static face-name lists in FaceManager so that they do not carry over to the
		// next chat screen.
		FaceManager.nameList.clear();
		FaceManager.nameNList.clear();
		FaceManager.nameSendList.clear();
	}
}
