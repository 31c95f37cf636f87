/*
 * Shows a list of announcements, each row with its subject, a localized publish date, a read
 * count, a read-state icon and the publisher's header. Tapping the publisher area opens the
 * telephone list screen for that employee. getView reuses inflated rows through a ViewHolder kept
 * in the view's tag, then rebinds every field from the item at that position. The date label is
 * resolved once in the constructor, but the date format is read from the "config" preferences on
 * each bind.
 */
package com.dorrafen.psa.adapter.announcement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.telephone.TelephoneListActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.anncouncement.Announcement;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {

	private Context context;
	private List<Announcement> announcements;
	/**
	 * Localized announcement-date label with a trailing space, built once so each row only appends
	 * the formatted date.
	 */
	private String AnncouncementdateLable;
	private String logTag = "AnncouncementAdapter";

	public AnnouncementAdapter(Context context,
			List<Announcement> announcements) {
		this.context = context;
		this.announcements = announcements;
		AnncouncementdateLable = ResourceCache.getInstance(context).getLocalizedString(R.string.announcementdate) + " ";
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return (announcements == null) ? 0 : announcements.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AnnouncementAdapter.ViewHolder holder;
		final Announcement announcement = getItem(position);
		// A row is inflated only when no recycled view is given; otherwise the holder saved in its
		// tag supplies the child views without further lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.announcement_item, null);
			holder = new ViewHolder();
			holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.hasReadIcon = (ImageView) convertView.findViewById(R.id.iv_hasread);
			holder.publishByText = (TextView) convertView.findViewById(R.id.tv_publishby);
			holder.employeeIcon = (ImageView) convertView.findViewById(R.id.iv_employee);
			holder.employeeText = (TextView) convertView.findViewById(R.id.tv_employee);
			holder.publishDateText = (TextView) convertView
					.findViewById(R.id.tv_publishdt);
			holder.readCountText = (TextView) convertView
					.findViewById(R.id.tv_readempcount);
			holder.employeeLayout = (RelativeLayout) convertView.findViewById(R.id.rll_emp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String dateStr =  announcement.getPublishdt();
		// Read on every bind, so a changed "dateformat" preference shows on the next redraw; an
		// absent key gives an empty format passed to DateUtil.
		String dateFormat = context.getSharedPreferences(
				"config", Context.MODE_MULTI_PROCESS).getString(
				"dateformat", "");
		holder.descText.setText(announcement.getMsgsubject());
		holder.publishDateText.setText(AnncouncementdateLable+DateUtil.formatDate(context,dateStr,dateFormat));
		holder.readCountText.setText(announcement.getReadempcount());
		Logger.getLogger(logTag).debug("item.getHasread()="+announcement.getHasread());
		// A read flag of "0" selects ann_hasread1 and any other value selects ann_hasread0; the
		// comparison ignores case.
		if(announcement.getHasread().equalsIgnoreCase("0")){
			holder.hasReadIcon.setBackgroundResource(R.drawable.ann_hasread1);
		} else {
			holder.hasReadIcon.setBackgroundResource(R.drawable.ann_hasread0);
		}
		holder.employeeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is fetched again at click time using the position captured for this
				// bind, and its publisher id is looked up to build the serialized SortModel sent
				// to TelephoneListActivity.
				SortModel  sortModel = TelePhoneUtils.getIntance().getSortModelEmp(getItem(position).getPublishbyid());
				Intent in = new Intent(context, TelephoneListActivity.class);
				// 将包含序列化数据
				Bundle bundle = new Bundle();
				bundle.putSerializable("SortModel", sortModel);
				in.putExtras(bundle);
				context.startActivity(in);
				
			}
		});
		// headview
		TelePhoneUtils.getIntance().showHeader(announcement.getPublishbyid(), holder.employeeIcon, holder.publishByText, holder.employeeText);
		return convertView;
	}

	@Override
	public Announcement getItem(int position) {
		return announcements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	/**
	 * Caches a row's child views; one is created per inflated row and kept in that row's tag.
	 */
	class ViewHolder {
		TextView descText;
		TextView publishDateText;
		TextView readCountText;
		ImageView hasReadIcon;
		TextView publishByText;
		ImageView employeeIcon;
		TextView employeeText;
		RelativeLayout employeeLayout;

	}

}
