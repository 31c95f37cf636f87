/*
 * Builds the rows of a reply thread under one chat message: avatar or name initials, content with
 * the sender's name, device icon, attached photos, date and time, and reply and recall buttons.
 * The constructor reads the logged-in employee id, the date format and the avatar base URL once,
 * and every row uses them. setReplyData must be called before a reply is tapped, because the reply
 * touch handler reads the parent panel and parent id that it stores. A reply tap sends a broadcast
 * for another component to handle, and a recall tap opens a confirmation dialog through
 * RecallTouchListener.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;
import java.util.Map;

public class ReplyChatsAdapter extends BaseAdapter {

	Context context;
	private List<TaskManagerChatsModel> detailList;
	private String dateFormat = "";
	private String empId = ""; // 登录人empid
	String parentId = ""; // 留言id
	String draftText = "";
	/**
	 * Touch Y positions written by both the reply and recall touch handlers.
	 */
	float upY,downY;
	/**
	 * Parent chat panel set by setReplyData; its index and divider position go into the reply
	 * broadcast.
	 */
	TaskManagerChatsModel.ChatViewHolder replyPanel;

	private List<SortModel> employeeList; // 好友列表
	private ImageLoader imageLoader;
	private String imageBaseUrl; // 头像路径

	public ReplyChatsAdapter(Context context, List<TaskManagerChatsModel> detailList, List<SortModel> employeeList) {
		super();
		this.context = context;
		this.detailList = detailList;
		this.employeeList = employeeList;
		Map<String, String> workTime = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		// empId stays "" when the stored values are missing or have no "empid" entry.
		if (workTime != null)
			empId = workTime.get("empid") == null ? "" : workTime.get("empid");

		dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        // 初始化ImageLoader
        ImageCacheConfig config = new ImageCacheConfig(context);
        // The avatar base URL is the saved login URL; row photo paths are appended to it after a
        // "/".
        imageLoader = new ImageLoader(context, config.getMemoryCache(), config.getDiskCache());
        String sessionID = CookieTool.SessionKeys.loginUrl;
        imageBaseUrl = CookieTool.getValue(context, sessionID, sessionID, Context.MODE_MULTI_PROCESS);
	}

	@Override
	public int getCount() {
		return detailList == null ? 0 : detailList.size();
	}

	@Override
	public TaskManagerChatsModel getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TaskManagerChatsModel m = getItem(position);
		ReplyViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.replychatsadapter_item, null);
			holder = new ReplyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		// 设置序号
		holder.position = position;
		// 显示头像等
		if (employeeList != null && employeeList.size() > 0) {
			List<SortModel> data = employeeList;
			String name = "";
			String photoPath = "";

			// No break, so if several employees match, the last one wins; if none match, name and
			// photoPath stay "" and the row shows a blue avatar with the abbreviation of an empty
			// name.
			for (SortModel model : data) {
				// Calls equals on the reply's empid, so that value must not be null.
				if (m.getEmpid().equals(model.getEmployee())) {
					name = model.getEmpname();
					photoPath = model.getPhotopath();
				}
			}

			// 如果头像为空则显示 name 缩写
			if (TextUtils.isEmpty(photoPath)) {
				holder.avatar.setImageResource(R.color.q_blue);
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(TextAbbreviator.getInstance().getAbbreviation(name));
			} else {
				holder.nameText.setVisibility(View.GONE);
				imageLoader.displayImage(holder.avatar, imageBaseUrl + "/" + photoPath, true);
			}
			// The sender's name is drawn in the blue theme color, followed by the reply content as
			// HTML.
			String nameHtml = "<font color='" + context.getResources().getColor(R.color.q_blue) + "'>" + name + ": " + "</font>";
			nameHtml += m.getContent();
			holder.contentText.setText(Html.fromHtml(nameHtml));
		} else {
			holder.avatar.setImageResource(R.color.q_blue);
			holder.nameText.setVisibility(View.GONE);
			holder.contentText.setText(Html.fromHtml("" + m.getContent()));
		}

		// 显示设备
		if (!TextUtils.isEmpty(m.getSource())) {
			String source = m.getSource();
			// Source "0" shows the phone icon and "1" shows the computer icon.
			if ("0".equals(source)) {
				holder.deviceIcon.setImageResource(R.drawable.taskcop_iphone);
			} else if ("1".equals(source)) {
				holder.deviceIcon.setImageResource(R.drawable.taskcop_mac);
			}
		}

		// 显示图片
		List<TaskManagerAttachModel> mAttachModels = m.getAttachlist();
		if (mAttachModels != null && mAttachModels.size() > 0) {
			holder.photoGrid.setVisibility(View.VISIBLE);
			holder.photoGrid.setData(mAttachModels);
		} else {
			holder.photoGrid.setVisibility(View.GONE);
		}

		// 时间
		String dateStr = DateUtil.formatDate(context, m.getDate(), dateFormat);
		String timeStr = "";
		if (!TextUtils.isEmpty(m.getTime()))
			timeStr = m.getTime().substring(0, 2) + ":" + m.getTime().substring(2, 4);
		holder.dateText.setText(dateStr + "  " + timeStr);

		// 可撤回
        holder.recallLayout.removeAllViews();
        holder.replyLayout.removeAllViews();
		TextView replyTv = new TextView(context);
		replyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		replyTv.setTextColor(context.getResources().getColor(
				R.color.q_blue));
		replyTv
				.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
        replyTv.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.journal_huifu));
		holder.replyLayout.addView(replyTv);
		// The recall button appears only on the logged-in user's own replies and only when the
		// server's showcancel flag is "1".
		if (empId.equals(m.getEmpid())) {
			if ("1".equals(m.getShowcancel())) {
				holder.recallLayout.setVisibility(View.VISIBLE);
				TextView recallTv = new TextView(context);
				recallTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				recallTv.setTextColor(context.getResources().getColor(
						R.color.q_blue));
				recallTv
						.setGravity(Gravity.RIGHT
								| Gravity.CENTER_VERTICAL);
				recallTv.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.recall));
				holder.recallLayout.addView(recallTv);
			} else {
				holder.recallLayout.setVisibility(View.GONE);
			}

		} else {
			holder.recallLayout.setVisibility(View.GONE);
        }
		// 撤回
		holder.recallLayout.setOnTouchListener(new RecallTouchListener(this, m, position));
		holder.replyLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = e.getY();
					break;
				case MotionEvent.ACTION_UP:
					upY = e.getY();
					Intent intent = new Intent();
					intent.setAction("ReplyChatsAdapter"); // 广播
					Bundle data = new Bundle(); // 传递模型
					data.putSerializable("TaskManagerChatsModel", m);
					// Sends the parent panel's index, the top of its divider line and the parent
					// id set by setReplyData, so replyPanel must not be null by the time a reply
					// is tapped.
					data.putInt("position", replyPanel.index);
					data.putInt("height", replyPanel.divideLineTop.getTop());
					data.putString("parentid", parentId);
					intent.putExtras(data);
					// The receiver is found by the action string, not by a direct call.
					context.sendBroadcast(intent);
					break;
				}
				return true;
			}
		});

		return convertView;
	}

	class ReplyViewHolder {
		ImageView avatar; // 头像
		TextView nameText; // 姓名缩写
        TextView contentText;
        TextView dateText;
        LinearLayout recallLayout;
        LinearLayout replyLayout;
		ImageView deviceIcon;
		PhotoShowGridView photoGrid;
		int position; // 序号
		View divider;
		public ReplyViewHolder(View itemView) {
			avatar = (ImageView) itemView.findViewById(R.id.iv_av_phone);
			contentText = (TextView) itemView.findViewById(R.id.tv_replycontent_item);
			dateText = (TextView) itemView.findViewById(R.id.tv_replydate_item);
			recallLayout = (LinearLayout) itemView.findViewById(R.id.llrecall);
			replyLayout = (LinearLayout) itemView.findViewById(R.id.llreply);
			photoGrid = (PhotoShowGridView) itemView.findViewById(R.id.photoshowgridview);
			deviceIcon = (ImageView) itemView.findViewById(R.id.iv_computer_phone_detail);
			divider = itemView.findViewById(R.id.v);
			nameText = (TextView) itemView.findViewById(R.id.tvLeftName);
		}
	}

	/**
	 * Links this reply list to its parent chat item; all rows share the panel, callback and parent
	 * id set here.
	 */
	public void setReplyData(TaskManagerChatsModel.ChatViewHolder holder, TaskManagerChatsController replyCallback, String parentId) {
		this.replyPanel = holder;
		this.replyCallback = replyCallback;
		this.parentId = parentId;
	}

	TaskManagerChatsController replyCallback;

}
