/*
 * Screen listing the user's overtime applications, with most list work handed to
 * OvertimeApplicationListController. findViewById creates the controller and registers for
 * EventBus, so it must run before initDate, the click handlers or any event that touches the
 * controller. initDate starts the controller and, after 500 ms, cancels any open CalendarDialog
 * through mHandler. Search text, the date-range popup, context-menu actions, EventBus events and
 * the two listed broadcasts all write controller fields such as filterText, dateRange or docId.
 * They then call resetAndReload or submitWithApprover. Destroy unregisters from EventBus, pairing
 * with the register call.
 */
package com.dorrafen.psa.activity.overtime_application;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.CalendarDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OvertimeApplicationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds list state and network actions; its public fields are written directly by this
     * activity before each reload or submit.
     */
    private OvertimeApplicationListController controller;

    private FloatingActionMenu filterMenu;
    protected LinearLayout clearButton;
    protected EditText searchEdit;

    /**
     * Rebuilt every time the filter icon is tapped, so it always refers to the most recent popup.
     */
    protected PopupWindow filterPopup;
    protected TextView dateResultText;
    protected TextView dateAllText;
    protected TextView dateOneYearText;
    protected TextView dateMonth6Text;
    protected TextView dateMonth3Text;
    protected TextView dateMonth2Text;
    protected TextView dateMonth1Text;
    protected TextView cancelText;
    protected TextView saveText;
    /**
     * Text colors for the selected and unselected date buttons, read in initFilterMenuViews.
     */
    protected int selectedColor;
    protected int normalColor;
    /**
     * Localized "finish" text used to build the save button label.
     */
    protected String finishLabel;

    /**
     * Handles only code 10000; messages that arrive after the activity starts finishing are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (OvertimeApplicationActivity.this.isFinishing()) {
                return;
            }
            if (msg.what == 10000) {
                try {
                    // CalendarDialog.instance is a static reference; any failure while cancelling
                    // it is swallowed so the list screen keeps running.
                    if (CalendarDialog.instance != null) {
                        CalendarDialog.instance.cancel();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for EventBus here, so Destroy must run to unregister; the controller is created
     * before its views are attached.
     */
    @Override protected void findViewById() {
        EventBus.getDefault().register(this);

        controller = new OvertimeApplicationListController(this);
        
        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        clearButton = (LinearLayout) findViewById(R.id.ll_imgClear);
        searchEdit = (EditText) findViewById(R.id.et_search);

        filterMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        filterMenu.setVisibility(View.VISIBLE);
        // The menu button opens the controller's detail list and then closes the menu with
        // animation.
        filterMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                controller.openDetailList();
                filterMenu.close(true);
            }
        });

        bindSearchListeners();
    }

    /**
     * Starts the controller's loading, then after 500 ms posts message 10000 to cancel a calendar
     * dialog that may still be open.
     */
    @Override protected void initDate(Bundle savedInstanceState) {
        controller.initialize();

        mHandler.postDelayed(new Runnable() {

            @Override public void run() {
                mHandler.sendEmptyMessage(10000);
            }
        }, 500);
    }

    @Override protected void initTitle(NavBarLayout navBar_lay) {
        navBarLayout = navBar_lay;
        navBarLayout.setTitle(R.string.overtime_title);
        navBarLayout.setHomeAsUp(this);
        bindNavButton();
    }

    /**
     * Only the approver request is handled, and only when data is present; a null result such as a
     * cancelled picker is ignored, and super is always called.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OvertimeEvent.REQUEST_APPROVER) {
            if (data == null) {
                return;
            }
            controller.handleApproverResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Date buttons change only dateRange and its highlight; the list reloads only on clear, reset
     * or save.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            // Clearing the text also fires searchWatcher, which hides the button too; the filter
            // is emptied and the list reloads from the start.
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                clearButton.setVisibility(View.INVISIBLE);
                controller.filterText = "";
                controller.resetAndReload();
                break;
            // Range codes: "1" one year, "2" six months, "3" three months, "4" two months, "5" one
            // month, "0" all.
            case R.id.tv_dateoneyear:
                controller.dateRange = "1";
                refreshDateFilterStyles();
                break;
            case R.id.tv_datemonth6:
                controller.dateRange = "2";
                refreshDateFilterStyles();
                break;
            case R.id.tv_datemonth3:
                controller.dateRange = "3";
                refreshDateFilterStyles();
                break;
            case R.id.tv_datemonth2:
                controller.dateRange = "4";
                refreshDateFilterStyles();
                break;
            case R.id.tv_datemonth1:
                controller.dateRange = "5";
                refreshDateFilterStyles();
                break;
            case R.id.tv_dateall:
                controller.dateRange = "0";
                refreshDateFilterStyles();
                break;
            // Reset returns the range to "0" (all) but keeps the typed search text, then reloads
            // and closes the popup.
            case R.id.tv_cancel:
                controller.filterText = searchEdit.getText().toString();
                controller.dateRange = "0";
                controller.resetAndReload();
                filterPopup.dismiss();
                break;
            // Save keeps the chosen range, takes the current search text, reloads and closes the
            // popup.
            case R.id.tv_save:
                controller.filterText = searchEdit.getText().toString();
                controller.resetAndReload();
                filterPopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Needs controller.selectedItem to be set before the menu opens; it supplies docId, and the
     * next approver is cleared so each action starts without one.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        controller.docId = controller.selectedItem.getDocid();
        controller.nextApproverId = "";
        switch (item.getItemId()) {
            // Ids 5, 6 and 7 must match those added in onCreateContextMenu; each sends a different
            // URL through the same submit path.
            case 5:
                controller.submitWithApprover(controller.submitUrl);
                break;
            case 6:
                controller.submitWithApprover(controller.deleteUrl);
                break;
            case 7:
                controller.submitWithApprover(controller.unsubmitUrl);
                break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Status "0" or "3" offers submit and delete, status "1" offers only unsubmit, and any other
     * status adds no items.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        controller.approvalStatus = controller.selectedItem.getStatus();
        if (controller.approvalStatus.equals("0") || controller.approvalStatus.equals("3")) {
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if (controller.approvalStatus.equals("1")) {
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Runs on the main thread so the controller can update views; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onDataSynEvent(OvertimeEvent event) {
        if (event == null) {
            return;
        }
        controller.handleEvent(event);
    }

    /**
     * Either of the two actions reloads the list with the current search text; dateRange is left
     * as it was.
     */
    @Override protected void oonReceive(String classname, int requestcode, Bundle bundle) {
        boolean needRefresh =
                classname.equals("OvertimeApplicationActivity") ||
                        classname.equals("OvertimeAppliDetailActivity");
        if (needRefresh) {
            controller.filterText = searchEdit.getText().toString();
            controller.resetAndReload();
        }
    }

    /**
     * These action names must match the class names checked in oonReceive.
     */
    @Override protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("OvertimeApplicationActivity");
        filter.addAction("OvertimeAppliDetailActivity");
    }

    /**
     * Returning true lets BaseActivity register the receiver with the filter above.
     */
    @Override protected boolean registerReceiver() {
        return true;
    }

    @Override protected int getLayoutId() {
        return R.layout.overtime_application_list_layout;
    }

    /**
     * The filter icon opens the date-range popup below the tapped view.
     */
    private void bindNavButton() {
        navBarLayout.setDoneImageViewMore(R.drawable.finder_new, 1, new View.OnClickListener() {
            @Override public void onClick(View v) {
                showFilterPopup(v);
            }
        });
    }

    /**
     * The watcher only toggles the clear button; a reload happens only on the keyboard search
     * action.
     */
    private void bindSearchListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.filterText = searchEdit.getText().toString();
                    controller.resetAndReload();
                }
                // Returning false lets the keyboard go on with its default handling after the
                // search.
                return false;
            }
        });
    }

    /**
     * Runs for each new popup, so the date view fields always point at the current popup's views;
     * the type section is hidden.
     */
    private void initFilterMenuViews(View v) {
        RecyclerView typeRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_type);
        TextView typeResultText = (TextView) v.findViewById(R.id.tv_typeres);
        typeResultText.setVisibility(View.GONE);
        typeRecyclerView.setVisibility(View.GONE);

        dateResultText = (TextView) v.findViewById(R.id.tv_dateres);
        dateAllText = (TextView) v.findViewById(R.id.tv_dateall);
        dateOneYearText = (TextView) v.findViewById(R.id.tv_dateoneyear);
        dateMonth6Text = (TextView) v.findViewById(R.id.tv_datemonth6);
        dateMonth3Text = (TextView) v.findViewById(R.id.tv_datemonth3);
        dateMonth2Text = (TextView) v.findViewById(R.id.tv_datemonth2);
        dateMonth1Text = (TextView) v.findViewById(R.id.tv_datemonth1);
        cancelText = (TextView) v.findViewById(R.id.tv_cancel);
        saveText = (TextView) v.findViewById(R.id.tv_save);

        ResourceCache resourceCache = ResourceCache.getInstance(OvertimeApplicationActivity.this);
        finishLabel = resourceCache.getLocalizedString(R.string.finish);
        dateResultText.setText(resourceCache.getLocalizedString(R.string.Leave_DateRange));
        dateAllText.setText(resourceCache.getLocalizedString(R.string.journal_all));
        dateOneYearText.setText(resourceCache.getLocalizedString(R.string.Leave_RangeYear));
        dateMonth6Text.setText(resourceCache.getLocalizedString(R.string.Leave_RangeMonth6));
        dateMonth3Text.setText(resourceCache.getLocalizedString(R.string.Leave_RangeMonth3));
        dateMonth2Text.setText(resourceCache.getLocalizedString(R.string.Leave_RangeMonth2));
        dateMonth1Text.setText(resourceCache.getLocalizedString(R.string.Leave_RangeMonth1));
        cancelText.setText(resourceCache.getLocalizedString(R.string.reset_equ));

        dateAllText.setOnClickListener(this);
        dateOneYearText.setOnClickListener(this);
        dateMonth6Text.setOnClickListener(this);
        dateMonth3Text.setOnClickListener(this);
        dateMonth2Text.setOnClickListener(this);
        dateMonth1Text.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // Colors are read here before refreshDateFilterStyles uses them to highlight the current
        // range.
        selectedColor = getResources().getColor(R.color.q_blue);
        normalColor = this.getResources().getColor(R.color.black);
        refreshDateFilterStyles();
        // The save label always reads finish followed by "(1)".
        saveText.setText(finishLabel + "(1)");
    }

    /**
     * Resets all six buttons to gray, then highlights the one matching dateRange; a null or
     * unknown value leaves all six gray.
     */
    private void refreshDateFilterStyles() {

        dateAllText.setTextColor(normalColor);
        dateMonth1Text.setTextColor(normalColor);
        dateMonth2Text.setTextColor(normalColor);
        dateMonth3Text.setTextColor(normalColor);
        dateMonth6Text.setTextColor(normalColor);
        dateOneYearText.setTextColor(normalColor);

        dateAllText.setBackgroundResource(R.drawable.task_greay);
        dateMonth1Text.setBackgroundResource(R.drawable.task_greay);
        dateMonth2Text.setBackgroundResource(R.drawable.task_greay);
        dateMonth3Text.setBackgroundResource(R.drawable.task_greay);
        dateMonth6Text.setBackgroundResource(R.drawable.task_greay);
        dateOneYearText.setBackgroundResource(R.drawable.task_greay);

        if (TextUtils.equals(controller.dateRange, "0")) {
            dateAllText.setTextColor(selectedColor);
            dateAllText.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(controller.dateRange, "1")) {
            dateOneYearText.setTextColor(selectedColor);
            dateOneYearText.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(controller.dateRange, "2")) {
            dateMonth6Text.setTextColor(selectedColor);
            dateMonth6Text.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(controller.dateRange, "3")) {
            dateMonth3Text.setTextColor(selectedColor);
            dateMonth3Text.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(controller.dateRange, "4")) {
            dateMonth2Text.setTextColor(selectedColor);
            dateMonth2Text.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(controller.dateRange, "5")) {
            dateMonth1Text.setTextColor(selectedColor);
            dateMonth1Text.setBackgroundResource(R.drawable.task_blue);
        }
    }

    /**
     * Builds a fresh focusable popup that fills the width, shows it below the anchor, and dims the
     * window until it is dismissed.
     */
    private void showFilterPopup(View view) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int windowHeight = windowManager.getDefaultDisplay().getHeight();
        View v = this.getLayoutInflater().inflate(R.layout.leave_more, null, false);
        initFilterMenuViews(v);
        filterPopup = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        filterPopup.setAnimationStyle(R.style.AnimFade2);// 搜索筛选的动画

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        filterPopup.showAsDropDown(view);
        setWindowAlpha(0.7f);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

    }

    /*
     *    设置/取消window 透明度
     *    透明 0.0f -- 1.0f不透明
     */
    public void setWindowAlpha(float f) {
        // Alpha ranges from 0.0 (fully transparent) to 1.0 (opaque); 0.7 is used while the popup
        // is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * Uses trimmed text, so spaces alone keep the clear button hidden; typing does not reload the
     * list.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void afterTextChanged(Editable s) {
            String search = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(search)) {
                clearButton.setVisibility(View.INVISIBLE);
            } else
                clearButton.setVisibility(View.VISIBLE);
        }
    };

}
