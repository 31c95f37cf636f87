/*
 * Shows a list of JournalCompany records as rows of a list widget. Each row's layout is inflated
 * once, and its child views are cached in a ViewHolder stored as the view's tag. On every bind,
 * the row is filled from the item at that position with the title, the formatted date, and the
 * getComments, getFavorer and getReader values. The date pattern is read from the "config"
 * preferences only in the constructor.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class JournalCompanyAdapter2 extends BaseAdapter {
	private List<JournalCompany> items;
	private Context context;
	/**
	 * Pattern handed to DateUtil.formatDate for every row; it is an empty string when the
	 * "dateformat" key is absent.
	 */
	private String dateFormat;

	/**
	 * The preference is read once here, so a later change to "dateformat" is only seen by a new
	 * adapter.
	 */
	public JournalCompanyAdapter2(Context context, List<JournalCompany> items) {
		this.context = context;
		this.items = items;
		// 日期格式
		dateFormat = context.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS).getString("dateformat", "");
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the widget never asks getItem for a position.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}

	}

	@Override
	public JournalCompany getItem(int position) {
		// Has no bounds or null check and relies on the widget passing only positions below
		// getCount.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A null convertView means no row can be recycled, so the layout is inflated and every
		// child is looked up once.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.journal_company_detailitem, null);
			ImageView fabuImageView = (ImageView) view
					.findViewById(R.id.img_zan);
			ImageView shanchuImageView = (ImageView) view
					.findViewById(R.id.img_cha);
			TextView titleView = (TextView) view.findViewById(R.id.tv_title);
			TextView dateView = (TextView) view.findViewById(R.id.tv_date);
			TextView messageNumView = (TextView) view
					.findViewById(R.id.tv_message_num);
			TextView zanNumView = (TextView) view
					.findViewById(R.id.tv_zan_num);
			TextView badNumView = (TextView) view
					.findViewById(R.id.tv_bad_num);
			LinearLayout replyLayout = (LinearLayout) view
					.findViewById(R.id.ll_huifu);
			LinearLayout zanLayout = (LinearLayout) view
					.findViewById(R.id.ll_zan);
			LinearLayout badLayout = (LinearLayout) view
					.findViewById(R.id.ll_bad);
			TextView readerNumView = (TextView) view.findViewById(R.id.tv_readernum);
			holder = new ViewHolder(fabuImageView, shanchuImageView,
					titleView, dateView, messageNumView, zanNumView,badNumView,
					replyLayout, zanLayout, badLayout,readerNumView);
			view.setTag(holder);
		} else {
			// A recycled row keeps its cached holder, so the setText calls below overwrite the
			// values left by the item it showed before.
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		JournalCompany company= getItem(position);
		holder.titleView.setText(company.getTitle());
		holder.dateView.setText(DateUtil.formatDate(context, company.getDate(), dateFormat));
		holder.messageNumView.setText(company.getComments());
		holder.zanNumView.setText(company.getFavorer());
		holder.readerNumView.setText(company.getReader());

		return view;
	}

	/**
	 * Holds one row's child views so that rebinding skips findViewById.
	 */
	class ViewHolder {
		private ImageView zanImage;
		private ImageView crossImage;

		private TextView titleView;
		private TextView dateView;
		private TextView messageNumView;
		private TextView zanNumView;
		private TextView badNumView;
		private LinearLayout replyLayout;
		private LinearLayout zanLayout;
		private LinearLayout badLayout;
		private TextView readerNumView;
		public ViewHolder(ImageView zanImage, ImageView crossImage,

						  TextView titleView, TextView dateView, TextView messageNumView,
						  TextView zanNumView,
						  TextView badNumView, LinearLayout replyLayout,
						  LinearLayout zanLayout, LinearLayout badLayout,TextView readerNumView) {
			this.zanImage = zanImage;
			this.crossImage = crossImage;
			this.titleView = titleView;

			this.dateView = dateView;
			this.messageNumView = messageNumView;
			this.zanNumView = zanNumView;
			this.badNumView = badNumView;
			this.replyLayout = replyLayout;
			this.zanLayout = zanLayout;
			this.badLayout = badLayout;
			this.readerNumView = readerNumView;
		}

	}
}
