/*
 * Shows the detail of one pending request and lets the user publish-sign or reject it, then step
 * to the next pending item without going back to the list. initDate reads the preferences and the
 * launching intent, then requestDetail fetches the record and bindDetail fills the views and
 * builds the bottom buttons from its status. Sign and reject go through approvePresenter, whose
 * result comes back through onFailure2. On that path updateBottomButtons drops the handled item
 * from mainList and then shows a Next button, fetches another page through loadMainPage, or
 * broadcasts a refresh and closes. mainList, position, total and start are state shared by
 * updateBottomButtons, loadMainPage and openNextItem.
 */
package com.dorrafen.psa.activity.indepapps.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.loan.upload.LoanAttachUploader;
import com.dorrafen.psa.activity.indepapps.model.IndepappsDetailModel;
import com.dorrafen.psa.activity.indepapps.model.IndepappsMainModel;
import com.dorrafen.psa.activity.journal.RichEditor;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that approvePresenter, which initParams creates with this
 * activity as its callback, can report sign and reject results back to onFailure2 and onResult.
 */
public class IndepappsDetailActivity extends BaseActivity implements View.OnClickListener,ResponseCallback{
	
    /**
     * Id of the request being shown; it goes into the detail URL and into each sign or reject
     * upload, and openNextItem replaces it when stepping forward.
     */
    protected String requestId;
    /**
     * Status taken from the last detail response; only "0" gets the sign and reject buttons and
     * attachment mode "0".
     */
    protected String indepStatus;
    /**
     * "1" makes an attachment required before signing and "2" hides the attachment area; any other
     * value shows the area without requiring a file.
     */
    protected String attachType;
    /**
     * Copied from the MqttMsg extra; when true, a handled item leaves through mqttBackBtn instead
     * of advancing in the list.
     */
    protected boolean mqttMsg;
    /**
     * Pattern read from the config preferences and passed to DateUtil.formatDate for the request
     * date.
     */
    protected String dateFormat;

    protected MoreAttachLayoutUtils attachLayout;
    protected LinearLayout bottomButtons;
    protected BottomButtonBar actionBar;
    protected TextView empNameView;
    protected TextView reqDateView;
    protected TextView projDescView;
    protected RichEditor contentEditor;
    
    protected AsyncHttpController requestHelper;
    protected LoanAttachUploader approvePresenter;
    /**
     * initParams replaces this empty list with the listmain extra, so it is null when that extra
     * is missing; updateBottomButtons and openNextItem check for that.
     */
    protected List<IndepappsMainModel> mainList = new ArrayList<>();

    /**
     * Offset for loadMainPage, set to mainList.size() just before a fetch so the new page follows
     * the items already held.
     */
    protected int start=0;
    protected int limit=12;
    /**
     * Server count of pending items, decremented as each item is handled so it stays comparable
     * with mainList.size().
     */
    protected int total;
    /**
     * Index in mainList of the item shown. It is never incremented: removing the handled item
     * shifts the following one into this same index.
     */
    protected int position;
    protected String detailPath="/app/tdl/indepdetail";
    
	/**
	 * The list is cast to Serializable, so a list type that does not implement it throws
	 * ClassCastException here.
	 */
	public static void open(Context context, String requestId, List<IndepappsMainModel> all, int position, int total) {
		Intent intent = new Intent(context, IndepappsDetailActivity.class);
		intent.putExtra("reqid", requestId);
		intent.putExtra("listmain", (Serializable) all);
		intent.putExtra("positionmain", position);
		intent.putExtra("totalmain", total);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.indep_detail_layout;
	}

	@Override
	protected void findViewById() {
		projDescView = (TextView) findViewById(R.id.tv_projdesc);
		empNameView = (TextView) findViewById(R.id.tv_empname);
		reqDateView = (TextView) findViewById(R.id.tv_reqdate);
		contentEditor = (RichEditor) findViewById(R.id.richEditor);
        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtons.setVisibility(View.VISIBLE);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts with an empty attachment list until bindDetail supplies the record's attachments.
        attachLayout.setAttachList("0", (List)null);
		// Disabled and unfocusable, so the rich content is shown read-only.
		contentEditor.setEnabled(false);
		contentEditor.setFocusable(false);
		// bindLabels
		bindLabels();
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// initParams must run first: requestDetail needs requestId and requestHelper, and
		// bindDetail uses actionBar.
		initParams();
		requestDetail();
	}

