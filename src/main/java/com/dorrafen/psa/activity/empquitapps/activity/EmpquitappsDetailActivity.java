/*
 * Shows one employee quit request read-only and lets the viewer approve, reject, reload or
 * transfer it. findViewById registers for EventBus and binds the views into an
 * EmpquitDetailFragment presenter. initDate then asks the presenter to load the detail, which
 * comes back as an EmpQuitEvent that fillDetail renders. Bottom-bar taps go through
 * tagClickListener to the presenter's approve handler, whose outcome returns in onResult, while a
 * finished transfer arrives as a broadcast in oonReceive. Each of these outcomes sets the
 * presenter's editable flag, which decides whether leaving the screen sends the
 * EmpquitappsDetailActivity broadcast.
 */
package com.dorrafen.psa.activity.empquitapps.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.empquit.callback.EmpQuitCallback;
import com.dorrafen.psa.activity.empquit.event.EmpQuitEvent;
import com.dorrafen.psa.activity.empquitapps.ui.EmpquitDetailFragment;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.empquitapps.EmpquitDetailModel;
import com.dorrafen.psa.model.empquitapps.EmpquitappsMainModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmpquitappsDetailActivity extends BaseActivity implements EmpQuitCallback, ApproveAllHelper2.ResultListener{
    /**
     * Holds the bound views, the approve list, the remark and the editable flag. It is created in
     * findViewById, and the other callbacks here use it without a null check.
     */
    protected EmpquitDetailFragment presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.empquit_detail_layout;
    }


    /**
     * Receives the replies to the trail request made from the nav bar's done button, which passes
     * this handler to presenter.parser.requestTrailData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Skips replies that arrive after the activity started finishing, so no dialog is
            // opened on a window that is going away.
            if (EmpquitappsDetailActivity.this.isFinishing())
                return;
            switch (msg.what) {
                // A reply for 1028 carries a list that is shown as the approval trail dialog; a
                // null payload only closes the progress dialog.
                case 1028:
                    dismissDialog();
                    if(msg.obj != null){
                        List trailAllViewList = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trailAllViewList,EmpquitappsDetailActivity.this);
                    }
                    break;
                // A reply for 1029 carries a String shown in an error dialog.
                case 1029:
                    dismissDialog();
                    try {
                        if (null != msg.obj) {
                            String des = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(EmpquitappsDetailActivity.this, R.string.error, des, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                        Log.i("tag", "");
                    }
                    break;
            }
        }
    };


    /**
     * Only the first record is used; onDataSynEvent calls this only with a non-empty list, so
     * get(0) cannot fail there.
     */
    private void fillDetail(List<EmpquitDetailModel> empquitappsMainModelList) {
        EmpquitDetailModel empquitappsMainModel = empquitappsMainModelList.get(0);
        EmpquitappsMainModel em = new EmpquitappsMainModel();
        em.setTid(empquitappsMainModel.getTid());
        em.setName(empquitappsMainModel.getName());
        // approveItems is cleared before the new record is added, so submit and reject always act
        // on this single record. A repeated load does not add a duplicate.
        presenter.approveItems.clear();
        presenter.approveItems.add(em);
        // detailText keeps the record's tid for the transfer chooser in tagClickListener and for
        // updateButtons.
        presenter.detailText = empquitappsMainModel.getTid();

        presenter.nameView.setText(empquitappsMainModel.getName());
        presenter.quitDateView.setText(DateUtil.formatDate(this, empquitappsMainModel.getQuitdate(),presenter.dateFormat));
        presenter.statusView.setText(LookupCache.getLookupValue(this,presenter.terminateReasons, empquitappsMainModel.getQuitreason()));
        presenter.remarkInput.setText(empquitappsMainModel.getNotes());
        presenter.attachmentLayout.setAttachList("2", empquitappsMainModel.getAttach());
        // The record's showtransfer value and true are passed on, so the presenter can decide
        // which bottom buttons to show for this record.
        presenter.updateButtons(presenter.detailText, empquitappsMainModel.getShowtransfer(), true);
    }


    /**
     * Dispatches on the ActionTag id of the tapped bottom button. Ids other than 5 to 8 are
     * ignored.
     */
    public BottomButtonBar.ButtonClickListener tagClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag)v.getTag();
            switch (tag.getId()) {
                case 5:
                    DialogHelper.getInstance().showCommentDialog(EmpquitappsDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null dialog input becomes an empty remark, so the approve handler
                            // never gets null.
                            presenter.remark = (DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText());
                            presenter.approveHandler.submitApprove(presenter.remark, presenter.approveItems, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(EmpquitappsDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.remark = (DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText());
                            presenter.approveHandler.rejectDocs(presenter.remark, presenter.approveItems);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7:
                    // Reloads the record through the presenter instead of opening a dialog.
                    presenter.loadCurrent();
                    break;
                case 8:
                    // Opens the transfer chooser for the current record's tid, which fillDetail
                    // stored in detailText.
                    TransferChooseNameActivity.start(EmpquitappsDetailActivity.this,presenter.detailText,"");
                    break;
            }
        }
    };


    @Override
    protected void Destroy() {
        // Pairs with the registration in findViewById, so this destroyed activity gets no more
        // EmpQuitEvents.
        EventBus.getDefault().unregister(this);
    }

    /**
     * In the MQTT case mqttBackBtn is called instead. Otherwise the broadcast goes out only when
     * editable was set by an approve, reject or transfer outcome.
     */
    public void sendBackBroadcast() {
        if (getIntent().getBooleanExtra("MqttMsg", false)) {
            mqttBackBtn(this);
        } else {
            if(presenter.editable){
                Intent intent = new Intent();
                intent.setAction("EmpquitappsDetailActivity");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void findViewById() {
        // Registration comes first, so the detail result that initDate's loadDetail posts can be
        // received.
        EventBus.getDefault().register(this);
        presenter = new EmpquitDetailFragment(this);
        presenter.nameView = findViewById(R.id.tv_name);
        presenter.quitDateView = findViewById(R.id.tv_quitdate);
        presenter.statusView = findViewById(R.id.tv_quitreason);
        presenter.remarkInput = findViewById(R.id.et_description);

        presenter.buttonContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);
        presenter.buttonContainer.setVisibility(View.VISIBLE);

        // The remark field only displays the stored notes. New remarks are entered in the comment
        // dialog.
        presenter.remarkInput.setEnabled(false);
        presenter.attachmentLayout= findViewById(R.id.moreAttachLayoutUtils);
        // applyLabels sets a hint on presenter.remarkInput, so it must run after that view is
        // bound above.
        applyLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter.init();
        // The detail is not returned here; it arrives later in onDataSynEvent.
        presenter.loadDetail();
        presenter.bottomBar.setButtonClickListener(tagClickListener);
        presenter.approveHandler.setResultListener(this);
        presenter.setPresenter(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBarLayout = navBar;
        navBarLayout.setTitle(R.string.EmpQuit_NavTitleSimple);
        setupNavBar();
    }

    @Override
    protected boolean registerReceiver() {
        // Together with setBroadcaseFilter and oonReceive, this opts in to the transfer-done
        // broadcast.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped; the others go to the presenter with their request
        // code.
        if(data == null)
            return;

        presenter.onActivityResult(requestCode,data);
    }

    private void applyLabels() {
        TextView nameText = findViewById(R.id.tv_nameres);
        TextView dateText = findViewById(R.id.tv_quitdateres);
        TextView reasonText = findViewById(R.id.tv_quitreasonres);

        nameText.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.empname));
        dateText.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.EmpQuit_Date));
        reasonText.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.EmpQuit_Reason));
        presenter.remarkInput.setHint(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.Comments));
    }

    private void setupNavBar() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
                new View.OnClickListener() {//返回

                    @Override
                    public void onClick(View v) {
                        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                            mqttBackBtn(EmpquitappsDetailActivity.this);
                        } else {
                            if(presenter.editable)
                                sendBackBroadcast();
                            finish();
                        }
                    }
                });
        navBarLayout.setDoneTextView(R.string.trail_title,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses presenter.reqId for the request, and the reply is handled by the
                        // handler above.
                        presenter.parser.requestTrailData(handler,presenter.reqId,EmpquitappsDetailActivity.this);
                    }
                });

    }

    /**
     * Delivered on the main thread, so fillDetail and the presenter can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EmpQuitEvent event) {
        if (event == null)
            return;

        String type = event.getType();
        if(EmpQuitEvent.TYPE_DETAIL_SUCCESS.equals(type)){
            List<EmpquitDetailModel> empquitDetailList = (List<EmpquitDetailModel>) event.getData();
            // A null or empty list leaves the current views as they are.
            if (empquitDetailList == null || empquitDetailList.size() == 0) {
                return;
            }
            fillDetail(empquitDetailList);
        }else{
            // Every event type other than a detail success is left to the presenter.
            presenter.handleEvent(event);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(EmpquitappsDetailActivity.this);
            } else {
                if(presenter.editable)
                    sendBackBroadcast();
                finish();
            }
        }
        // Back is handled above, but the method returns false for every key, back included.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty grantResults is treated as a denial. Denial only shows a toast for the
            // storage permission.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.attachmentLayout.openAttach(this);
                } else {
                    if (permissions != null && permissions.length > 0) {
                        // A null first permission is read as an empty string, so the equals check
                        // cannot throw.
                        String permission = permissions[0] == null ? "" : permissions[0];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this,
                                    ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void oonReceive(String action, int resCode, Bundle bundle) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            // editable is set before leaving, so a later back press or onComplete sends the back
            // broadcast.
            presenter.editable = true;
            if (getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(EmpquitappsDetailActivity.this);
            }else {
                // Passing empty values with false refreshes the bottom buttons now that the record
                // was handed over.
                presenter.updateButtons("", "", false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    public void onComplete() {
        sendBackBroadcast();
        finish();
    }

    public static void launch(Context context, String reqId, String sHOW_VIEW, List<EmpquitappsMainModel> lists, int position, int total) {
        Intent intent = new Intent(context,EmpquitappsDetailActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("sHOW_VIEW", sHOW_VIEW);
        // The list must be Serializable at runtime or this cast throws. No MqttMsg extra is set
        // here, so instances started this way take the non-MQTT back path.
        intent.putExtra("listmain", (Serializable) lists);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    @Override
    public void onResult(Object obj) {
        String msg = obj.toString();
        // Approve and reject successes are handled the same way: clear the remark, mark editable,
        // then either call mqttBackBtn or refresh the buttons with "0". Any other message only
        // reaches the log line below.
        if (ApproveAllHelper2.appDocsSuccess.equals(msg)) {
            presenter.remark = "";
            presenter.editable = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(EmpquitappsDetailActivity.this);
            } else {
                presenter.updateButtons("", "0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(msg)) {
            presenter.remark = "";
            presenter.editable = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(EmpquitappsDetailActivity.this);
            } else {
                presenter.updateButtons("", "0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }
}
