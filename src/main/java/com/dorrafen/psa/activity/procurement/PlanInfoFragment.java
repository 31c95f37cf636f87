/*
 * Shows a document's payment plan lines fetched from the server, under a three-column header of
 * payment term, percent and planned amount. Each time the fragment becomes visible, loadPlanInfo
 * requests the lines and setPlans refills the shared list that the adapter reads. Tapping a row
 * opens AppealPlanDetailActivity for that model.
 */
package com.dorrafen.psa.activity.procurement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanInfoFragment extends Fragment implements AdapterView.OnItemClickListener{

	protected AsyncHttpController request;
	
	protected Context context;
	protected ListView listView;
	protected LinearLayout topBar;
	protected TextView headerDesc, headerCount,headerAmt;

	protected String docId;

	protected AppealPlanAdapter adapter;
	/**
	 * Never replaced, only cleared and refilled, because the adapter is built on this same list
	 * object.
	 */
	protected List<AppealPlanInfoModel> plans = new ArrayList<AppealPlanInfoModel>();
	
	public PlanInfoFragment() {
	}

	@SuppressLint("ValidFragment")
	public PlanInfoFragment(Context context, String docid) {
		this.context = context;
		this.docId = docid;
	}
	
	public void loadPlanInfo() {
		// The docid comes from the argument constructor. An empty URL ends the call with no
		// request sent.
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/tdl/appealplaninfo", "docid", docId);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		request = AsyncHttpController.getInstance(context);
		request.get(context, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object anything) {
				try {
					String code = ((JSONObject) anything).getString("code");
					// Only code "2" touches the list, and an empty datas array there clears it.
					// Other codes keep the rows already shown. A JSONException is printed, and the
					// list is left as it was.
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject) anything).getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							List<AppealPlanInfoModel> planInfos = new ArrayList<>(JSON.parseArray(datas.toString(), AppealPlanInfoModel.class));
							setPlans(planInfos);
						}  else {
							setPlans(new ArrayList<AppealPlanInfoModel>());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object anything) {

			}
		});
	}

	/**
	 * Fills the shared list in place, so the adapter's list reference stays valid. Null is ignored
	 * and an empty list clears. The adapter is notified only once it exists.
	 */
	public void setPlans(List<AppealPlanInfoModel> plans) {
		if (plans == null)
			return;
		this.plans.clear();
		this.plans.addAll(plans);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		// A context passed to the constructor is kept; otherwise the attaching activity is used.
		// onAttach runs before onCreateView, so a fragment made with the no-argument constructor
		// still gets its list built.
		if(context==null){
			context = activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.procurement_entryfragment_layout, null);
		// With no context, no adapter is built. A later load then only fills the list.
		if(context==null){
			return view;
		}
		listView = (ListView) view.findViewById(R.id.listview);
		
		topBar = (LinearLayout)view.findViewById(R.id.ll_toptitle);
		headerDesc = (TextView) view.findViewById(R.id.tv_descres);
		headerCount = (TextView) view.findViewById(R.id.tv_countres);
		headerAmt = (TextView) view.findViewById(R.id.tv_amtres);
		headerDesc.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.payment_term));
		headerCount.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.percent));
		headerAmt.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.planamt));
		// The top bar of this layout is made visible, and its three header texts are relabelled
		// for the plan columns.
		topBar.setVisibility(View.VISIBLE);
		adapter = new AppealPlanAdapter(context, plans);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The model is read back from the list's adapter and handed whole to
		// AppealPlanDetailActivity.start with the fragment's context.
		AppealPlanInfoModel model = (AppealPlanInfoModel) listView.getAdapter().getItem(position);
		AppealPlanDetailActivity.start(context, model);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each visible report with a context starts a new load. A hidden report only reaches
		// super.
		if (isVisibleToUser == true) {
			if (context == null) return;
			loadPlanInfo();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
}
