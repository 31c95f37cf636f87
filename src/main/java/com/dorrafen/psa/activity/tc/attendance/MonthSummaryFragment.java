/*
 * Shows a monthly attendance summary per employee in two side-by-side lists with linked horizontal
 * scrolling. onCreateView runs four setup steps in order: bind views, set column labels, build
 * adapters and load data, then attach adapters and listeners. loadSummary requests the month in
 * dateText from the server. setRecords refills the one list both adapters share. The previous and
 * next buttons shift the shown month by one before reloading. Tapping a row opens the employee's
 * attendance detail for that month.
 */
package com.dorrafen.psa.activity.tc.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceEmpActivity;
import com.dorrafen.psa.activity.tc.adapter.TcSummaryClickAdapter;
import com.dorrafen.psa.activity.tc.model.TcAttendanceSummaryModel;
import com.dorrafen.psa.activity.work_attendance.SyncHorizontalScrollView;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.app.ResourceCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthSummaryFragment extends Fragment implements View.OnClickListener {
	private TextView dateText;
	private TextView messageText;
	private TextView employeeNameText;
	private TextView dayCountText;
	private TextView rateText;
	private TextView lateTimeText;
	private TextView tardyTimeText;
	private TextView absenteeismText;
	private TextView outworkText;
	private TextView overtimeText;
	private TextView leaveTimeText;
	private LinearLayout prevButton;
	private LinearLayout nextButton;
	/**
	 * Both lists render rows from summaryList; the left adapter uses mode 0 and the right mode 1.
	 */
	private RecyclerView listLeft, listRight;
	private SyncHorizontalScrollView syncScrollView1;
	private SyncHorizontalScrollView syncScrollView2;
	private TcSummaryClickAdapter leftAdapter, rightAdapter;
	/**
	 * Single backing list shared by both adapters, so one refill keeps the two columns
	 * row-aligned.
	 */
	private List<TcAttendanceSummaryModel> summaryList = new ArrayList<>();
	/**
	 * Holds the first day of the month in which the screen was opened; onClick uses it to limit
	 * moving forward.
	 */
	private String currentDate;

	public MonthSummaryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same layout as the weekly summary; initViews shows its month header and hides the day
		// header.
		View view = inflater.inflate(R.layout.tc_summary_month, container, false);
		// The order matters: setupRecyclers attaches adapters that initData creates, and initData
		// needs the views from initViews.
		initViews(view);
		setLabels();
		initData();
		setupRecyclers();
		return view;
	}

	private void initData() {
		// Each scroll view is handed the other so the header row and the content rows move
		// together.
		syncScrollView1.setScrollView(syncScrollView2);
		syncScrollView2.setScrollView(syncScrollView1);
		Handler handler = new Handler();
		// After a short delay, puts the header back at its leftmost position once the views have
		// been laid out.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncScrollView1.scrollTo(0,0);
			}
		}, 500);
		leftAdapter = new TcSummaryClickAdapter(getActivity(), summaryList, 0);
		rightAdapter = new TcSummaryClickAdapter(getActivity(), summaryList, 1);
		currentDate = CommonUtils.getCurrentDate();
		// The first seven characters, the year and month, are what the screen shows and what
		// loadSummary sends as the period.
		dateText.setText(currentDate.substring(0, 7));
		// From here on currentDate is the first day of the current month, the bound checked when
		// the next button is pressed.
		currentDate = currentDate.substring(0, 7) + "-01";
		loadSummary();
	}

	private void setLabels() {
		ResourceCache cache = ResourceCache.getInstance(getActivity());
		employeeNameText.setText(cache.getLocalizedString(R.string.Employee));
		dayCountText.setText(cache.getLocalizedString(R.string.attendance_chuqin));
		rateText.setText(cache.getLocalizedString(R.string.attendance_chuqinlv));
		lateTimeText.setText(cache.getLocalizedString(R.string.lateTime));
		tardyTimeText.setText(cache.getLocalizedString(R.string.earlyTime));
		absenteeismText.setText(cache.getLocalizedString(R.string.TC_Absent));
		outworkText.setText(cache.getLocalizedString(R.string.workOutsideTravel));
		overtimeText.setText(cache.getLocalizedString(R.string.overTime));
		leaveTimeText.setText(cache.getLocalizedString(R.string.leaveTime));
	}


	private void setupRecyclers() {
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		listLeft.setAdapter(leftAdapter);
		listRight.setAdapter(rightAdapter);
		listLeft.setLayoutManager(new LinearLayoutManager(getContext()));
		listRight.setLayoutManager(new LinearLayoutManager(getContext()));
		listLeft.setNestedScrollingEnabled(false);
		listRight.setNestedScrollingEnabled(false);
		// A left-column tap opens the employee's detail screen with a fixed "1" selector and the
		// month being shown.
		leftAdapter.setItemClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object item, int position, String id) {
				TcAttendanceSummaryModel model = (TcAttendanceSummaryModel) item;
				TcAttendanceEmpActivity.start(getContext(), "1", model.getEmpid(),
						model.getEmpname(), "1",
						dateText.getText().toString());
			}

			@Override
			public void onItemLongClick(Object item, int position, String id) {
			}
		});
		// A right-column tap passes the id reported by the adapter, so the detail screen can open
		// on the tapped statistic.
		rightAdapter.setSummaryClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object item, int position, String id) {
				TcAttendanceSummaryModel model = (TcAttendanceSummaryModel) item;
				TcAttendanceEmpActivity.start(getContext(), "1", model.getEmpid(),
						model.getEmpname(), id,
						dateText.getText().toString());
			}

			@Override
			public void onItemLongClick(Object item, int position, String id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left:
				DialogHelper helper = DialogHelper.getInstance();
				// Appending "-01" turns the shown month into a full date for addMonths; the result
				// is cut back to year and month.
				String date = helper.addMonths(dateText.getText().toString() + "-01", -1);
				dateText.setText(date.substring(0, 7));
				loadSummary();
			break;
			case R.id.ll_right:
				DialogHelper helper2 = DialogHelper.getInstance();
				String date2 = helper2.addMonths(dateText.getText().toString() + "-01", 1);
				// Moving forward is gated by comparing the new month with currentDate; when the
				// check fails, a message dialog is shown instead and the month stays unchanged.
				if(CommonUtils.isDateNotBefore(currentDate, date2)){
					dateText.setText(date2.substring(0, 7));
					loadSummary();
				}else{
					DialogHelper.getInstance().showListDialog(
							getContext(),
							R.string.Message,
							ResourceCache.getInstance(getContext()).getLocalizedString(R.string.attendance_mouth_message),
							R.string.ok, null, false);
				}
			break;
		}
	}

	private void initViews(View view) {
		// The day header is hidden because this screen pages by month through ll_left and
		// ll_right.
		view.findViewById(R.id.ll_daytop).setVisibility(View.GONE);
		view.findViewById(R.id.ll_monthtop).setVisibility(View.VISIBLE);
		prevButton = (LinearLayout) view.findViewById(R.id.ll_left);
		nextButton = (LinearLayout) view.findViewById(R.id.ll_right);
		dateText = (TextView) view.findViewById(R.id.tv_date);
		messageText = (TextView) view.findViewById(R.id.tv_message);
		listLeft = (RecyclerView) view.findViewById(R.id.left_container_listview);
		listRight = (RecyclerView) view.findViewById(R.id.right_container_listview);
		syncScrollView1 = (SyncHorizontalScrollView) view.findViewById(R.id.title_horsv);
		syncScrollView2 = (SyncHorizontalScrollView) view.findViewById(R.id.content_horsv);
		employeeNameText = (TextView) view.findViewById(R.id.tv_empnameres);
		dayCountText = (TextView) view.findViewById(R.id.tv_daysres);
		rateText = (TextView) view.findViewById(R.id.tv_rateres);
		lateTimeText = (TextView) view.findViewById(R.id.tv_latetimesres);
		tardyTimeText = (TextView) view.findViewById(R.id.tv_tardytimesres);
		absenteeismText = (TextView) view.findViewById(R.id.tv_absenteeismtimesres);
		outworkText = (TextView) view.findViewById(R.id.tv_outworktimesres);
		overtimeText = (TextView) view.findViewById(R.id.tv_overtimesres);
		leaveTimeText = (TextView) view.findViewById(R.id.tv_leavetimesres);
	}

	//setRecords
	private void setRecords(List<TcAttendanceSummaryModel> records, String message){
		// Null or empty input empties the list; both adapters are notified because they share it.
		summaryList.clear();
		if(records != null && records.size() != 0){
			summaryList.addAll(records);
		}
		//刷新listview
		leftAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
	}


	//加载统计
	public void loadSummary() {
		// Type "1" asks for the monthly summary, and period is the year-month text now shown in
		// dateText.
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				getContext(), "/app/tc/newfinddeptlist",
				"type","1",
				"period",dateText.getText().toString());
		AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object result) {
				try {
					// Only code "2" updates the lists; an empty or missing datas array clears
					// them, and parse errors are printed and otherwise ignored.
					if("2".equals(((JSONObject)result).getString("code"))){
						String message = ((JSONObject)result).getString("workday");
						JSONArray data = ((JSONObject)result).getJSONArray("datas");
						if(data != null && data.length() > 0){
							List<TcAttendanceSummaryModel> records = new ArrayList<>(JSON.parseArray(data.toString(), TcAttendanceSummaryModel.class));
							setRecords(records, message);
						}else{
							setRecords(null, message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object result) {
			}
		});
	}


}
