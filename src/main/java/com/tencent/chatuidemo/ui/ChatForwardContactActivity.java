/*
 * Lets the user pick a conversation as the target for forwarding a message. The list is filled
 * asynchronously from ConversationManagerKit, and typing in the search box rebuilds a filtered
 * list and swaps the list view to a second adapter. Tapping a row broadcasts the message id,
 * target id and chat type, then closes the screen. "Create new chat" instead hands the message id
 * and source to the workmate picker.
 */
package com.tencent.chatuidemo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.PickWorkmateActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.tencent.chatuidemo.adapters.ChatForwardContactAdapter;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 聊天的转发消息的选择联系人页面
 * 
 *
 */
public class ChatForwardContactActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Static reference to the open instance, set in findViewById and cleared in Destroy.
	 */
	public static ChatForwardContactActivity chatforwardcontactactivity;
	private String huanxin_account="";// 环信账号
	private TextView tv_creatnewchat;//创建新聊天
	private TextView tv_recentlychat;//最近聊天
	private EditText query;//搜索框
	private ImageView search_clear;//清除
	private ListView lv_chatforward;//列表
	private ChatForwardContactAdapter adapter;//列表适配器
	private ChatForwardContactAdapter searchAdapter;//搜索适配器
	/**
	 * The full list is replaced by the provider's data source when loading succeeds; the search
	 * list is cleared and refilled in place, so searchAdapter always sees the current matches.
	 */
	private List<ConversationInfo> conversationList=new LinkedList<>();//列表数据源
	private List<ConversationInfo> conversationSearchList = new LinkedList<>();//搜索数据
	private String forward_msg_id="";//选中转发的消息id
	private String beFrom="";//跳转来源
	@Override
	protected int getLayoutId() {
		return R.layout.chatforwardcontactactivity_layout;
	}

	@Override
	protected void findViewById() {
		chatforwardcontactactivity=this;
		huanxin_account= CookieTool.getValue(PSAApplication.getInstance(), CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.imId, Context.MODE_MULTI_PROCESS);
		tv_creatnewchat=(TextView) findViewById(R.id.tv_creatnewchat);
		tv_recentlychat=(TextView) findViewById(R.id.tv_recentlychat);
		query=(EditText) findViewById(R.id.query);
		search_clear=(ImageView) findViewById(R.id.search_clear);
		lv_chatforward=(ListView) findViewById(R.id.lv_chatforward);
		tv_creatnewchat.setOnClickListener(this);
		search_clear.setOnClickListener(this);
		query.addTextChangedListener(TextChanged);
		adapter=new ChatForwardContactAdapter(ChatForwardContactActivity.this, R.layout.chatforwardacontactadapter_item, conversationList);
		lv_chatforward.setAdapter(adapter);
		searchAdapter=new ChatForwardContactAdapter(ChatForwardContactActivity.this, R.layout.chatforwardacontactadapter_item, conversationSearchList);
		lv_chatforward.setOnItemClickListener(this);
		tv_creatnewchat.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.IM_CreateNewChat));
		tv_recentlychat.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.IM_RecentChat));
		query.setHint(ResourceCache.getInstance(ChatForwardContactActivity.this).getLocalizedString(R.string.proj_search));

		// The adapter gets the provider directly. conversationList is reassigned to the same data
		// so that search filters the loaded conversations rather than the initial empty list.
		ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
			@Override
			public void onSuccess(Object data) {
				ConversationProvider dataProvider = (ConversationProvider) data;
				conversationList = dataProvider.getDataSource();
				adapter.setDataProvider(dataProvider);
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {

			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		Intent intent=getIntent();
		if (intent != null) {
			// Missing extras become empty strings, so both values are always non-null when they
			// are forwarded.
			forward_msg_id=intent.getStringExtra("forward_msg_id")==null?"":intent.getStringExtra("forward_msg_id");
			beFrom=intent.getStringExtra("beFrom")==null?"":intent.getStringExtra("beFrom");
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout=navBarLayout;
		navBarLayout.setTitle(R.string.sc_select);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_creatnewchat://创建新聊天，去选择联系人界面
			Intent intent = new Intent(ChatForwardContactActivity.this, PickWorkmateActivity.class);
			intent.putExtra("forward_msg_id",forward_msg_id);
			Bundle bundle = new Bundle();
			bundle.putString("befrom",beFrom);
			bundle.putBoolean("check_show",true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.search_clear:
			// Clearing the text fires afterTextChanged again, which switches the list back to the
			// full adapter.
			conversationSearchList.clear();
			search_clear.setVisibility(View.INVISIBLE);
			query.getText().clear();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected boolean registerReceiver() {
		return false;
	}
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		
	}
	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {

	}

	@Override
	protected void Destroy() {
		chatforwardcontactactivity=null;
	}

	// 搜索的输入框监听变换
	private TextWatcher TextChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable text) {
			// Matches are rebuilt from scratch on each edit. An empty query only hides the clear
			// button and restores the full adapter.
			conversationSearchList.clear();
			if (TextUtils.isEmpty(query.getText()
					.toString())) {
					search_clear.setVisibility(View.INVISIBLE);
			} else {
					search_clear.setVisibility(View.VISIBLE);
					if (conversationList != null) {
						int count = conversationList.size();
						for (int i = 0; i < count; i++) {
							ConversationInfo conv = conversationList.get(i);

							// 按会话显示名称匹配
							String nick = conv.getTitle() == null ? "" : conv.getTitle();
							String empname = "";
							// For one-to-one chats the search name is resolved from the id. The id
							// "admin" with title "admin" maps to the localized system-notification
							// label, and any other id uses the contact name from TelePhoneUtils.
							// Group chats keep their title.
							if (!conv.isGroup()) {
								String id = conv.getId() == null ? "" : conv.getId();
								if (!TextUtils.isEmpty(nick) && !TextUtils.isEmpty(id)) {
									if (nick.equals("admin") && id.equals("admin")) {
										nick = ResourceCache.getInstance(ChatForwardContactActivity.this).getLocalizedString(R.string.SystemNotification);
									} else {
										empname = TelePhoneUtils.getIntance().getPersonName(id);
										nick = empname;
									}
								}
							}

							// The match is a case-sensitive substring test against the raw query
							// text.
							if (nick.contains(query.getText()
									.toString())) {
								conversationSearchList.add(conv);
							}
						}
					}
			}
			lv_chatforward.setAdapter(TextUtils.isEmpty(text) ? adapter : searchAdapter);

		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			// The item comes from whichever adapter is active, so positions are correct in both
			// full and search mode.
			ConversationInfo conversationInfo = (ConversationInfo) lv_chatforward.getAdapter().getItem(position);

			Intent intent = new Intent();
			// The receiver of this broadcast does the actual forward. type tells group from
			// one-to-one targets, and identify is the conversation id.
			intent.setAction("FORWORD_MESSGAE_BROADCAST");
			intent.putExtra("forward_msg_id", forward_msg_id);
			intent.putExtra("identify",conversationInfo.getId());
			if(conversationInfo.isGroup()){
				intent.putExtra("type", TencentChatTool.CHATFORWARD_GROUP);
			}else{
				intent.putExtra("type", TencentChatTool.CHATFORWARD_C2C);
			}
			sendBroadcast(intent);

			ChatForwardContactActivity.this.finish();

	}


}
