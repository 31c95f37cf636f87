/*
 * Feeds a list view with journal entries and file entries from one shared list, choosing one of
 * two row layouts per item from its type value. getView builds or recycles a row, keeps the row's
 * holder in the view tag, and writes the current position into the holder so that onClick can find
 * the item again. A click on a file row copies item fields into static JournalParseData fields,
 * broadcasts a refresh and calls the item action listener. A click on a journal row opens the
 * reply screen, sends unread and new-comment broadcasts and clears the item's new-comment count.
 * An anonymous handler turns result codes into error dialogs or a refresh.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.util.List;
import java.util.Map;

public class JournalPersonAllAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<JournalPerson_New> items;
	private JournalParseData shareState = new JournalParseData();

	private String logTag = "JournalPersonAllAdapter";

	public TimerDialog progressDialog;
	/**
	 * Passed unchanged to the reply screen as the "befrom_weiduyidu" extra when a journal row is
	 * clicked.
	 */
	protected int sourceFlag;

	/**
	 * With this constructor, context, inflater and items stay null, and getCount then reports 0.
	 */
	public JournalPersonAllAdapter() {
	}

	public JournalPersonAllAdapter(Context context,
			List<JournalPerson_New> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public void setSourceFlag(int sourceFlag) {
		this.sourceFlag = sourceFlag;
		// The flag is only read at click time, but the list is redrawn anyway.
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		final JournalPerson_New data = items.get(position);
		// An empty type or "1" gives view type 0 (journal row) and any other number gives 1 (file
		// row); for example "2" gives 1, while a non-numeric type makes parseInt throw.
		final int type = (TextUtils.isEmpty(data.getType()) ? 1 : Integer
				.parseInt(data.getType())) == 1 ? 0 : 1;
		Log.i("tag", "xcmvzkx:" + type);
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType can return, because the list recycles
		// convertView per view type.
		return 2;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public JournalPerson_New getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JournalPerson_New data = getItem(position);

		final int type = getItemViewType(position);

		View view = null;
		// Background colours are looked up by position in the returned map, one entry per row
		// drawn here.
		Map<Integer, Integer> map = DialogHelper.getInstance().getRowColorsPlain(context,position);
		if (type == 0) {
			JournalItemHolder item;
			if (convertView == null) {
				view = inflater.inflate(R.layout.journal_person_allitem,
						parent, false);
				JournalItemHolder viewHolder = new JournalItemHolder(
						(ImageView) view.findViewById(R.id.iv_file),
						(TextView) view.findViewById(R.id.tv_title),
						(TextView) view.findViewById(R.id.tv_status),
						(TextView) view.findViewById(R.id.tv_date),
						(TextView) view.findViewById(R.id.tv_time),
						(TextView) view.findViewById(R.id.tv_content),
						(TextView) view.findViewById(R.id.tv_all_xiangmu),
						(TextView) view.findViewById(R.id.tv_single_pl),
						(RelativeLayout) view.findViewById(R.id.rll_journal_title),
						(RelativeLayout) view.findViewById(R.id.rll_journal_content),
						(TextView) view.findViewById(R.id.tv_all_date),
						(LinearLayout) view.findViewById(R.id.ll_all));
				view.setTag(viewHolder);
				item = viewHolder;
			} else {
				view = convertView;
				// The cast relies on the list passing back only a view of the same view type,
				// which always carries a JournalItemHolder in its tag.
				item = (JournalItemHolder) view.getTag();
			}

			// 将位置添加到itemData
			item.position = position;

			// Listeners and tags are set again on every bind, so a recycled row always points to
			// its current holder.
			bindClickListeners(item);

			bindItem(item, data, position);
			item.rootLayout.setBackgroundColor(map.get(position));

		} else {
			FileItemHolder item;
			if (convertView == null) {
				view = inflater.inflate(R.layout.journal_person_allitem2,
						parent, false);
				FileItemHolder viewHolder = new FileItemHolder(
						(ImageView) view.findViewById(R.id.iv_file_normal),
						(TextView) view.findViewById(R.id.tv_file_normal),
						(RelativeLayout) view.findViewById(R.id.rll_file));
				view.setTag(viewHolder);
				item = viewHolder;
			} else {
				view = convertView;
				item = (FileItemHolder) view.getTag();
			}
			item.position = position;
			item.title.setText(data.getTitle());
			// The layout's tag holds the holder, and onClick reads the position from it rather
			// than from the adapter.
			item.layout.setOnClickListener(this);
			item.layout.setTag(item);
			item.layout.setBackgroundColor(map.get(position));

		}
		return view;
	}

	public void bindItem(JournalItemHolder item, JournalPerson_New data,int position) {
		item.title.setText(data.getTitle());
		// Any status other than "0" is shown as shared, and a null status throws here.
		if (data.getStatus().equals("0")) {
			item.status.setText(ResourceCache.getInstance(context)
					.getLocalizedString(R.string.journal_weifenxiang));
		} else {
			item.status.setText(ResourceCache.getInstance(context)
					.getLocalizedString(R.string.journal_shared));
		}
		// Date format is read from the "config" preferences on every bind, so a changed setting
		// shows on the next redraw.
		SharedPreferences share = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
		String dateFormat = share.getString("dateformat", "");
		String dateString = DateUtil.formatDate(context,data.getDate(), dateFormat);
		item.date.setText(dateString);
		item.dateHeader.setText(dateString);
		String last = data.getDate();
		String next ;
		// The header shows only when the previous item's date differs; for dates A, A, B the
		// headers are visible, hidden, visible. The first row compares against a single space, so
		// its header is shown.
		if(((position-1)>=0)){
			next = getItem(position-1).getDate();
		}else{
			next = " ";
		}
		if(!next.equals(last)){
			item.dateHeader.setVisibility(View.VISIBLE);
		}else{
			item.dateHeader.setVisibility(View.GONE);
		}
		// Time is stored as at least four digits, hhmm; "0930" becomes "09:30", and a shorter
		// string throws.
		item.time.setText(data.getTime().substring(0, 2)+":"+data.getTime().substring(2, 4));
		item.content.setText(data.getContentdelethtml());
		
		if (!TextUtils.isEmpty(data.getProjdesc())) {
			item.projectDesc.setVisibility(View.VISIBLE);
			item.projectDesc.setText(data.getProjdesc());
		} else {
			item.projectDesc.setVisibility(View.GONE);
		}

		// The comment badge is hidden for an empty count and for "0", and shows the raw count
		// otherwise.
		if (TextUtils.isEmpty(data.getNewcomment())) {
			item.newComment.setVisibility(View.GONE);
		} else {
			if (data.getNewcomment().equals("0")) {
				item.newComment.setVisibility(View.GONE);
			} else {
				item.newComment.setVisibility(View.VISIBLE);
				item.newComment.setText(data.getNewcomment());
			}
		}
	}

	// initialize the viewholder item
	class FileItemHolder {
		private ImageView icon;
		private TextView title;
		int position;
		private RelativeLayout layout;

		public FileItemHolder(ImageView icon, TextView title,
				RelativeLayout rl_file) {
			super();
			this.icon = icon;
			this.title = title;
			this.layout = rl_file;
		}

	}

	/**
	 * Holds the views of one journal row; position is rewritten on each bind so that clicks
	 * resolve to the item currently shown.
	 */
	class JournalItemHolder {
		private ImageView icon;
		private TextView title;
		private TextView status;
		private TextView date;
		private TextView time;
		private TextView content;
		private TextView projectDesc, newComment;
		private RelativeLayout titleLayout;
		private RelativeLayout contentLayout;
		private TextView dateHeader;

		int position;
		private LinearLayout rootLayout;

		public JournalItemHolder(ImageView icon, TextView title,
				TextView status, TextView date, TextView time,
				TextView content, TextView projectDesc,TextView newComment,
				RelativeLayout titleLayout, RelativeLayout contentLayout,TextView dateHeader,LinearLayout rl) {
			super();
			this.icon = icon;
			this.title = title;
			this.status = status;
			this.date = date;
			this.time = time;
			this.content = content;
			this.projectDesc = projectDesc;
			this.newComment = newComment;
			this.titleLayout = titleLayout;
			this.contentLayout = contentLayout;
			this.dateHeader = dateHeader;
			this.rootLayout = rl;
		}

	}

	/**
	 * Title bar, content area and content text share one handler, and each gets the holder as its
	 * tag so onClick can find the position.
	 */
	public void bindClickListeners(JournalItemHolder item) {
		item.contentLayout.setOnClickListener(this);
		item.content.setOnClickListener(this);
		item.titleLayout.setOnClickListener(this);

		item.contentLayout.setTag(item);
		item.content.setTag(item);
		item.titleLayout.setTag(item);
	}

	// The listener to implement functions of the onClick event
	@Override
	public void onClick(View v) {
		showProgress();
		// Dispatch goes by the clicked view's id, which decides whether the tag holds a
		// FileItemHolder or a JournalItemHolder.
		switch (v.getId()) {
		case R.id.rll_file:
			FileItemHolder fileItem = (FileItemHolder) v.getTag();
			int fileIndex = fileItem.position;
			JournalPerson_New data = getItem(fileIndex);
			// Request id and title both take the item's dir; parent id takes its title and status
			// takes its path.
			JournalParseData.currentReqId = data.getDir();
			JournalParseData.currentParentId = data.getTitle();
			JournalParseData.currentTitle = data.getDir();
			JournalParseData.currentStatus = data.getPath();
			// 发广播刷新界面数据
			sendRefreshBroadcast();
			// setItemActionListener must have been called before a file row is clicked, since the
			// listener is used without a check.
			itemActionListener.onAction();
			break;
		case R.id.rll_journal_content:
		case R.id.rll_journal_title:
		case R.id.tv_content:
			JournalItemHolder item = (JournalItemHolder) v.getTag();
			int index = item.position;

			JournalPerson_New data2 = getItem(index);
			Intent intent = new Intent(context,JournalReplyAllDataActivity.class);
			intent.putExtra("jump", "200");
			intent.putExtra("reqid", data2.getReqid());
			intent.putExtra("status", data2.getStatus());
			intent.putExtra("befrom_weiduyidu", sourceFlag);
			intent.putExtra("befrom", "JournalPersonAllAdapter_weiduyidu");
			// Loading is flagged only for items whose status is "0".
			if (data2.getStatus().equals("0")) {
				JournalParseData.isLoading = true;
			} else {
				JournalParseData.isLoading = false;
			}
			context.startActivity(intent);
			
			// The "JouranlPersonAdapter" broadcast goes out only when the stored unread total is
			// exactly 1, and it carries an empty bundle.
			if(getUnreadCount() == 1) {
				Intent intent1 = new Intent();   
				Bundle bundle = new Bundle(); 
				intent1.setAction("JouranlPersonAdapter");   
				intent1.putExtras(bundle);   
				context.sendBroadcast(intent1);
			}
			// A null count also passes this test, since "0".equals(null) is false, and it is then
			// sent as the "adapter" extra.
			if(!("0".equals(data2.getNewcomment()))) {
				Intent intent2 = new Intent();   
				Bundle bundle = new Bundle(); 
				intent2.setAction("adapter_num");   
				bundle.putString("adapter", data2.getNewcomment()); 
				intent2.putExtras(bundle);   
				context.sendBroadcast(intent2);
			}
			// Resetting the model to "0" keeps the badge hidden when the row is bound again later.
			data2.setNewcomment("0");
			item.newComment.setVisibility(View.GONE);
			break;
		}

	}

	private void showProgress() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Sent with no extras, both after a file click and for handler code 1429.
	 */
	public void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("JouranlPersonAllAdapter");
		context.sendBroadcast(intent);
	}

	/**
	 * Dismisses only a dialog that is showing, so repeated messages do no harm.
	 */
	private synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// A handler is created on construction; it is not kept.
	{
		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every message first closes the progress dialog and then picks a reaction by its
				// what code.
				dismissProgress();
				switch (msg.what) {
				case 1429:
					sendRefreshBroadcast();
					break;
				case 1285:
					try {

						// For code 1285, arg1 carries the string resource id of the error message;
						// failures are logged under logTag.
						int resid = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(context,
								R.string.error, resid, R.string.ok);

					} catch (Exception e) {
						Logger.getLogger(logTag).log(e.getMessage());
					}
					break;
				case 905:
					// For code 905, exceptions while showing the generic error dialog are ignored.
					try {
						DialogHelper.getInstance().showListDialog(context,
								R.string.error,
								ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception)
										, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1430:
					try {
						// For code 1430, obj must be a FailureMsgBean whose description becomes
						// the dialog text; a wrong type is caught and ignored.
						FailureMsgBean msgbean = (FailureMsgBean) msg.obj;
						String desc = msgbean.getDesc();
						DialogHelper.getInstance().showListDialog(context,
								R.string.error, desc, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * Called from onClick only for file rows; it stays null until setItemActionListener is called.
	 */
	private ItemActionListener itemActionListener;

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	public static interface ItemActionListener {
		public void onAction();
	}
	/*
	 * 得到所有的未读日志数量
	 */
	public int getUnreadCount(){
		// Reads the "weidu_all" count from the "journal_all_title" preferences, with 0 when no
		// value is stored.
		SharedPreferences m_journal_all_title = context
				.getSharedPreferences("journal_all_title", Context.MODE_MULTI_PROCESS);
		return m_journal_all_title.getInt("weidu_all", 0);
	}
}
