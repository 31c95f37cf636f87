/*
 * Shows a per-employee attendance summary for one chosen day, reusing the monthly summary layout
 * with its day header. onCreateView binds views, sets labels, loads the saved date format, builds
 * two adapters over one shared list and requests data, then attaches the adapters. The date text
 * is shown in the user's saved format. Tapping the date or its icon opens a calendar, capped at
 * today, that is fed the normalized date. A picked date is shown and triggers loadSummary, which
 * refills the shared list for both columns.
 */
package com.dorrafen.psa.activity.tc.attendance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.adapter.TcSummaryAdapter;
import com.dorrafen.psa.activity.tc.model.TcAttendanceSummaryModel;
import com.dorrafen.psa.activity.work_attendance.SyncHorizontalScrollView;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.app.ResourceCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekSummaryFragment extends Fragment implements View.OnClickListener, CalendarDialog.SelectionListener {
	private TextView dateText;
	private TextView employeeNameText;
	private TextView dayCountText;
	private TextView rateText;
	private TextView lateTimeText;
	private TextView tardyTimeText;
	private TextView absenteeismText;
	private TextView outworkText;
	private TextView overtimeText;
	private TextView leaveTimeText;
	private LinearLayout dateLayout;
	private ImageView dateIcon;
	private RecyclerView listLeft, listRight;
	private SyncHorizontalScrollView syncScrollView1;
	private SyncHorizontalScrollView syncScrollView2;
	private TcSummaryAdapter leftAdapter, rightAdapter;
	private List<TcAttendanceSummaryModel> summaryList = new ArrayList<>();
	/**
	 * Time of the last accepted date tap, kept as an int, used to ignore taps that follow within
	 * about a second.
	 */
	private int lastClick;
	/**
	 * User date format read from the "config" preferences; blank when none is saved.
	 */
	private String sysdcf;

	public WeekSummaryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The monthly layout is reused; initViews shows ll_daytop and hides ll_monthtop.
		View view = inflater.inflate(R.layout.tc_summary_month, container, false);
		initViews(view);
		setLabels();
		initData();
		setupRecyclers();
		return view;
	}

	private void initData() {
		// The format has to be loaded first, because formatting the initial date text below
		// depends on it.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", getActivity().MODE_MULTI_PROCESS);
		sysdcf = sharedPreferences.getString("dateformat", "");
		syncScrollView1.setScrollView(syncScrollView2);
		syncScrollView2.setScrollView(syncScrollView1);
		// The two scroll views are linked to each other; the delayed call resets the header to the
		// left once layout is done.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncScrollView1.scrollTo(0,0);
			}
		}, 500);
		// Both adapters share summaryList, with mode 0 for the left column and mode 1 for the
		// right.
		leftAdapter = new TcSummaryAdapter(getActivity(), summaryList, 0);
		rightAdapter = new TcSummaryAdapter(getActivity(), summaryList, 1);
		String currentDate = CommonUtils.getCurrentDate();
		// The screen opens on the current date, shown in the saved format; that displayed text is
		// later sent as the period.
		dateText.setText(DateUtil.formatDate(getContext(), currentDate, sysdcf));
		loadSummary();
	}

	private void setLabels() {
		ResourceCache cache = ResourceCache.getInstance(getActivity());
		employeeNameText.setText(cache.getLocalizedString(R.string.Employee));
		// In this layout the day-count and rate columns are relabeled to show clock-in and
		// clock-out times.
		dayCountText.setText(cache.getLocalizedString(R.string.clockTimeUp));
		rateText.setText(cache.getLocalizedString(R.string.clockTimeDown));
		lateTimeText.setText(cache.getLocalizedString(R.string.lateTime));
		tardyTimeText.setText(cache.getLocalizedString(R.string.earlyTime));
		absenteeismText.setText(cache.getLocalizedString(R.string.TC_Absent));
		outworkText.setText(cache.getLocalizedString(R.string.workOutsideTravel));
		overtimeText.setText(cache.getLocalizedString(R.string.overTime));
		leaveTimeText.setText(cache.getLocalizedString(R.string.leaveTime));
	}


	private void setupRecyclers() {
		// The icon and the text both open the date picker through onClick.
		dateIcon.setOnClickListener(this);
		dateText.setOnClickListener(this);
		listLeft.setAdapter(leftAdapter);
		listRight.setAdapter(rightAdapter);
		listLeft.setLayoutManager(new LinearLayoutManager(getContext()));
		listRight.setLayoutManager(new LinearLayoutManager(getContext()));
		listLeft.setNestedScrollingEnabled(false);
		listRight.setNestedScrollingEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_day:
			case R.id.tv_day:
				pickDate();
			break;
		}
	}

	private void pickDate() {
		// With no date shown there is nothing to normalize, so the picker is not opened.
		if(!TextUtils.isEmpty(dateText.getText().toString())){
			// Converts the displayed, user-formatted text back into the form the calendar dialog
			// expects.
			String normalDate = DateUtil.normalizeDate(getContext(), dateText.getText().toString(), sysdcf);
			int curr = (int) System.currentTimeMillis();
			// Ignores a tap that comes within 1000 ms of the last accepted one, so a double tap
			// opens only one dialog.
			if(Math.abs(curr-lastClick) > 1000){
				lastClick = curr;
				Calendar instance = Calendar.getInstance();
				instance.setTimeInMillis(System.currentTimeMillis());
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String now = dateFormat.format(instance.getTime());

				CalendarDialog cd = new CalendarDialog(getContext(), this, false, true);
				cd.showDate(normalDate);
				// The latest pickable date is set to today, in yyyy-MM-dd form.
				cd.setMaxDate(now);
				cd.show();
			}
		}
	}

	@Override
	public void onDateSelected(String fromDate, String toDate, int range) {
		// Only the start date is used; toDate and range are ignored because this screen shows a
		// single day.
		String date = DateUtil.formatDate(getContext(), fromDate, sysdcf);
		dateText.setText(date);
		loadSummary();
	}

	private void initViews(View view) {
		dateLayout = (LinearLayout) view.findViewById(R.id.ll_daytop);
		dateText = (TextView) view.findViewById(R.id.tv_day);
		dateIcon = (ImageView) view.findViewById(R.id.iv_day);
		dateLayout.setVisibility(View.VISIBLE);
		view.findViewById(R.id.ll_monthtop).setVisibility(View.GONE);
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
	private void setRecords(List<TcAttendanceSummaryModel> records){
		// Clears and refills the list both adapters share; null or empty input leaves both columns
		// empty.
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
		// Type "0" requests the daily summary, and period is the date text in the user's display
		// format.
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				getContext(), "/app/tc/newfinddeptlist",
				"type","0",
				"period",dateText.getText().toString());
		AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object result) {
				try {
					// Only code "2" updates the lists; an empty datas array clears them, and parse
					// errors are printed and otherwise ignored.
					if("2".equals(((JSONObject)result).getString("code"))){
						JSONArray data = ((JSONObject)result).getJSONArray("datas");
						if(data != null && data.length() > 0){
							List<TcAttendanceSummaryModel> records = new ArrayList<>(JSON.parseArray(data.toString(), TcAttendanceSummaryModel.class));
							setRecords(records);
						}else{
							setRecords(null);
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