	@Override
	protected void initTitle(NavBarLayout mNavBarLayout) {
		navBarLayout = mNavBarLayout;
		navBarLayout.setTitle(R.string.Indep_NavTitleSingular);
		setupNavBar();
	}

    private void setupNavBar() {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // A true MqttMsg extra leaves through mqttBackBtn. Otherwise the list screen is
                // told to reload only when isRequestNetWork is set, which onFailure2 does after a
                // handled item.
                if(null != IndepappsDetailActivity.this.getIntent() &&
                        IndepappsDetailActivity.this.getIntent().getBooleanExtra("MqttMsg", false)) {
                    IndepappsDetailActivity.this.mqttBackBtn(IndepappsDetailActivity.this);
                } else {
                    if (isRequestNetWork) {
                        sendRefreshBroadcast();
                    }

                    IndepappsDetailActivity.this.finish();
                }
            }

        });
    }

	public BottomButtonBar.ButtonClickListener actionListener = new BottomButtonBar.ButtonClickListener()
	{
		@Override
		public void onButtonClick(View button)
		{
			// The id read here matches the second argument given to actionBar.addButton, so 12 is
			// publish-sign, 6 is reject and 7 is next.
			int type = ((ButtonTag) button.getTag()).getId();

			switch (type)
			{
				case 12:
					DialogHelper.getInstance().showOkCancelDialog(IndepappsDetailActivity.this,
							R.string.Indep_SignConfirmMsg,
							R.string.Message, 0, 0, null,
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// When attachments are required and none is attached,
									// confirming does nothing: no upload and no message.
									if( "1".equals(attachType) )//must
									{
										if( attachLayout.hasAttachments() )
										{
										    approvePresenter.uploadAttach(approvePresenter.signType, requestId, attachLayout);
										}
									}
									else
									{
									    approvePresenter.uploadAttach(approvePresenter.signType, requestId, attachLayout);
									}
								}
							}, false);
					break;

				case 6:
					DialogHelper.getInstance().showOkCancelDialog(IndepappsDetailActivity.this,
							R.string.Indep_RejectConfirmMsg,
							R.string.Message, 0, 0, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reject uploads with rejectType and, unlike signing, does not
                                    // check whether any attachment is present.
                                    approvePresenter.uploadAttach(approvePresenter.rejectType, requestId, attachLayout);
                                }
                            }, false);
					break;

				case 7:
					openNextItem();
					break;
			}

		}
	};

	/**
	 * Only the first record of the response is used; a null or empty list leaves the screen
	 * unchanged.
	 */
	private void bindDetail(List<IndepappsDetailModel> ud) {
		if (ud == null || ud.size() == 0)
			return;
		
		// Consumes every long press on the editor, so its default long-press handling does not
		// run.
		contentEditor.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				return true;
			}
		});
        
		IndepappsDetailModel detail = ud.get(0);
		navBarLayout.setTitle(detail.getTitle());
		attachType = detail.getAttachtype();
		detail.getEmpname();
		indepStatus = detail.getIndepstatus();

		boolean must = false;
		if( "1".equals(attachType) ) must = true;
		if( "2".equals(attachType) )//no attach
			attachLayout.setVisibility(View.GONE);
		else {
            attachLayout.setVisibility(View.VISIBLE);
            attachLayout.setAttachList("0", detail.getAttach());
        }

		// Both branches pick the mode the same way: "0" while the status is "0" and "2" for any
		// other status, with must passed along unchanged.
		if( detail.getAttach() != null && detail.getAttach().size() != 0 )
		{
			if( "0".equals(indepStatus) )//waiting for publish
				attachLayout.setModeAndRefresh("0", must);
			else
				attachLayout.setModeAndRefresh("2", must);
		}
		else
		{
			if( "0".equals(indepStatus) )//waiting for publish
				attachLayout.setModeAndRefresh("0", must);
			else
				attachLayout.setModeAndRefresh("2", must);
		}
        
        empNameView.setText(detail.getEmpname());
        projDescView.setText(detail.getProjdesc());
        // Any exception from setHtml is swallowed, so the fields after it are still filled.
        try{
			contentEditor.setHtml(detail.getContent());
		}catch (Exception e){}

        reqDateView.setText(DateUtil.formatDate(this, detail.getReqdate(), dateFormat));

        actionBar.setButtonClickListener(actionListener);

        // The buttons are rebuilt on each bind, so moving to the next item resets them to that
        // item's status.
        updateBottomButtons(true);
	}

	//get the detail request
	private void requestDetail()
    {
		// UrlBuilder adds reqid as the only query parameter next to detailPath.
		String detailUrl = UrlBuilder.getInstance().buildUrlWithToken(this, detailPath, "reqid", requestId);

        requestHelper.get(this, detailUrl, 1, true, false, new HaiResponseHandler() {
	        public void onHaiSuccess(Object responseJson) {

				try {
				    // Only code "2" is handled. Other codes and an empty datas array leave the
				    // view unchanged, and JSON errors are only logged.
				    if( "2".equals(((JSONObject) responseJson).getString("code")) )
                    {
                        JSONArray datas = ((JSONObject) responseJson).getJSONArray("datas");

                        if (datas != null && datas.length() > 0)
                        {
                            // fastjson maps each element of datas to an IndepappsDetailModel.
                            List<IndepappsDetailModel> ud = new ArrayList<IndepappsDetailModel>(JSON.parseArray(datas.toString(), IndepappsDetailModel.class));

                            bindDetail(ud);
                        }
                    }
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }
            public void onHaiSuccessOther(Object responseJson) {
            }
        });
	}
	@Override
	public void onResult(String successOrFail, String message, Object object) {
	}
	@Override
	public void onFailure2(String responseString, Object responseJson) {
		// Reached through ResponseCallback from approvePresenter; only a responseString of "0" is
		// acted on, and any other value is ignored.
		if(TextUtils.equals("0", responseString))
        {
            // Records that an item was handled, so leaving later by back or home broadcasts a
            // refresh to the list screen.
            isRequestNetWork = true;

            if (IndepappsDetailActivity.this.mqttMsg) {
                IndepappsDetailActivity.this.mqttBackBtn(IndepappsDetailActivity.this);
            } else {
                // false takes the advance path: drop the handled item, then show Next, fetch more,
                // or close.
                updateBottomButtons(false);
            }
        } 


	}

    //get the mainRequest list and save it
    private void loadMainPage()
    {
        // Pages through the same listPath as the list screen, using this activity's start and
        // limit and no filter.
        String listUrl = UrlBuilder.getInstance().buildUrlWithToken(this, IndepappsMainActivity.listPath, "start", ""+start, "limit", ""+limit);

        requestHelper.get(this, listUrl, 1, true, false, new HaiResponseHandler() {
            public void onHaiSuccess(Object responseJson) {
                try {
                    if ("2".equals(((JSONObject) responseJson).getString("code"))) {
                        String totalStr = ((JSONObject) responseJson).optString("total");
                        // Replaces total with the server's fresh count before the comparison
                        // against position below.
                        total = Integer.parseInt(totalStr);

                        JSONArray datas = ((JSONObject) responseJson).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<IndepappsMainModel> dl = new ArrayList<>(JSON.parseArray(datas.toString(), IndepappsMainModel.class));

                            mainList.addAll(dl);
                            // If the page still does not reach position, or the item there has no
                            // reqid, no Next button is shown.
                            if (position >= mainList.size()){
                                return;
                            }
                            if (TextUtils.isEmpty(mainList.get(position).getReqid()))
                            {
                                return;
                            }

                            //seach next item
                            bottomButtons.removeAllViews();
                            // Clears the container and shows only Next (id 7), which
                            // actionListener routes to openNextItem.
                            actionBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onHaiSuccessOther(Object responseJson) {
            }
        });
    }
    //update button
    private void updateBottomButtons(boolean publish)
    {
        // publish true builds the buttons from indepStatus after a detail load; false runs the
        // advance logic after a handled item.
        bottomButtons.removeAllViews();
        bottomButtons.setVisibility(View.VISIBLE);

        if( publish )
        {
            if( "0".equals(indepStatus) )//waiting for reject or publish
            {
                actionBar.addButton(R.string.Indep_PublishSign, 12, 0, R.color.White, 0);
                actionBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
            }
            else
            {
                bottomButtons.setVisibility(View.GONE);
            }
        }
        else
        {
            // Without a list snapshot there is nothing to advance to, so the list screen is
            // refreshed and this screen closes.
            if( null == mainList )
            {
                sendRefreshBroadcast();
                finish();
                return;
            }

            if( mainList.size() > position )
            {
                // Removes the handled item, so the following one slides into position; total drops
                // with it.
                mainList.remove(position);
                total--;
            }

            // e.g. 3 held, position 2, total 5: after the removal 2 are held and total is 4, so
            // start becomes 2 and the next page is fetched from offset 2.
            if(position >= mainList.size() && mainList.size() < total) {
                start = mainList.size();
                loadMainPage();
            }
            else if (position >= mainList.size() && mainList.size() >= total)
            {//jump to mainList

                // Every pending item has been handled: the list screen refreshes and this screen
                // closes.
                sendRefreshBroadcast();
                finish();
            }
            else if( position < mainList.size() )
                actionBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    //verify labels
    private void bindLabels() {
        TextView projDescres = (TextView) findViewById(R.id.tv_projdescres);
        TextView empNameres = (TextView) findViewById(R.id.tv_empnameres);
        TextView reqDateres = (TextView) findViewById(R.id.tv_reqdateres);
        
        // Each label is localized through ResourceCache and given a trailing colon.
        projDescres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project) + ":");
        empNameres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_manager) + ":");
        reqDateres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Indep_PublishDate) + ":");
	}

	//send main update broad
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // This action string matches the filter IndepappsMainActivity registers; on receipt it
        // resets paging and reloads.
        intent.setAction("IndepappsDetailActivity");
        this.sendBroadcast(intent);
    }
	
	private void initParams() {
        SharedPreferences sp = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Falls back to an empty string when no dateformat entry is stored.
        dateFormat = sp.getString("dateformat", "");

        // Wraps the bottomButtons container found in findViewById; updateBottomButtons clears that
        // container before adding buttons through actionBar.
        actionBar = new BottomButtonBar(this, bottomButtons);

        requestHelper = AsyncHttpController.getInstance(IndepappsDetailActivity.this);
        // Passing this as the callback routes sign and reject results to onFailure2 and onResult.
        approvePresenter = new LoanAttachUploader(this, requestHelper, this);

        Intent intent = getIntent();
        if(intent != null) {
            // A missing reqid extra becomes an empty string.
            requestId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") :"";
            mqttMsg = intent.getBooleanExtra("MqttMsg", false);

            //such as click next
            mainList = (List<IndepappsMainModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);

        }

    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, unlike IndepappsMainActivity, which returns true and adds its action in
        // setBroadcaseFilter.
        return false;
    }

    @Override
    protected void oonReceive(String actionStr, int result, Bundle dataBundle) {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 160 is forwarded to attachLayout.handleResult; data can be null, for
        // example when the user cancels.
        if( requestCode == 160 )
        {
            attachLayout.handleResult(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On a grant attachLayout.openAttach runs; on a denial a hint is shown only when the first
        // permission was WRITE_EXTERNAL_STORAGE.
        if( 100 == requestCode )
        {
            if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                attachLayout.openAttach(this);
            else if( permissions != null && permissions.length > 0 ) {
                // Guards against a null entry before the equals call.
                String permission = permissions[0] == null ? "" : permissions[0];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
            }
        }
    }

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) 
		{
	        // Handles back the same way as the home icon in setupNavBar.
	        if(null != IndepappsDetailActivity.this.getIntent() &&
					IndepappsDetailActivity.this.getIntent().getBooleanExtra("MqttMsg", false)) {
				IndepappsDetailActivity.this.mqttBackBtn(IndepappsDetailActivity.this);
			} else {
	            if (isRequestNetWork) {
	                sendRefreshBroadcast();
	            }
	            
	            IndepappsDetailActivity.this.finish();
	        }

		}
		return false;
	}

    public void openNextItem()
    {
        // Leaves the screen unchanged when there is no list snapshot, when position is past the
        // end, or when that item has no reqid.
        if( null == mainList )
            return;

        if( position < mainList.size() )//next item
        {
            if (TextUtils.isEmpty(mainList.get(position).getReqid()))
                return;

            requestId = mainList.get(position).getReqid();
            // Reloads the detail, and bindDetail then rebuilds the buttons for the new item's
            // status.
            requestDetail();
        }
    }
}
