/*
 * Shows the detail of one record, named by the "docid" and "uuid" intent extras, as header fields
 * above three tabbed fragments. initDate reads the extras, creates the data manager and the date
 * format, and requests the detail URL. ApiResult events come in on the main thread through
 * EventBus and are dispatched by their message action. A detail result fills the header and builds
 * the fragments, and a delayed handler message then adds the first one. Tab taps recolour the
 * labels and hide or show fragments, while attachment and bank results go only to the fragment
 * whose tab is current.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.hrext.api.ApiResult;
import com.dorrafen.psa.activity.hrextempreqhlist.data.HrextempDataManager;
import com.dorrafen.psa.activity.hrext.ui.AttachListFragment;
import com.dorrafen.psa.activity.hrext.ui.BankListFragment;
import com.dorrafen.psa.activity.hrext.ui.EducationListFragment;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempMsgModel;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempeducationModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HrextempMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on that
     * thread's looper. Message 100 is sent by initFragments with a 500 ms delay and is removed by
     * selectFragment or Destroy before it can fire.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // 初始化完成后显示第一个Fragment
                getSupportFragmentManager().beginTransaction().add(R.id.contant_frg_main, fragments.get(0)).commitAllowingStateLoss();
                // currentFragment must be set here, because selectFragment hides currentFragment
                // when switching tabs.
                currentFragment = fragments.get(0);
                updateTabColors(0);
            }
        }
    };

    /**
     * Label texts come from ResourceCache in setLabels; educationLabel, attachLabel and bankLabel
     * also act as the tab buttons.
     */
    protected TextView laborTypeLabel, entityLabel, dateLabel, unitPriceLabel, educationLabel, attachLabel, bankLabel;
    protected TextView extcateDescText, entityDescText, dateText, billText;
    protected LinearLayout clickLayout, fragmentBgLayout;
    protected View bgView;

    protected HrextempDataManager presenter;
    /**
     * Never null once getIntentData has run with an intent, because a missing extra becomes "".
     */
    protected String docId, uuid;
    /**
     * First entry of the detail list; null until a success result arrives, and passed as is to the
     * header screen.
     */
    protected HrextempMsgModel model;
    protected List<HrextempeducationModel> educationList;
    /**
     * Read from the "config" preferences, or "" when the key is absent, and handed to DateUtil for
     * both dates.
     */
    protected String dateFormat;

    /**
     * The fragment shown now; selectFragment hides it before showing another, so it must be set
     * whenever a fragment is first added.
     */
    protected Fragment currentFragment = null;
    protected Fragment selectedFragment;
    /**
     * Order is fixed: 0 education, 1 attachments, 2 bank accounts. handleDataSyn casts by these
     * indexes, and the list stays empty until bindModel runs.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    /**
     * Tells which tab is selected, so list results for tabs that are not shown are dropped.
     */
    protected int currentIndex = 0;

    private void bindModel(List<HrextempMsgModel> list) {
        // A null or empty result leaves the views and the fragments as they are.
        if (list == null || list.size() == 0) {
            return;
        }
        model = list.get(0);

        navBarLayout.setTitle(model.getName());

        // Example: category "A" and gender "M" show as "A(M)".
        extcateDescText.setText(model.getExtcatedesc() + "(" + model.getGender() + ")");
        entityDescText.setText(model.getEntitydesc());
        // If formatting throws, the date text keeps its previous value.
        try {
            dateText.setText(DateUtil.formatDate(this, model.getStartdate(), dateFormat) + " ~ " +
                    DateUtil.formatDate(this, model.getEnddate(), dateFormat));
        } catch (Exception e) {

        }

        // Example: rate "100" and method "Hour" show as "100/Hour".
        billText.setText(model.getBillrate() + "/" + model.getBillmethoddesc());

        educationList = model.getEducationlist();

        initFragments();
    }

    private void loadData() {
        // The docid and uuid are added as query parameters through UrlBuilder's token-aware
        // builder.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(HrextempMsgActivity.this, ApiResult.detailUrl, "docid", docId, "uuid", uuid);

        presenter.loadMessages(url);
    }

    private void initPresenter() {
        presenter = new HrextempDataManager(this);

        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).
                getString("dateformat", "");
    }

    private void initFragments() {
        fragments.add(new EducationListFragment());
        fragments.add(new AttachListFragment());
        fragments.add(new BankListFragment());

        // All three fragments share this one Bundle. The cast requires the education list from the
        // model to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("docid", docId);
        bundle.putString("uuid", uuid);
        bundle.putSerializable("data", (Serializable) educationList);
        fragments.get(0).setArguments(bundle);
        fragments.get(1).setArguments(bundle);
        fragments.get(2).setArguments(bundle);
        // The first fragment is added only when this message fires, unless a tab tap removes it
        // first.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    private void setLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);

        laborTypeLabel.setText(resourceCache.getLocalizedString(R.string.APP_LaborType));
        entityLabel.setText(resourceCache.getLocalizedString(R.string.ProjChange_Entity));
        dateLabel.setText(resourceCache.getLocalizedString(R.string.APP_StartEndDate));
        unitPriceLabel.setText(resourceCache.getLocalizedString(R.string.APP_SUnitPrice));
        educationLabel.setText(resourceCache.getLocalizedString(R.string.Me_Education));
        attachLabel.setText(resourceCache.getLocalizedString(R.string.BidManage_Attach));
        bankLabel.setText(resourceCache.getLocalizedString(R.string.APP_BankAccount));
    }

    private void getIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra becomes "" so the URL parameters are never null.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
        }
    }

    private void setClickListeners() {
        clickLayout.setOnClickListener(this);
        educationLabel.setOnClickListener(this);
        attachLabel.setOnClickListener(this);
        bankLabel.setOnClickListener(this);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle datas) {

    }

    @Override
    protected void Destroy() {
        // Dropping pending messages stops the delayed fragment add from running after teardown.
        // Unregistering pairs with the register call in findViewById.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * 选择Fragment方法
     */
    public void selectFragment(int i) {
        // An out-of-range index changes nothing, and so does any index before initFragments has
        // filled the list.
        if (i < 0 || i >= fragments.size()) {
            return;
        }
        // A tab chosen by the user replaces the pending initial display.
        handler.removeMessages(100);
        currentIndex = i;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        selectedFragment = fragments.get(i);

        // Tapping the tab that is already shown starts no transaction.
        if (currentFragment != selectedFragment) {
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            // A fragment is added to the container the first time it is shown; later it is only
            // shown again, because switching hides it and never removes it.
            // commitAllowingStateLoss lets the commit proceed even after state has been saved.
            if (!selectedFragment.isAdded()) {
                fragmentTransaction.add(R.id.contant_frg_main, selectedFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.show(selectedFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = selectedFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hrextemp_msg_layout;
    }

    @Override
    protected void findViewById() {
        // Registration happens as the views are set up, so results posted after this point reach
        // onDataSynEvent.
        EventBus.getDefault().register(this);

        laborTypeLabel = (TextView) findViewById(R.id.tv_extcatedescres);
        extcateDescText = (TextView) findViewById(R.id.tv_extcatedesc);
        entityLabel = (TextView) findViewById(R.id.tv_entitydescres);
        entityDescText = (TextView) findViewById(R.id.tv_entitydesc);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateText = (TextView) findViewById(R.id.tv_date);
        unitPriceLabel = (TextView) findViewById(R.id.tv_billres);
        billText = (TextView) findViewById(R.id.tv_bill);
        educationLabel = (TextView) findViewById(R.id.tv_educationres);
        attachLabel = (TextView) findViewById(R.id.tv_attachres);
        bankLabel = (TextView) findViewById(R.id.tv_bankres);
        clickLayout = (LinearLayout) findViewById(R.id.ll_click);
        fragmentBgLayout = (LinearLayout) findViewById(R.id.ll_fragmentbg);
        bgView = findViewById(R.id.view_bg);

        // Both calls dereference the views, so they must follow the lookups above.
        setClickListeners();
        setLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Extras are read first because loadData puts docId and uuid in the URL, and the presenter
        // must exist before loadData calls it.
        getIntentData();
        initPresenter();
        loadData();
    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        // Stored so that bindModel can later set the title to the record's name.
        this.navBarLayout = nav;
        nav.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_click:
                // Passes the current model, which is still null if the detail result has not
                // arrived.
                HrextempMsgHeaderActivity.start(this, model);
                break;
            case R.id.tv_educationres:
                // Tab taps switch no fragment if the detail result has not yet created the
                // fragments.
                updateTabColors(0);
                selectFragment(0);
                break;
            case R.id.tv_attachres:
                updateTabColors(1);
                selectFragment(1);
                break;
            case R.id.tv_bankres:
                updateTabColors(2);
                selectFragment(2);
                break;
            default:
                break;
        }
    }

    /**
     * MAIN delivery lets handleDataSyn touch views directly. Null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApiResult result) {
        if (result == null) {
            return;
        }

        handleDataSyn(result);
    }

    public static void start(Context context, String docId, String uuid) {
        Intent intent = new Intent(context, HrextempMsgActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    private void handleDataSyn(ApiResult result) {
        String action = result.getMessage();
        // A detail success binds the list. Attachment and bank results are forwarded only while
        // their tab is selected; otherwise they are dropped.
        if (TextUtils.equals(action, ApiResult.msgSuccessAction)) {
            bindModel((List<HrextempMsgModel>) result.getValue());
        } else if (TextUtils.equals(action, ApiResult.msgAttachSuccessAction)) {
            if (currentIndex == 1) {
                AttachListFragment attachListFragment = (AttachListFragment)fragments.get(1);
                attachListFragment.onAttachListLoaded(result);
            }
        } else if (TextUtils.equals(action, ApiResult.msgBankSuccessAction)) {
            if (currentIndex == 2) {
                BankListFragment bankListFragment = (BankListFragment)fragments.get(2);
                bankListFragment.onBankListLoaded(result);
            }
        }
    }

    /**
     * Index 0 uses the plain background colour and hides bgView, while 1 and 2 use the drawable
     * background and show it. Any other index changes nothing.
     */
    private void updateTabColors(int index) {
        if (index == 0) {
            educationLabel.setTextColor(this.getResources().getColor(R.color.q_blue));
            attachLabel.setTextColor(this.getResources().getColor(R.color.black));
            bankLabel.setTextColor(this.getResources().getColor(R.color.black));
            fragmentBgLayout .setBackgroundResource(R.color.gloable_bgColor);
            bgView.setVisibility(View.GONE);
        } else if (index == 1) {
            educationLabel.setTextColor(this.getResources().getColor(R.color.black));
            attachLabel.setTextColor(this.getResources().getColor(R.color.q_blue));
            bankLabel.setTextColor(this.getResources().getColor(R.color.black));
            fragmentBgLayout .setBackgroundResource(R.drawable.timesheet_detailtop_values);
            bgView.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            educationLabel.setTextColor(this.getResources().getColor(R.color.black));
            attachLabel.setTextColor(this.getResources().getColor(R.color.black));
            bankLabel.setTextColor(this.getResources().getColor(R.color.q_blue));
            fragmentBgLayout .setBackgroundResource(R.drawable.timesheet_detailtop_values);
            bgView.setVisibility(View.VISIBLE);
        }
    }
}
