/*
 * Shows the attendance punch-card screen and feeds what it loads into an
 * AttendanceLocationPresenter, which owns the list widgets, date labels and location records.
 * onCreateView builds the presenter, wires the views, asks it to load data and posts a ClockEvent.
 * Callers then pass results back through onPlacesLoaded and setRecords. onPlacesLoaded caches the
 * places, fills placeRecords and may fetch more locations over HTTP. setRecords either starts a
 * live clock thread for today or pads past days' lists before handing them to the presenter;
 * onDestroyView and resetState stop that thread.
 */
package com.dorrafen.psa.activity.tc.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.dialog.AttendanceLocationPresenter;
import com.dorrafen.psa.activity.tc.event.ClockEvent;
import com.dorrafen.psa.activity.tc.timer.ClockTimerThread;
import com.dorrafen.psa.activity.tc.model.TcListModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.AttendancePlace;
import com.dorrafen.psa.model.AttendancePlaceRecordsModel;
import com.dorrafen.psa.prefs.AttendanceKeys;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.app.ResourceCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClockFragment extends Fragment implements View.OnClickListener{
	private TextView clock_text, tv_time;
	private RelativeLayout rll_clock;
	/**
	 * Clock thread writing into tv_time; started by setRecords only for today when location is
	 * needed, and interrupted and nulled by onDestroyView and resetState.
	 */
	private ClockTimerThread cst;
	/**
	 * Created anew in each onCreateView, so every method that touches it assumes the view has been
	 * created.
	 */
	public AttendanceLocationPresenter state;

	private void initViews(View view) {
		view.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		clock_text = (TextView) view.findViewById(R.id.tv_clockres);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		rll_clock = (RelativeLayout) view.findViewById(R.id.rll_clock);
		// The presenter keeps the list and refresh widgets itself, which is why onCreateView must
		// create state before calling initViews.
		state.recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
		state.refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
		state.recyclerView.setBackgroundResource(R.color.white);

		if(state.needsLocation){
			rll_clock.setVisibility(View.VISIBLE);
		} else {
			rll_clock.setVisibility(View.INVISIBLE);
		}
	}

	private void setTitle() {
		ResourceCache cache = ResourceCache.getInstance(getContext());
		clock_text.setText(cache.getLocalizedString(R.string.attendance_Punch_Card));
	}

	private void bindListeners() {
		rll_clock.setOnClickListener(this);
	}
	
	public void updateState(String text, String time){
		// The presenter updates its date first, so the check below compares the new displayDate
		// with todayLabel.
		state.updateDate(text, time);
		AttendanceLocationPresenter state = this.state;
		// The punch button is clickable only for today and only when location is required;
		// INVISIBLE keeps its space in the layout.
		if(state.displayDate.equals(state.todayLabel)&&state.needsLocation){
			rll_clock.setVisibility(View.VISIBLE);
		}else{
			rll_clock.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rll_clock:
				state.notifyCallback();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before initViews, which stores widgets into this presenter.
		state = new AttendanceLocationPresenter(getContext());
		View view = inflater.inflate(R.layout.tc_clock_layout, null);
		initViews(view);
		setTitle();
		bindListeners();
		state.loadData();
		// Tells EventBus subscribers the clock screen is ready; the zero arguments are passed as
		// they stand.
		EventBus.getDefault().post(new ClockEvent(0, TcConstants.clockEventType, 0));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(cst != null){
			cst.interrupt();
			cst = null;
		}
	}

	//setRecords
	public void setRecords(List<TcListModel> records){
		AttendanceLocationPresenter state = this.state;
		// Today's list is shown as is, plus a live clock when location is needed; other days get a
		// placeholder row of item type 1 appended.
		if(state.displayDate.equals(state.todayLabel)){
			if(state.needsLocation){
				cst =new ClockTimerThread(tv_time);
				cst.start();
			}
		} else{
			// Padding example: one record becomes two rows (record plus placeholder), and null or
			// empty becomes a single placeholder row; two or more records stay unchanged.
			if(records != null && records.size() != 0){
				if(records.size() == 1){
					TcListModel recod = new TcListModel();
					recod.setItemType(1);
					records.add(recod);
				}
			}else{
				if(records == null){
					records = new ArrayList<>();
				}
				TcListModel recod = new TcListModel();
				recod.setItemType(1);
				records.add(recod);
			}
		}
		state.showRecords(records);
	}


	// cache the places, then load the records of the first one
	public void onPlacesLoaded(List<AttendancePlace> places){
		AttendancePlace model = null;
		// A non-empty list replaces the cached copy under placeKey and its first place is used;
		// otherwise the first cached place is read back.
		if(places != null && places.size() != 0){
			model = places.get(0);
			BankInfoLoader.clearList(getContext(), AttendanceKeys.placeKey);
			BankInfoLoader.saveList(getContext(), (ArrayList<AttendancePlace>) places, AttendanceKeys.placeKey);
			// Static flag on the presenter class, so clearing it affects every presenter instance.
			AttendanceLocationPresenter.sourceEnabled = false;
		}else{
			model = (AttendancePlace) BankInfoLoader.readList(getContext(), AttendanceKeys.placeKey).get(0);
		}

		// The place's check value picks the location endpoint in loadLocations; atltype becomes
		// the check mode.
		state.attendanceType = model.getCheck();
		state.checkMode = model.getAtltype();
		// Reset before refilling, so records from a previous load do not pile up before
		// loadLocations appends more.
		state.placeRecords.clear();
		if(model.getListRecords() != null && model.getListRecords().size() > 0){
			state.placeRecords.addAll(model.getListRecords());
		}
		loadLocations();
	}

	private void loadLocations() {
		String url;
		// Type "6" fetches offsite locations and "5" project locations; any other type makes no
		// request and keeps only the place's own records.
		if(TextUtils.equals("6", state.attendanceType)){
			url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/tc/offsitelocation");
		} else if(TextUtils.equals("5", state.attendanceType)){
			url = UrlBuilder.getInstance().buildUrlWithToken(getActivity(), "/app/tc/projlocationlist");
		} else
			return;
		
		AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, false, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object result) {
				try {
					// Only code "2" is treated as success; each parsed item copies range into
					// precision and deflocationdesc into location before being appended to
					// placeRecords.
					if("2".equals(((JSONObject)result).getString("code"))){
						JSONArray data = ((JSONObject)result).getJSONArray("datas");
						if(data != null && data.length() > 0){
							List<AttendancePlaceRecordsModel> records = new ArrayList<>(JSON.parseArray(data.toString(), AttendancePlaceRecordsModel.class));
							for (AttendancePlaceRecordsModel item : records) {
								item.setPrecision(item.getRange());
								item.setLocation(item.getDeflocationdesc());
							}
							state.placeRecords.addAll(records);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onHaiSuccessOther(Object result) {
			}
		});
	}

	public void resetState(){
		// Puts the presenter back on today's label with the default date value and stops any
		// running clock thread.
		state.updateDate(state.todayLabel, TcConstants.defaultDateValue);
		if(cst != null) {
			cst.interrupt();
			cst = null;
		}
	}

}
