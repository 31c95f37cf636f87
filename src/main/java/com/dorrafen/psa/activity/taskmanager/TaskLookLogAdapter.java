/*
 * Binds a list of journal entries to rows of the task_looklog_item layout for an Android list.
 * getView either inflates a new row and caches its child views in a ViewHolder kept in the row's
 * tag, or reuses a recycled row with its holder, then passes the holder to bindItem to fill in
 * text, visibility and colour. The two status colours are resolved once in the constructor and
 * shared by every row.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.journal.JournalPerson_New;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class TaskLookLogAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	private List<JournalPerson_New> items;
	private int sharedColor;
	private int privateColor;
	// "0" marks an unshared status and an empty new-comment count
	private String zeroFlag = "0";

	/**
	 * Colours are looked up once here so that binding each row needs no resource lookup.
	 */
	public TaskLookLogAdapter(Context context, List<JournalPerson_New> list) {
		this.context = context;
		this.items = list;
		inflater = LayoutInflater.from(context);
		sharedColor = context.getResources().getColor(R.color.q_blue);
		privateColor = context.getResources().getColor(R.color.greay);
	}

	/**
	 * Every view is set on both branches, because a recycled row would otherwise keep the previous
	 * item's visibility, text or colour.
	 */
	public void bindItem(ViewHolder holder, JournalPerson_New item,
			int position) {
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());
		holder.favorerView.setText(item.getFavorer());
		holder.commentsView.setText(item.getComments());

		// Both counts are parsed as decimal integers, so they must hold digits; with comments "0"
		// and favorer "2" the row stays visible, and only when both are 0 is it removed.
		if (Integer.parseInt(item.getComments()) > 0 || Integer.parseInt(item.getFavorer()) > 0) {
			holder.favorerLayout.setVisibility(View.VISIBLE);
		} else {
			holder.favorerLayout.setVisibility(View.GONE);
		}
		
		// Only a status of "0" gets the not-shared label in the private colour; any other value,
		// null included, gets the shared label and colour.
		if(zeroFlag.equals(item.getStatus())){
			holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_weifenxiang));
			holder.statusView.setTextColor(privateColor);
		}else{
			holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_shared));
			holder.statusView.setTextColor(sharedColor);
		}
		// The badge shows only for a non-empty value other than "0": "3" shows 3, while null, ""
		// and "0" hide it.
		if(TextUtils.isEmpty(item.getNewcomment())){
			holder.newCommentView.setVisibility(View.GONE);
		}else{
			if(zeroFlag.equals(item.getNewcomment())){
				holder.newCommentView.setVisibility(View.GONE);
			}else{
				holder.newCommentView.setVisibility(View.VISIBLE);
				holder.newCommentView.setText(item.getNewcomment());
			}
		}
	}

	@Override
	public int getCount() {
		// A null list reports no rows instead of failing.
		return null == items ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JournalPerson_New item = getItem(position);

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.task_looklog_item, null);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);

			holder.commentsView = (TextView) convertView
					.findViewById(R.id.tv_comments);
			holder.favorerView = (TextView) convertView
					.findViewById(R.id.tv_favorer);
			holder.newCommentView = (TextView) convertView
					.findViewById(R.id.tv_newcomment);
			holder.favorerLayout = (LinearLayout) convertView.findViewById(R.id.ll_favorer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every bind, since a recycled row can move to a new position.
		holder.position = position;

		bindItem(holder, item, position);

		return convertView;
	}

	@Override
	public JournalPerson_New getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever rows are inserted or removed.
		return position;
	}

	class ViewHolder {
		private TextView titleView;
		private TextView contentView;
		private TextView favorerView;
		private TextView commentsView;
		private TextView statusView;
		private TextView newCommentView;
		private LinearLayout favorerLayout;

		int position;
	}
}
