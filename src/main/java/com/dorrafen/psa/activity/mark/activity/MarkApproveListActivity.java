/*
 * Shows a paged, searchable list of marks that are either waiting for approval or have failed, and
 * lets the user submit or reject the selected ones in bulk. MarkListPresenter holds the list, the
 * selection, the paging state and the view references; this activity fills in those references and
 * forwards user actions and events to it. The submit and reject buttons open a comment dialog and
 * then call presenter.approveAction, which reports back through onResult. Loaded pages arrive as
 * MarkEvent on the main thread. Leaving the screen broadcasts a reload request only when
 * pendingLoad was set.
 */
package com.dorrafen.psa.activity.mark.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.mark.model.MarkModel;
import com.dorrafen.psa.activity.mark.event.MarkEvent;
import com.dorrafen.psa.activity.mark.ui.MarkListPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarkApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {
	/**
	 * Created in findViewById; initTitle and every later callback dereference it, so they depend
	 * on findViewById having run first.
	 */
	protected MarkListPresenter    presenter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initTitle(NavBarLayout title) {
		presenter.navBar = title;
		
		// The sign "0" picks the to-do title; any other value, null included, picks the failed
		// title.
		if (TextUtils.equals("0", presenter.sign)) {//待办
			title.setTitle(R.string.ToDo_WinPlural);		
		}else {//不通过
			title.setTitle(R.string.ToDo_FailedPlural);
		}
		
		// Broadcasts before finishing, just as the back key does, so an earlier approval still
		// reaches the approve-all list.
		title.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            public void onClick(View v) {
                sendApproveAllBroadcast();
                finish();
            }
        });

	}

	@Override
	protected void findViewById() {
		// Needed for onDataSynEvent to receive MarkEvent; Destroy undoes it.
		EventBus.getDefault().register(this);
		presenter = new MarkListPresenter(this);
		// Submit and reject outcomes come back through onResult below.
		presenter.approveAction.setResultListener(this);


		presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

		presenter.bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// Visible from the start; onDataSynEvent hides it when a query returns nothing.
		presenter.bottomBar.setVisibility(View.VISIBLE);

		//搜索菜单
		presenter.searchEdit = (EditText) findViewById(R.id.et_search);
		presenter.clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
		// The hint names the two searchable fields, joined by a slash.
		String hint =ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		presenter.searchEdit.setHint(hint);
		presenter.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search restarts from an empty list, an empty selection and page 0, so results
				// from the old query never mix with the new one. Returning false leaves the
				// default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					presenter.refreshing =false;
					presenter.marks.clear();
					presenter.selectedMarks.clear();
					presenter.pageIndex=0;
					presenter.loadMarks();
				}
				return false;
			}
		});
		presenter.searchEdit.addTextChangedListener(searchWatcher);
		presenter.clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//点击晴空按钮
				// Clearing the text fires searchWatcher, which hides this button. The list is then
				// reset and reloaded without a filter, exactly as a search would be.
				presenter.searchEdit.getText().clear();
				presenter.refreshing =false;
				presenter.marks.clear();
				presenter.selectedMarks.clear();
				presenter.pageIndex=0;
				presenter.loadMarks();
			}
		});


	}

	/**
	 * Only toggles the clear button, so it is shown only while there is text to clear.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				presenter.clearButton.setVisibility(View.GONE);
			} else {
				//显示 search clearButton
				presenter.clearButton.setVisibility(View.VISIBLE);
			}
		}
	};


	@Override
	protected void initDate(Bundle SavedInstanceState) {
		// When the stored select value is "0", the presenter starts with the SelectAll label and
		// nothing selected. This must happen before initViews builds the views that use these
		// flags.
		if(TextUtils.equals("0",CommonUtils.getSelectValue((Context) this))){
			presenter.doneTextRes =R.string.SelectAll;
			presenter.allSelected = false;
    	}

		presenter.initViews();
		presenter.bottomMenu.setButtonClickListener(itemClickListener);
	}

	public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener(){
		@Override
		public void onButtonClick(View vw) {
			// Tag id 5 submits the selection and 6 rejects it; any other id does nothing.
			ActionTag tag = (ActionTag)vw.getTag();
			switch(tag.getId()){
                //send
                case 5:{
                    List<MarkModel> selectTickets= presenter.selectedMarks;
                    // With nothing selected, only a toast is shown and no dialog opens.
                    if (selectTickets == null || selectTickets.size() == 0) {
                        Toast.makeText(MarkApproveListActivity.this,ResourceCache.getInstance(MarkApproveListActivity.this).getLocalizedString(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DialogHelper.getInstance().showCommentDialog(MarkApproveListActivity.this, null,null,null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog text becomes the approval comment; a null input is stored
                            // as "".
                            presenter.sourceId = DialogHelper.getInstance().getInputText()==null?"":DialogHelper.getInstance().getInputText();

                            // Sends every currently selected mark with the comment; onResult
                            // receives the outcome.
                            presenter.approveAction.submitApprove(presenter.sourceId,presenter.selectedMarks,"");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },false,true);
                }
				    break;
                //reject
                case 6:{
                    List<MarkModel> selectTickets= presenter.selectedMarks;
                    if (selectTickets == null || selectTickets.size() == 0) {
                        Toast.makeText(MarkApproveListActivity.this,ResourceCache.getInstance(MarkApproveListActivity.this).getLocalizedString(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(MarkApproveListActivity.this, null,null,null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.sourceId = DialogHelper.getInstance().getInputText()==null?"":DialogHelper.getInstance().getInputText();

                            // Same flow as submit, but the selection is rejected instead.
                            presenter.approveAction.rejectDocs(presenter.sourceId,presenter.selectedMarks);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },false,true);
                }
           		    break;
			}
			
		};
	};

    /**
     *  Tells the approve-all list to reload when documents were submitted or rejected here.
     */
    public void sendApproveAllBroadcast() {
        // pendingLoad is set only by onResult or by a detail-screen broadcast, so leaving without
        // changes sends nothing.
        if (presenter.pendingLoad) {
            mySendBroadcast("APPROVE_ALL_LIST",0,null);
        }
    }

    @Override
    public void onResult(Object result) {
        // Set for every result, even an unrecognised status, so the approve-all list reloads on
        // exit.
        presenter.pendingLoad =true;
        String status = result.toString();
        // Status code 5 reloads the list from the first page. A successful approve or reject
        // instead removes the handled marks locally and clears the comment.
        if(ApproveAllHelper2.appDocsFailedCode5.equals(status)){
            //刷新列表
            presenter.resetPaging();
        }else if (ApproveAllHelper2.appDocsSuccess.equals(status)) {
            //继续选择
            presenter.sourceId = "";
            presenter.removeSelectedMarks();
        }else if(ApproveAllHelper2.rejectDocsSuccess.equals(status)){
            //继续选择
            presenter.sourceId = "";
            presenter.removeSelectedMarks();
        }
        Log.i("tag","OnApproveDocsListener");
    }

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);//反注册EventBus
	}






	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Results without data are ignored; the presenter dispatches the rest by requestCode.
		presenter.handleApproverResult(requestCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(MarkEvent event) {
		if (event == null) {
			return;
		}
		String type = event.getType();
		if (MarkEvent.TYPE_APPROVE_LIST.equals(type)) {
			// An empty result with an empty search box means nothing is left to approve, so the
			// screen broadcasts and closes. With a filter typed, it stays open with an empty list,
			// no bottom bar and no done text, so the search can be changed.
			if (event.getTotal()<1) {//查询结果为空
				if(presenter.searchEdit != null && TextUtils.isEmpty(presenter.searchEdit.getText().toString()))
				{
					sendApproveAllBroadcast();
					finish();
				}
				presenter.marks.clear();
				presenter.adapter.notifyDataSetChanged();
				presenter.bottomBar.setVisibility(View.GONE);
				presenter.navBar.setDoneTextView(0, null);
			}else {
				presenter.bottomBar.setVisibility(View.VISIBLE);
				// A non-empty page brings the bottom bar back and is handed to the presenter to
				// merge.
				presenter.onMarkEvent(event);
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back runs the same broadcast-then-finish path as the home icon.
	    if (keyCode == KeyEvent.KEYCODE_BACK ) {
            sendApproveAllBroadcast();
            finish();
	    }
	    return false;
	}
	
	@Override
	protected void oonReceive(String action, int respcode, Bundle bundle) {
		// A change made on the detail screen reloads the list and marks a pending reload for exit.
		if(action.equals("MARKDETAILACTVITY")){
			//刷新列表
			presenter.pendingLoad =true;
			presenter.resetPaging();
		}
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Subscribes to the one action that oonReceive reacts to.
		filter.addAction("MARKDETAILACTVITY");
	}

}
