/*
 * Shows one rate record for a document as three label and value pairs: rate type, rate date and
 * rate. The constructor with arguments reads the date format from preferences. onCreateView finds
 * the text views and sets the labels. Each time the fragment becomes visible, loadRateInfo fetches
 * the records, and showRate fills the values from the first one.
 */
package com.dorrafen.psa.activity.procurement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateInfoFragment extends Fragment {

	protected AsyncHttpController request;

	protected Context context;
	protected SharedPreferences prefs;
	protected TextView typeValue, dateValue, rateValue;
	protected TextView typeLabel, dateLabel, rateLabel;

	protected String docId;
	/**
	 * Read once in the constructor from the "dateformat" key of the "config" preferences, empty
	 * when unset. It is passed to DateUtil.formatDate for the date shown.
	 */
	protected String dateFormat;

	public RateInfoFragment() {
	}

	@SuppressLint("ValidFragment")
	public RateInfoFragment(Context context, String docid) {
		this.context = context;
		this.docId = docid;
		// MODE_MULTI_PROCESS makes the platform check the preferences file for changes made by
		// another process when the preferences are fetched.
		prefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat", "");
	}

	public void loadRateInfo() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/tdl/appealrateinfo", "docid", docId);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		request = AsyncHttpController.getInstance(context);
		request.get(context, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object anything) {
				try {
					String code = ((JSONObject) anything).getString("code");
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject) anything).getJSONArray("datas");
						// Only code "2" with at least one record updates the views. An empty array
						// or any other code leaves the previous values in place.
						if (datas != null && datas.length() > 0) {
							List<AppealRateInfoModel> rateInfos = new ArrayList<>(JSON.parseArray(datas.toString(), AppealRateInfoModel.class));
							showRate(rateInfos);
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

	public void showRate(List<AppealRateInfoModel> rateInfos) {
		if (rateInfos == null || rateInfos.size() == 0) {
			return;
		}
		// Only the first record is shown, and any later ones are ignored.
		AppealRateInfoModel rateInfo = rateInfos.get(0);
		typeValue.setText(rateInfo.getType());
		dateValue.setText(DateUtil.formatDate(context, rateInfo.getDate(), dateFormat));
		rateValue.setText(rateInfo.getRate());
	}

	/**
	 * Needs the label views found in onCreateView, which calls this right after the lookup.
	 */
	public void setLabels() {
		typeLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ratetype));
		dateLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ratedate));
		rateLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.rate));
	}

	@Override
	public void onAttach(Activity activity) {
		// A context given to the constructor wins; otherwise the attaching activity is used.
		if(context==null){
			context = activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.procurement_rate_detail, null);
		// Without a context no views are looked up, so the text view fields stay null.
		if(context==null){
			return view;
		}
		typeValue = (TextView) view.findViewById(R.id.tv_type);
		typeLabel = (TextView) view.findViewById(R.id.tv_typeres);
		dateValue = (TextView) view.findViewById(R.id.tv_date);
		dateLabel = (TextView) view.findViewById(R.id.tv_dateres);
		rateValue = (TextView) view.findViewById(R.id.tv_rate);
		rateLabel = (TextView) view.findViewById(R.id.tv_rateres);
		setLabels();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each visible report with a context sends a new request. Hidden reports only reach super.
		if (isVisibleToUser == true) {
			if (context == null) return;
			loadRateInfo();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
}
