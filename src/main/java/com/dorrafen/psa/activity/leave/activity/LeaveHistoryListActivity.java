/*
 * Lists the user's past leave requests with a search box and a filter popup, leaving loading and
 * paging to a LeaveHistoryPresenter created in findViewById. The activity writes the presenter's
 * filter fields filterText, type and dateRange, then calls reloadFirstPage when a filter is
 * committed. The popup is rebuilt on each open from the presenter's current type list and date
 * range, so choices made without saving still show next time. Broadcasts from the entry screen and
 * EventBus events trigger reloads, and an approver picked under request code 18 submits the
 * selected request.
 */
package com.dorrafen.psa.activity.leave.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.adapter.BidTypeAdapter;
import com.dorrafen.psa.activity.bidmanage.model.BidManageTypeModel;
import com.dorrafen.psa.activity.leave.event.LeaveEvent;
import com.dorrafen.psa.activity.leave.presenter.LeaveHistoryPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveHistoryListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the list and refresh views assigned in findViewById; initDate calls init on it, so
     * findViewById must have run first.
     */
    protected LeaveHistoryPresenter historyController;
    protected EditText searchEdit;
    protected LinearLayout clearButton;
    protected BidTypeAdapter typeAdapter;
    protected RecyclerView typeRecyclerView;
    protected TextView saveTextView;
    protected TextView allDateTextView;
    protected TextView oneYearTextView;
    protected TextView sixMonthTextView;
    protected TextView threeMonthTextView;
    protected TextView twoMonthTextView;
    protected TextView oneMonthTextView;
    protected TextView cancelTextView;
    /**
     * A new popup is made on every open, and the view fields below are rebound to the newest one.
     */
    protected PopupWindow filterPopup;
    protected TextView typeTextView;
    protected TextView dateTextView;
    protected String finishLabel;
    /**
     * Read in initFilterViews before updateDateButtonStyles uses them.
     */
    protected int selectedColor;
    protected int normalColor;

    @Override
    protected int getLayoutId() {
        return R.layout.leave_history_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        historyController.init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.Leave);
        bindFilterButton();
    }

    /**
     * The list is cast to Serializable, so a non-serializable List implementation fails with
     * ClassCastException; an ArrayList passes.
     */
    public static void start(Context context, List<LeaveCollectBean> list) {
        Intent intent = new Intent(context, LeaveHistoryListActivity.class);
        intent.putExtra("mainlist", (Serializable) list);
        context.startActivity(intent);
    }

    private void bindFilterButton() {
        navBarLayout.setDoneImageViewMore(R.drawable.finder_new, 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup(v);
            }
        });
    }

    /**
     * Dims the window to 0.7 while the popup is open; the dismiss listener restores 1.0 however
     * the popup closes, including through save and reset.
     */
    private void showFilterPopup(View anchorView) {
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        View popupView = getLayoutInflater().inflate(R.layout.leave_more, null, false);
        initFilterViews(popupView);
        filterPopup = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setAnimationStyle(R.style.AnimFade2);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        filterPopup.showAsDropDown(anchorView);
        setWindowAlpha(0.7f);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initFilterViews(View popupView) {
        typeTextView = (TextView) popupView.findViewById(R.id.tv_typeres);
        typeRecyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView_type);
        dateTextView = (TextView) popupView.findViewById(R.id.tv_dateres);
        allDateTextView = (TextView) popupView.findViewById(R.id.tv_dateall);
        oneYearTextView = (TextView) popupView.findViewById(R.id.tv_dateoneyear);
        sixMonthTextView = (TextView) popupView.findViewById(R.id.tv_datemonth6);
        threeMonthTextView = (TextView) popupView.findViewById(R.id.tv_datemonth3);
        twoMonthTextView = (TextView) popupView.findViewById(R.id.tv_datemonth2);
        oneMonthTextView = (TextView) popupView.findViewById(R.id.tv_datemonth1);
        cancelTextView = (TextView) popupView.findViewById(R.id.tv_cancel);
        saveTextView = (TextView) popupView.findViewById(R.id.tv_save);

        ResourceCache cache = ResourceCache.getInstance(this);
        finishLabel = cache.getLocalizedString(R.string.finish);
        typeTextView.setText(cache.getLocalizedString(R.string.customer_types));
        dateTextView.setText(cache.getLocalizedString(R.string.Leave_DateRange));
        allDateTextView.setText(cache.getLocalizedString(R.string.journal_all));
        oneYearTextView.setText(cache.getLocalizedString(R.string.Leave_RangeYear));
        sixMonthTextView.setText(cache.getLocalizedString(R.string.Leave_RangeMonth6));
        threeMonthTextView.setText(cache.getLocalizedString(R.string.Leave_RangeMonth3));
        twoMonthTextView.setText(cache.getLocalizedString(R.string.Leave_RangeMonth2));
        oneMonthTextView.setText(cache.getLocalizedString(R.string.Leave_RangeMonth1));
        cancelTextView.setText(cache.getLocalizedString(R.string.reset_equ));

        allDateTextView.setOnClickListener(this);
        oneYearTextView.setOnClickListener(this);
        sixMonthTextView.setOnClickListener(this);
        threeMonthTextView.setOnClickListener(this);
        twoMonthTextView.setOnClickListener(this);
        oneMonthTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);

        selectedColor = getResources().getColor(R.color.q_blue);
        normalColor = getResources().getColor(R.color.black);

        initTypeList();

        // 同步类型默认高亮
        for (BidManageTypeModel typeModel : historyController.typeList) {
            typeModel.setSelect(false);
            if (TextUtils.equals(historyController.type, typeModel.getType())) {
                typeModel.setSelect(true);
            }
        }

        updateDateButtonStyles();
        // The save label is the localized finish text followed by the literal "(2)", whatever
        // filters are set.
        saveTextView.setText(finishLabel + "(2)");
    }

    private void initTypeList() {
        typeAdapter = new BidTypeAdapter(this, historyController.typeList);
        // Flexbox constants: row direction, wrapping onto new lines, items centred across each
        // line and packed at the line start.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this, 0);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setAlignItems(2);
        layoutManager.setJustifyContent(0);
        typeRecyclerView.setLayoutManager(layoutManager);
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        typeAdapter.setOnItemActionListener(new BidTypeAdapter.ItemActionListener() {
            @Override
            public void onItemLongClick(Object item, int position, String action) {
                // 不需要处理长按
            }

            @Override
            public void onItemClick(Object item, int position, String action) {
                // Single selection: the tapped type is stored in the presenter at once, but the
                // list reloads only on save.
                BidManageTypeModel typeModel = (BidManageTypeModel) item;
                historyController.type = typeModel.getType();
                for (BidManageTypeModel bean : historyController.typeList) {
                    bean.setSelect(false);
                }
                typeModel.setSelect(true);
                typeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets all six date buttons to grey, then highlights the one matching dateRange: "0" all,
     * "1" one year, "2" six months, "3" three, "4" two, "5" one month. Any other value leaves none
     * highlighted.
     */
    private void updateDateButtonStyles() {
        allDateTextView.setTextColor(normalColor);
        oneMonthTextView.setTextColor(normalColor);
        twoMonthTextView.setTextColor(normalColor);
        threeMonthTextView.setTextColor(normalColor);
        sixMonthTextView.setTextColor(normalColor);
        oneYearTextView.setTextColor(normalColor);

        allDateTextView.setBackgroundResource(R.drawable.task_greay);
        oneMonthTextView.setBackgroundResource(R.drawable.task_greay);
        twoMonthTextView.setBackgroundResource(R.drawable.task_greay);
        threeMonthTextView.setBackgroundResource(R.drawable.task_greay);
        sixMonthTextView.setBackgroundResource(R.drawable.task_greay);
        oneYearTextView.setBackgroundResource(R.drawable.task_greay);

        if (TextUtils.equals(historyController.dateRange, "0")) {
            allDateTextView.setTextColor(selectedColor);
            allDateTextView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(historyController.dateRange, "1")) {
            oneYearTextView.setTextColor(selectedColor);
            oneYearTextView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(historyController.dateRange, "2")) {
            sixMonthTextView.setTextColor(selectedColor);
            sixMonthTextView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(historyController.dateRange, "3")) {
            threeMonthTextView.setTextColor(selectedColor);
            threeMonthTextView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(historyController.dateRange, "4")) {
            twoMonthTextView.setTextColor(selectedColor);
            twoMonthTextView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(historyController.dateRange, "5")) {
            oneMonthTextView.setTextColor(selectedColor);
            oneMonthTextView.setBackgroundResource(R.drawable.task_blue);
        }
    }

    /**
     * Handed to the presenter; message 1028 with a list opens the approval-trail dialog, and a
     * null list is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1028:
                    if (message.obj == null) {
                        return;
                    }
                    List beanList = (List) message.obj;
                    DialogHelper.getInstance().showApproveTrail(beanList, LeaveHistoryListActivity.this);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        // The presenter is created before its list and refresh views are assigned, and it holds
        // messageHandler for messages such as 1028.
        historyController = new LeaveHistoryPresenter(this, messageHandler);
        historyController.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        historyController.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_imgClear);
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.Leave_LeaveType) + "    ";
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
        bindSearchListeners();
    }

    private void bindSearchListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search on the keyboard trims the text and reloads; returning false lets the
                // default editor action handling run too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    historyController.filterText = searchEdit.getText().toString().trim();
                    historyController.reloadFirstPage();
                }
                return false;
            }
        });
    }

    @Override
    protected void oonReceive(String action, int progress, Bundle extras) {
        // Any of the three actions reloads the first page, so submits and edits made from the
        // entry screen show up here.
        if (action.equals("leav_holiday_submit") || TextUtils.equals("LEAVEENTRYACTIVITY", action) || TextUtils.equals("LEAVECREATEFRAGMENT", action)) {
            historyController.reloadFirstPage();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("leav_holiday_submit");
        filter.addAction("LEAVEENTRYACTIVITY");
        filter.addAction("LEAVECREATEFRAGMENT");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data is ignored; otherwise the approver from "approverInfo" is sent with the
        // presenter's selectedReqid as a "submit" request.
        if (requestCode == 18) {
            Intent resultIntent = data;
            if (resultIntent == null) {
                return;
            }
            AppgrousModel model = (AppgrousModel) resultIntent.getExtras().getSerializable("approverInfo");
            String approver = model.getApprover();
            historyController.requestAction(this, historyController.selectedReqid, "submit", approver, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears the type, sets the date range to "0" (all), reloads at once and closes
            // the popup, unlike date taps, which only restyle.
            case R.id.tv_cancel:
                historyController.type = "";
                historyController.dateRange = "0";
                historyController.reloadFirstPage();
                filterPopup.dismiss();
                break;

            case R.id.tv_datemonth1:
                // Date taps store the code and restyle the buttons; the list reloads only when
                // save is tapped.
                historyController.dateRange = "5";
                updateDateButtonStyles();
                break;

            case R.id.tv_datemonth2:
                historyController.dateRange = "4";
                updateDateButtonStyles();
                break;

            case R.id.tv_datemonth3:
                historyController.dateRange = "3";
                updateDateButtonStyles();
                break;

            case R.id.tv_datemonth6:
                historyController.dateRange = "2";
                updateDateButtonStyles();
                break;

            case R.id.tv_dateall:
                historyController.dateRange = "0";
                updateDateButtonStyles();
                break;

            case R.id.tv_dateoneyear:
                historyController.dateRange = "1";
                updateDateButtonStyles();
                break;

            case R.id.ll_imgClear:
                // Clearing sets filterText to "" and reloads; the clear button is hidden directly
                // as well as by the watcher.
                searchEdit.getText().clear();
                clearButton.setVisibility(View.INVISIBLE);
                historyController.filterText = searchEdit.getText().toString().trim();
                historyController.reloadFirstPage();
                break;

            case R.id.tv_save:
                // Applies the stored type and date range; search text is left as it is.
                historyController.reloadFirstPage();
                filterPopup.dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LeaveEvent event) {
        // Unlike LeaveEntryActivity, every event is forwarded with no tab check.
        historyController.handleEvent(event);
    }

    /**
     * Shows the clear button only when the trimmed text is non-empty, so "  " keeps it hidden.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String term = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(term)) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // empty
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // empty
        }
    };

    /**
     * Alpha applies to the whole activity window: 0.7 dims it behind the popup and 1.0 restores
     * it.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
}
