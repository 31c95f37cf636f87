/*
 * Fetches a document list over HTTP and republishes it on the default EventBus as a
 * TimeSheetEvent, so listeners get the rows only through that bus. Both methods accept a response
 * only when its code is "2". They parse the "datas" array with fastjson and post an event with the
 * rows, the server total and 0, even when the array is empty. loadDoclist parses rows as Project
 * and posts TYPE_PROJECT_LIST; loadDoclistForMode parses TeamTSDoclistModel and picks the
 * settlement or plain team doclist type from its flag. Any other code, or a parse failure, posts
 * nothing.
 */
package com.dorrafen.psa.activity.teamts.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDoclistModel;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Project;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Doclist 加载器
 */
public class TeamTSDoclistLoader {

	private Activity activity;

	private AsyncHttpController requestManager;

	public TeamTSDoclistLoader(Activity activity) {
		this.activity = activity;
		requestManager = AsyncHttpController.getInstance(activity);
	}

	public void loadDoclist(String url) {
		requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object t) {
				JSONObject response = (JSONObject) t;
				try {
					// Any code other than "2", or an exception while reading the response, ends
					// with no event posted.
					if (response.getString("code").equals("2")) {
						ArrayList<Project> mylist = new ArrayList<Project>();
						// total
						int total = 0;
						try {
							// A missing or non-numeric total stays 0.
							total = Integer.parseInt(response.getString("total"));
						} catch (Exception e) {

						}

						JSONArray jsonArray = response.getJSONArray("datas");

						// An empty or missing array still posts an event with the empty list, so
						// listeners can clear their rows.
						if (jsonArray != null && jsonArray.length() > 0) {
							mylist = new ArrayList<Project>(JSON.parseArray(
									jsonArray.toString(), Project.class));
							EventBus.getDefault().post(
									new TimeSheetEvent(mylist,
											TimeSheetEvent.TYPE_PROJECT_LIST,total,0));
						} else {
							EventBus.getDefault().post(
									new TimeSheetEvent(mylist,
											TimeSheetEvent.TYPE_PROJECT_LIST,total,0));
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onHaiSuccessOther(Object t) {

			}
		});
	}
	public void loadDoclistForMode(String url,final boolean issettlement){
		requestManager.get(activity, url, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object t) {
						JSONObject response = (JSONObject) t;
						try {
							// As in loadDoclist, any other code or a parse error ends silently,
							// and the listening list keeps its old content.
							if (response.getString("code")
									.equals("2")) {
								ArrayList<TeamTSDoclistModel> mylist = new ArrayList<TeamTSDoclistModel>();
								// total
								int total = 0;
								try {
									// An unreadable total stays 0, which
									// TeamTSListController.handleEvent treats as an empty result
									// and uses to clear its list.
									total = Integer.parseInt(response.getString("total"));
								} catch (Exception e) {

								}

								JSONArray jsonArray = response.getJSONArray(
										"datas");

								if (jsonArray != null && jsonArray.length() > 0) {
									mylist = new ArrayList<TeamTSDoclistModel>(JSON.parseArray(jsonArray.toString(),
											TeamTSDoclistModel.class));
									// The flag only chooses the event type; the payload, total and
									// last argument are the same either way.
									if (issettlement){
										EventBus.getDefault().post(new TimeSheetEvent(mylist,
												TimeSheetEvent.TYPE_TEAM_DOC_LIST_SETTLEMENT,total,0));
									}else {
										EventBus.getDefault().post(new TimeSheetEvent(mylist,
												TimeSheetEvent.TYPE_TEAM_DOC_LIST,total,0));
									}
								} else {
									if (issettlement) {
										EventBus.getDefault().post(
												new TimeSheetEvent(mylist,
														TimeSheetEvent.TYPE_TEAM_DOC_LIST_SETTLEMENT, total, 0));
									}else{
										EventBus.getDefault().post(
												new TimeSheetEvent(mylist,
														TimeSheetEvent.TYPE_TEAM_DOC_LIST, total, 0));
									}
								}
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onHaiSuccessOther(Object t) {
						
					}
				});
		
	}
}
