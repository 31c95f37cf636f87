/*
 * Lists sales opportunities, reusing rows through a ChanceHolder stored as the view tag.
 * bindChance turns the status code into a localized label and looks up the manager's name in
 * PhoneBookDao. It builds gray-label and black-value texts for the evaluation amount and the
 * turnover, formats the over date with the "dateformat" preference, and sets the pie percentage.
 * The date format is read once in the constructor, so later preference changes take effect only in
 * a new adapter. getStatusText repeats the same status mapping for callers outside the row
 * binding.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.hyphenate.easemodel.SalesChanceA;
import com.dorrafen.psa.activity.crm.chance.SalesChanceParser;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.widget.customer.PieView;

import java.util.List;

public class SalesChanceAdapter extends BaseAdapter {

	private List<SalesChanceA> chances;
	private Context context; 
	protected PhoneBookDao phoneBookDao;
	/**
	 * Filled once in the constructor from the "config" preferences key "dateformat", with "" as
	 * the default, and passed to DateUtil.formatDate for every row.
	 */
	protected String dateFormat = "";
	
	public SalesChanceAdapter(Context ctx, List<SalesChanceA> chances, Handler actionHandler) {
		new SalesChanceParser();
		CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
		this.chances = chances;
		this.context = ctx;
		CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[]{
			CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp
		});
		CrmPrivilegeCache.getInstance(context).getViewMode();
		CrmPrivilegeCache.getInstance(context).getSubmitMode();
		
		// MODE_MULTI_PROCESS is used so this read sees the value written by other processes of the
		// app.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		CookieTool.getValue(ctx, CookieTool.UserInfoKeys.loginData, 
				CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		phoneBookDao = new PhoneBookDao(context);
	}


	@Override
	public int getCount() {
		// A null list shows as zero rows.
		if(chances == null){
			return 0;
		}else{
			return chances.size();
		}
	}

	@Override
	public SalesChanceA getItem(int position) {
		return chances.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalesChanceA chance = getItem(position);
        
        ChanceHolder holder;
    	// A recycled view is reused only when it carries a tag. A tagless view is replaced by a
    	// new inflation rather than having a null tag used as the holder.
    	if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contant_chance_item,null);
			holder = new ChanceHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChanceHolder) convertView.getTag();
		}
		// This must be refreshed on every bind, because a recycled holder may last have served
		// another row.
		holder.position = position;

		bindChance(holder, chance);
        return convertView;
    }
    
	private void bindChance(ChanceHolder holder, SalesChanceA chance) {
		holder.legal.setText(chance.getLegal());
		
		// Codes "0" to "3" map to going, win, lose and undistributed labels. Any other code leaves
		// this empty, so the row shows " ()".
		String staProm = "";
		if("0".equals(chance.getStatus())){
			staProm =  ResourceCache.getInstance(context).getLocalizedString(
					R.string.sc_going);
		}else if("1".equals(chance.getStatus())){
			staProm =  ResourceCache.getInstance(context).getLocalizedString(
					R.string.OppTrackStatus_Win);
		}else if("2".equals(chance.getStatus())){
			staProm =  ResourceCache.getInstance(context).getLocalizedString(
					R.string.OppTrackStatus_Lose);
		}else if("3".equals(chance.getStatus())){
			staProm =  ResourceCache.getInstance(context).getLocalizedString(
					R.string.sc_undistir);
		}
		// For status "1" the text becomes " (" + the win label + ")".
		holder.legalUnit.setText(" (" + staProm + ")");
        
		holder.managerRsc.setText(ResourceCache.getInstance(context).getLocalizedString(
				R.string.sc_cus_manager) + ":");
		// If the lookup or getEmpname throws, the exception is swallowed. A recycled row then
		// keeps the manager name from its previous binding.
		try {
			holder.manager.setText(phoneBookDao.queryByEmployee(chance.getManagerCode()).getEmpname());
		} catch (Exception e) {
		}
		// The label plus ": " is drawn gray and the evaluation amount black.
		SpannableStringBuilder s = CommonUtils.buildColoredText(
				ResourceCache.getInstance(context).getLocalizedString(
						R.string.Opp_evaluationAmt)
						+ ": ", Color.GRAY, null, chance.getEvaluationAmt(), Color.BLACK);
		holder.forecast.setText(s);
		
		SpannableStringBuilder sbTurnOver = CommonUtils.buildColoredText(
				ResourceCache.getInstance(context).getLocalizedString(
						R.string.turn_over)
						+ ": ", Color.GRAY, null, chance.getTurnover() + "%", Color.BLACK);
		holder.turnover.setText(sbTurnOver);
		
		holder.overDateRsc.setText(ResourceCache.getInstance(context).getLocalizedString(
				R.string.pr_overDate) + ":");
		holder.updateDateRsc.setText(ResourceCache.getInstance(context).getLocalizedString(
				R.string.distance_lastTime) + ":");
		// If formatting throws, the over date keeps whatever text the row already had.
		try {
			String s2 = DateUtil.formatDate(context, chance.getOverDate(), dateFormat);
			holder.overDate.setText(s2);
		} catch (Exception e) {
		}
		// 5 days shows as "5 " followed by the localized day word.
		holder.updateDate.setText(
				chance.getDaysSinceUpdate()+ " " + ResourceCache.getInstance(context).getLocalizedString(R.string.day));
	    holder.piePercent.setPercent(chance.getPercent());
	}
	
	/**
	 * Built once per inflated row by looking up every view by id; getView keeps it as the row's
	 * tag for reuse.
	 */
	class ChanceHolder {

		private TextView legal;
		private TextView forecast;
		private TextView turnover;
		private TextView overDate;
		private TextView updateDate;
		private TextView overDateRsc;
		private TextView updateDateRsc;
		private TextView legalUnit;
		private TextView forecastCurrency;
		private TextView managerRsc;
		private TextView manager;
		private RelativeLayout container;
		private PieView piePercent;
		private int position;
		
		public ChanceHolder(View view) {
			this.legal = (TextView) view.findViewById(R.id.saleschance_mitem_tvLegal);
			this.forecast = (TextView) view.findViewById(R.id.saleschance_mitem_tvForcast);
			this.turnover = (TextView) view.findViewById(R.id.saleschance_mitem_tvTurnover);
			this.overDate = (TextView) view.findViewById(R.id.saleschance_mitem_tvOverDate);
			this.updateDate = (TextView) view.findViewById(R.id.saleschance_mitem_tvUpdateDate);
			this.overDateRsc = (TextView) view.findViewById(R.id.saleschance_mitem_tvOverDate_rsc);
			this.updateDateRsc = (TextView) view.findViewById(R.id.saleschance_mitem_tvUpdateDate_rsc);
			this.legalUnit = (TextView) view.findViewById(R.id.saleschance_mitem_tvLegal_m);
			this.forecastCurrency = (TextView) view.findViewById(R.id.saleschance_mitem_tvForcast_curreny);
			this.managerRsc = (TextView) view.findViewById(R.id.saleschance_mitem_tvManager_rsc);
			this.manager = (TextView) view.findViewById(R.id.saleschance_mitem_tvManager);
			this.container = (RelativeLayout) view.findViewById(R.id.rll);
			this.piePercent = (PieView) view.findViewById(R.id.piv_than);
		}

	}
	
	/**
	 * Uses the same code-to-label mapping as bindChance: "0" to "3" give localized labels, and
	 * anything else, including null, gives "".
	 */
	public String getStatusText(String statusType) {
		if ("0".equals(statusType))
			return ResourceCache.getInstance(context).getLocalizedString(
					R.string.sc_going);
		else if ("1".equals(statusType))
			return ResourceCache.getInstance(context).getLocalizedString(
					R.string.OppTrackStatus_Win);
		else if ("2".equals(statusType))
			return ResourceCache.getInstance(context).getLocalizedString(
					R.string.OppTrackStatus_Lose);
		else if ("3".equals(statusType))
			return ResourceCache.getInstance(context).getLocalizedString(
					R.string.sc_undistir);
		else
			return "";
	}
}
