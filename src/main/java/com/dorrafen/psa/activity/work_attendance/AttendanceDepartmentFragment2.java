/*
 * Shows one list of attendance records as a two-part table: a left RecyclerView of dates and a
 * right RecyclerView of clock values and totals, with the header and content scroll views
 * cross-linked. onCreateView finds the views, fills the header labels, links the scroll views,
 * then builds both adapters over the same list and calls clickListeners, which needs those
 * adapters. A date click posts a ClockEvent on EventBus. A click on a clock cell opens the
 * approval-detail screen for an unclocked value and the sign screen for a "-" value.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.attendance.AttendanceApproveDetailActivity;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.activity.TcSignActivity;
import com.dorrafen.psa.activity.tc.event.ClockEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDepartmentFragment2 extends Fragment {
	private RecyclerView left_container_listview;
	private RecyclerView right_container_listview;
	private SyncHorizontalScrollView title_horsv;
	private SyncHorizontalScrollView content_horsv;

	private TextView tv_clock_in,tv_clock_out,tv_late_in,tv_earlyout,tv_date,tv_workout,tv_offtime,tv_overtime,tv_earlytime;

	private AttendanceCensusAdapter leftAdapter, rightAdapter;

	/**
	 * Starts empty and is replaced by the constructor argument; both adapters get this same
	 * reference.
	 */
	private List<Work_attendance_censusBean> list = new ArrayList<Work_attendance_censusBean>();

	@SuppressLint("ValidFragment")
	public AttendanceDepartmentFragment2(List<Work_attendance_censusBean> list, int kk) {
		this.list = list;
	}

	/**
	 * With this constructor the list stays empty, so both tables show no rows.
	 */
	public AttendanceDepartmentFragment2() {
	}

	/**
	 * Header labels come from ResourceCache's localized strings.
	 */
	private void initRightTitle() {
		tv_date.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Date));
		tv_clock_in.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.clockTimeUp));
		tv_clock_out.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.clockTimeDown));
		tv_late_in.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.lateTime));
		tv_earlyout.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.leaveTime));
		tv_workout.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.workOutsideTravel));
		tv_overtime.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.overTime));
		tv_offtime.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.offTime));
		tv_earlytime.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.earlyTime));
	}

	/**
	 * Must run after onCreateView has created leftAdapter and rightAdapter, since it attaches them
	 * and sets their listeners.
	 */
	private void clickListeners() {
		left_container_listview.setAdapter(leftAdapter);
		right_container_listview.setAdapter(rightAdapter);
		left_container_listview.setLayoutManager(new LinearLayoutManager(getContext()));
		right_container_listview.setLayoutManager(new LinearLayoutManager(getContext()));
		left_container_listview.setNestedScrollingEnabled(false);
		right_container_listview.setNestedScrollingEnabled(false);
		// obj is the date text shown in the left cell. Row 0 (the sum row) and empty text post
		// nothing; other rows post a ClockEvent with that text, TcConstants.sourceType and 0.
		leftAdapter.setLeftClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object obj, int position, String type) {
				if (position != 0 && !TextUtils.isEmpty(obj.toString())){
				    EventBus.getDefault().post(new ClockEvent(obj.toString(), TcConstants.sourceType,0));
				}
			}

			@Override
			public void onItemLongClick(Object object,int position, String type) {

			}
		});

		// type "in" or "out" picks which clock value of the record is checked. An empty value
		// opens AttendanceApproveDetailActivity with an empty reqids, MqttMsg false and the row's
		// date. A "-" value opens TcSignActivity with the date. A real time, and row 0, do
		// nothing.
		rightAdapter.setRightClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object obj, int position, String type) {
				Work_attendance_censusBean bean = (Work_attendance_censusBean)obj;
				if(TextUtils.equals("in", type)){
					if (TextUtils.isEmpty(bean.getClockin()) && position != 0){
						Intent intent = new Intent(getActivity(), AttendanceApproveDetailActivity.class);
						intent.putExtra("reqids", "");
						intent.putExtra("MqttMsg", false);
						intent.putExtra("date", bean.getDate());
						getActivity().startActivity(intent);
					}else if ("-".equals(bean.getClockin()) && position != 0){
						Intent intent = new Intent(getActivity(),TcSignActivity.class);
						intent.putExtra("date", bean.getDate());
						getActivity().startActivity(intent);
					}
				}else if (TextUtils.equals("out", type)){
					if (TextUtils.isEmpty(bean.getClockout()) && position != 0){
						Intent intent = new Intent(getActivity(), AttendanceApproveDetailActivity.class);
						intent.putExtra("reqids", "");
						intent.putExtra("MqttMsg", false);
						intent.putExtra("date", bean.getDate());
						getActivity().startActivity(intent);
					}else if ("-".equals(bean.getClockout()) && position != 0){
						Intent intent = new Intent(getActivity(),TcSignActivity.class);
						intent.putExtra("date", bean.getDate());
						getActivity().startActivity(intent);
					}
				}

				
			}

			@Override
			public void onItemLongClick(Object object,int position, String type) {

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent.
		View view = inflater.inflate(R.layout.attendancedepartmentfragment_layout, null);
		left_container_listview = (RecyclerView) view.findViewById(R.id.left_container_listview);
		right_container_listview = (RecyclerView) view.findViewById(R.id.right_container_listview);
		title_horsv = (SyncHorizontalScrollView) view.findViewById(R.id.title_horsv);
		content_horsv = (SyncHorizontalScrollView) view.findViewById(R.id.content_horsv);

		tv_clock_in= (TextView) view.findViewById(R.id.tv_clockinres);
		tv_clock_out= (TextView) view.findViewById(R.id.tv_clockoutres);
		tv_late_in= (TextView) view.findViewById(R.id.tv_lateinres);
		tv_earlyout= (TextView) view.findViewById(R.id.tv_earlyoutres);
		tv_date= (TextView) view.findViewById(R.id.tv_dateres);
		tv_workout= (TextView) view.findViewById(R.id.tv_workoutres);
		tv_overtime= (TextView) view.findViewById(R.id.tv_overtimeres);
		tv_offtime= (TextView) view.findViewById(R.id.tv_offtimeres);
		tv_earlytime= (TextView) view.findViewById(R.id.tv_earlytimeres);


		initRightTitle();

		// Each scroll view is given the other, linking the pair in both directions.
		title_horsv.setScrollView(content_horsv);
		content_horsv.setScrollView(title_horsv);

		// After a 500 ms delay, posted to a Handler on the calling thread, the header scroll view
		// is reset to x = 0.
		Handler delayMovePage = new Handler();
		delayMovePage.postDelayed(new Runnable() {

			@Override
			public void run() {
				title_horsv.scrollTo(0, 0);
			}
		}, 500);


		// side 0 gives the date column and side 1 the record column. viewMode "1" means only lock
		// decides whether icons, underlines and clicks appear.
		leftAdapter = new AttendanceCensusAdapter(getActivity(), list, 0,"1");
		rightAdapter = new AttendanceCensusAdapter(getActivity(), list, 1,"1");
		clickListeners();
		return view;
	}

}
