/*
 * Shows one training-application document for approval and lets the user approve, reject, transfer
 * or move on to the next pending document. initDate builds a URL from docId and asks
 * TrainDataLoader for the entries, and the results come back as ApproveResult events on the main
 * thread. showEntry then fills the header views, sets the nav-bar and bottom buttons, and shows
 * the members or contents fragment. Approve and reject go through ApproveAllHelper2, whose
 * onResult calls refreshActions with requestSuccess false; that drops the handled document from
 * the local list and then offers "next", loads another page, or closes. The EventBus registration
 * in findViewById is paired with the unregister in Destroy.
 */
package com.dorrafen.psa.activity.train.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.train.TrainUrls;
import com.dorrafen.psa.activity.train.approveresult.ApproveResult;
import com.dorrafen.psa.activity.train.entry.TrainEntryAltFragment;
import com.dorrafen.psa.activity.train.entry.TrainEntryFragment;
import com.dorrafen.psa.activity.train.model.TrainEntryModel;
import com.dorrafen.psa.activity.train.model.TrainModel;
import com.dorrafen.psa.activity.train.request.TrainDataLoader;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainEntryActivity extends BaseActivity implements View.OnClickListener, ApproveAllHelper2.ResultListener {
    protected TrainEntryModel entryModel;
    protected LinearLayout topLayout;
    protected List<TrainModel> trainList;
    protected TextView proposerLabel;
    protected TextView employeeNameView;
    protected TextView courseLabel;
    protected TextView courseView;
    protected TextView periodLabel;
    protected TextView periodView;
    protected EditText contentText;
    protected LinearLayout membersLayout;
    protected TextView membersLabel;
    protected LinearLayout contentsLayout;
    protected TextView contentsLabel;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtons;
    protected int position;
    protected int total;
    protected int currentTab = 0;
    protected FragmentManager fragmentManager;
    protected TrainEntryAltFragment membersFragment;
    protected TrainEntryFragment contentsFragment;
    protected TrainDataLoader dataLoader;
    protected List<TrainModel> selectedList;
    protected String docId;
    protected String dateFormat;
    protected String tid;
    protected String showTransfer;
    protected String approverId;
    protected boolean mqttMsg;
    protected boolean needReload = false;

    protected Loan_ParseData loanData = new Loan_ParseData();

    protected ApproveAllHelper2 approveDocs;

    /**
     * Main-thread message switch: 100 builds the tab fragment after the delay set in showEntry,
     * and 1028 and 1029 carry the approval-trail list or an error string for the handler that
     * refreshActions passes to loanData.requestTrailData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages once finishing, so the delayed fragment build and any dialog never
            // touch an activity that is closing.
            if (isFinishing()) return;
            switch (msg.what) {
                case 100:
                    showFragment();
                    break;
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List trailData = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trailData, TrainEntryActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    // A non-String obj or a failure while showing the dialog is swallowed, and the
                    // error is then not shown.
                    try {
                        if (null != msg.obj) {
                            String err = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(TrainEntryActivity.this, R.string.error, err, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.train_entry_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int result, Bundle data) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (mqttMsg){ //MQTT消息
                mqttBackBtn(this);
            }else {
                refreshActions(null, false);
            }
        }
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;
        navBarLayout.setTitle(R.string.ToDo_TrainSingular);
        setupHomeIcon();
    }

    @Override
    protected void findViewById() {
        // Subscribes onDataSynEvent; the matching unregister is in Destroy.
        EventBus.getDefault().register(this);

        proposerLabel = (TextView) findViewById(R.id.tv_empnameres);
        employeeNameView = (TextView) findViewById(R.id.tv_empname);
        courseLabel = (TextView) findViewById(R.id.tv_courseres);
        courseView = (TextView) findViewById(R.id.tv_course);
        periodLabel = (TextView) findViewById(R.id.tv_periodres);
        periodView = (TextView) findViewById(R.id.tv_period);
        contentText = (EditText) findViewById(R.id.et_content);
        // The description field is display-only.
        contentText.setEnabled(false);
        membersLayout = (LinearLayout) findViewById(R.id.ll_members);
        membersLabel = (TextView) findViewById(R.id.tv_membersres);
        contentsLayout = (LinearLayout) findViewById(R.id.ll_contents);
        contentsLabel = (TextView) findViewById(R.id.tv_contentsres);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        topLayout = (LinearLayout) findViewById(R.id.ll_top);

        initLabels();
        setClickListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        getIntentData();
        // An empty string is the default when no date format is stored, and that value is what
        // DateUtil.formatDate receives.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // The helper is created for the training-application type, and its approve and reject
        // outcomes arrive in onResult.
        approveDocs = new ApproveAllHelper2(TrainEntryActivity.this, null, ApproveAllHelper2.trainingApplication);
        approveDocs.setResultListener(this);

        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtons.setButtonClickListener(buttonClickListener);
        dataLoader = new TrainDataLoader(this);
        // The first load uses the docid extra, which getIntentData turns into "" when it is
        // absent.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, TrainUrls.trainEntryUrl,"docid", docId);
        dataLoader.loadTrainEntries(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 carries the chosen approver. emp stays null when no approverInfo is
        // returned and becomes "" when it has no approver. The submission reuses the comment
        // stored in approverId together with the single-item selectedList.
        if (requestCode == 6) {
            if (data == null) return;
            Bundle extras = data.getExtras();
            ApproverInfo approverInfo = extras.getParcelable("approverInfo");
            String emp = null;
            if (approverInfo != null) {
                if (approverInfo.getApprover() == null) {
                    emp = "";
                } else {
                    emp = approverInfo.getApprover();
                }
            }
            approveDocs.submitApprove(approverId, selectedList, emp);
        }
    }

    private void initLabels() {
        ResourceCache cache = ResourceCache.getInstance(TrainEntryActivity.this);
        proposerLabel.setText(cache.getLocalizedString(R.string.proposer));
        courseLabel.setText(cache.getLocalizedString(R.string.Train_Course));
        periodLabel.setText(cache.getLocalizedString(R.string.Train_Period));
        membersLabel.setText(cache.getLocalizedString(R.string.Train_Emps));
        contentsLabel.setText(cache.getLocalizedString(R.string.Train_CoursePlan));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // trainList is null when the caller sent no "listmain" extra. position indexes into it,
        // and total is the overall pending count that refreshActions uses to decide whether to
        // page.
        docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        trainList = (List<TrainModel>) intent.getSerializableExtra("listmain");
        position = intent.getIntExtra("positionmain", 0);
        total = intent.getIntExtra("totalmain", 0);
        mqttMsg = intent.getBooleanExtra("MqttMsg", false);
    }

    private void setClickListeners() {
        membersLayout.setOnClickListener(this);
        contentsLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    private void updateTabs() {
        //根据tab切换显示不同的内容
        if (entryModel == null || entryModel.getMembers().size() <= 0) {
            currentTab = 1;
            membersLabel.setTextColor(getResources().getColor(R.color.greay));
            contentsLabel.setTextColor(getResources().getColor(R.color.q_blue));

            membersLayout.setEnabled(true);
            contentsLayout.setEnabled(false);
            membersLayout.setVisibility(View.GONE);
            return;
        }

        membersLayout.setVisibility(View.VISIBLE);
        if (currentTab == 0) {
            membersLabel.setTextColor(getResources().getColor(R.color.q_blue));
            contentsLabel.setTextColor(getResources().getColor(R.color.greay));

            membersLayout.setEnabled(false);
            contentsLayout.setEnabled(true);
        } else if (currentTab == 1) {
            membersLabel.setTextColor(getResources().getColor(R.color.greay));
            contentsLabel.setTextColor(getResources().getColor(R.color.q_blue));

            membersLayout.setEnabled(true);
            contentsLayout.setEnabled(false);
        }
    }

    private void showEntry(List<TrainEntryModel> models) {
        // Only the first returned model is shown. selectedList gets a single TrainModel built from
        // its tid, empname and docid, and that is the payload for approve and reject.
        if (null == models || models.size() == 0) return;
        entryModel = models.get(0);
        selectedList = new ArrayList<>();

        TrainModel model = new TrainModel();
        model.setTid(entryModel.getTid());

        model.setName(entryModel.getEmpname());
        model.setDocid(entryModel.getDocid());
        selectedList.add(model);

        // tid and showTransfer decide in refreshActions which bottom buttons appear: tid "0" hides
        // the bar and showTransfer "0" hides the transfer button.
        tid = entryModel.getTid();
        showTransfer = entryModel.getShowtransfer();

        employeeNameView.setText(entryModel.getEmpname());
        courseView.setText(entryModel.getCourse());

        // If either date fails to format, the period view keeps its previous text.
        try {
            String from = DateUtil.formatDate(this, entryModel.getSdate(), dateFormat);
            String to = DateUtil.formatDate(this, entryModel.getEdate(), dateFormat);
            periodView.setText(from + " ~ " + to);
        } catch (Exception e) {
        }

        contentText.setText(entryModel.getDocdesc());

        // 设置操作栏
        refreshActions(entryModel.getShowflow(), true);

        updateTabs();

        // After a "next" reload the live fragment for the current tab just gets its entries
        // replaced; otherwise the fragment is built after a 500 ms delay through handler
        // message 100.
        if (currentTab == 0 && needReload && membersFragment != null && membersFragment.isAdded()) {
            membersFragment.setEntries(entryModel.getMembers());
        } else if (currentTab == 1 && needReload && contentsFragment != null && contentsFragment.isAdded()) {
            contentsFragment.setEntries(entryModel.getContents());
        } else {
            handler.sendEmptyMessageDelayed(100, 500);
        }
        // Cleared so that only a load started by loadCurrentDocument reuses the existing fragment.
        needReload = false;
    }

    /**
     * Each call makes a new fragment for currentTab, passes the entry's members or contents as the
     * serializable "data" argument, and replaces the container. commitAllowingStateLoss lets the
     * delayed message 100 commit even after the state has been saved.
     */
    public void showFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (currentTab) {
            case 0://members
                membersFragment = new TrainEntryAltFragment();

                Bundle membersData = new Bundle();
                membersData.putSerializable("data", (Serializable) entryModel.getMembers());
                membersFragment.setArguments(membersData);

                transaction.replace(R.id.contant_frg_main, membersFragment).commitAllowingStateLoss();
                break;
            case 1://contents
                contentsFragment = new TrainEntryFragment();

                Bundle contentsData = new Bundle();
                contentsData.putSerializable("data", (Serializable) entryModel.getContents());
                contentsFragment.setArguments(contentsData);

                transaction.replace(R.id.contant_frg_main, contentsFragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    public void loadCurrentDocument() {
        // The flag is set before the guards, so it stays true even when nothing is loaded.
        needReload = true;

        if (trainList == null) return;
        if (position >= trainList.size()) return;
        if (TextUtils.isEmpty(trainList.get(position).getDocid())) return;

        // After refreshActions removes the handled document, the same position points at the next
        // one. For example, with [A, B, C] at position 1, approving B leaves [A, C], and "next"
        // loads C.
        docId = trainList.get(position).getDocid();
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, TrainUrls.trainEntryUrl, "docid", docId);
        dataLoader.loadTrainEntries(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // A tab switch recolours the tabs and always builds a fresh fragment instead of
            // reusing the old one.
            case R.id.ll_members:
                currentTab = 0;
                updateTabs();
                showFragment();
                break;
            case R.id.ll_contents:
                currentTab = 1;
                updateTabs();
                showFragment();
                break;
            case R.id.ll_top:
                if (entryModel != null) {
                    TrainHeaderActivity.launch(this, entryModel);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveResult event) {
        // DETAIL_ACTION carries the entries of one document for showEntry. APPROVE_DETAIL_ACTION
        // carries a further page of the pending list, requested by refreshActions.
        String action = event.getAction();
        if (TextUtils.equals(action, ApproveResult.DETAIL_ACTION)) {
            showEntry((List<TrainEntryModel>) event.getData());
        } else if (TextUtils.equals(action, ApproveResult.APPROVE_DETAIL_ACTION)) {
            List<TrainModel> models = (List<TrainModel>) event.getData();
            if (models == null || models.size() == 0) return;

            // The page is appended after the items already held. The "next" button (id 7) replaces
            // the bottom bar only if position now lands on an item with a docid.
            trainList.addAll(models);
            if (position >= trainList.size()) return;
            if (TextUtils.isEmpty(trainList.get(position).getDocid())) return;

            bottomButtonLayout.removeAllViews();
            bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }


    private void setupHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back behaves the same here as in onKeyDown: MQTT-opened screens use mqttBackBtn,
                // and the others notify the list and finish.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){
                    mqttBackBtn(TrainEntryActivity.this);
                }else {
                    notifyRefresh();
                    finish();
                }
            }
        });
    }

    public void notifyRefresh() {
        // The list screen gets the "TRAINENTRYACTIVITY" broadcast only if an approval, rejection
        // or transfer succeeded on this screen.
        if (isRequestNetWork) {
            mySendBroadcast("TRAINENTRYACTIVITY", 0, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(TrainEntryActivity.this);
            } else {
                notifyRefresh();
                finish();
            }
        }
        // Returns false for every key, including back after finish has already been called.
        return false;
    }

    /**
     * Sets no "MqttMsg" extra, so screens started this way take the normal back path.
     */
    public static void launch(Context context, String docId, List<TrainModel> models, int position, int total) {
        Intent intent = new Intent(context, TrainEntryActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("listmain", (Serializable) models);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    /**
     * Two jobs: the nav-bar trail button, which is shown unless showFlow is "0" (onResult passes
     * "0"; the transfer path passes null), and the bottom buttons. A requestSuccess of true means
     * an entry has just loaded, and false means the current document has just been handled.
     */
    public void refreshActions(String showFlow, boolean requestSuccess) {
        if (navBarLayout == null) {
            navBarLayout.setDoneTextView(0, null);
        } else if ("0".equals(showFlow)) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loanData.requestTrailData(handler, docId,
                            TrainEntryActivity.this);
                }
            });

        }

        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (requestSuccess) {
            // A tid of "0" leaves nothing to act on, so the bar is hidden. Otherwise the button
            // ids are 5 for approve, 6 for reject and 8 for transfer.
            if (!"0".equals(tid)) {
                bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

                if (!"0".equals(showTransfer)) {
                    bottomButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a local list there is nothing to step to, so the screen closes.
            if (trainList == null) {
                notifyRefresh();
                finish();
                return;
            }
            // total drops along with the list, so the paging check below compares counts of items
            // still pending.
            if (trainList.size() > position) {
                //审批完成后移除当前的对象，本地list
                trainList.remove(position);
                total--;
            }
            // Example: size 12, total 20, position 11. After the removal, size is 11 and total is
            // 19; since 11 >= 11 and 11 < 19, the next page is requested from start=11. With total
            // 12 instead, both counts become 11 and the screen finishes. With position 3, the
            // "next" button appears.
            if (position >= trainList.size() && trainList.size() < total) {
                // load the next page of the list
                int currentSize = trainList.size();
                // The page starts at the current size so it continues after the held items; its
                // result comes back as APPROVE_DETAIL_ACTION.
                String listUrl = UrlBuilder.getInstance().buildUrlWithToken(this, TrainUrls.trainListUrl, "start", currentSize + "", "limit", "12");
                dataLoader.loadTrainList(listUrl, false);
            } else if (position >= trainList.size() && trainList.size() >= total) {
                notifyRefresh();
                finish();
            } else if (position < trainList.size()) {
                bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    @Override
    public void onResult(Object arg0) {
        String result = arg0.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            approverId = "";
            isRequestNetWork = true;
            if (mqttMsg){ //MQTT消息
                mqttBackBtn(this);
            }else {
                refreshActions("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
            approverId = "";
            isRequestNetWork = true;
            if (mqttMsg){ //MQTT消息
                mqttBackBtn(this);
            }else {
                refreshActions("0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * Tag ids match those given to addButton: 5 is approve, 6 is reject, 7 is next and 8 is
     * transfer.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View button) {
            ActionTag tag = (ActionTag) button.getTag();
            switch (tag.getId()) {
                case 5://submit approve
                    DialogHelper.getInstance().showCommentDialog(TrainEntryActivity.this, null, null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog's input text, or "" when it is null, is kept in
                                    // approverId and sent as the comment.
                                    approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    approveDocs.submitApprove(approverId, selectedList, "");
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            },
                            false, true);
                    break;
                case 6://reject
                    DialogHelper.getInstance().showCommentDialog(TrainEntryActivity.this, null, null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    approveDocs.rejectDocs(approverId, selectedList);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            },
                            false, true);
                    break;
                case 7://next
                    loadCurrentDocument();
                    break;
                case 8://transfer
                    // oonReceive handles the transfer-done action once the transfer completes.
                    TransferChooseNameActivity.start(TrainEntryActivity.this, tid, "");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // This is the only action this screen listens for; registerReceiver returns true so the
        // filter is used.
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }
}
