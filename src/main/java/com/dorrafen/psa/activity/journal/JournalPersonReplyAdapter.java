/*
 * Adapter for the replies under one journal entry; each row shows an avatar, name, text, date and
 * time, plus reply and delete buttons. Both buttons reach this adapter's onClick through a
 * ReplyViewHolder tag. Reply forwards the reply's name and reqcomment to the two listeners. Delete
 * asks for confirmation and then posts a delcomment request for the journal reqId given to the
 * constructor. Results come back on the handler, which tells other screens by broadcast to refresh
 * and shows dialogs on failure. setNameListener and setContentListener must be called before any
 * reply button is tapped.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 回复界面发表回复Adapter
 *
 */
public class JournalPersonReplyAdapter extends BaseAdapter implements OnClickListener {

	private String logTag = "JournalPersonReplyAdapter";
	private Context context;
	/**
	 * Used as given; a null list shows as empty.
	 */
	private List<JournalDetailHuifu> replies;
	private ImageLoader imageLoader;
	private ReplyNameListener nameListener;
	private ReplyContentListener contentListener;
	private String dateFormat;
	private JournalParseData requestHelper = new JournalParseData();
	private TimerDialog progressDialog;
	private String baseUrl = null;
	/**
	 * Id of the journal these replies belong to, sent with every delete.
	 */
	private String reqId;

	/**
	 * Receives the delete result; every message first dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {

			// Two broadcasts go out: "JournalPersonReplyAdapter", which makes
			// JournalPersonNewFragment's receiver reset paging and reload, and "pinglun_delete".
			case 1625:
				sendRefreshBroadcast();
				Intent intent= new Intent();
				intent.setAction("pinglun_delete");
				context.sendBroadcast(intent);
				
				break;

			// obj must be a FailureMsgBean; otherwise the cast throws and no dialog appears.
			case 1430:
				try {
					FailureMsgBean msgBean=(FailureMsgBean) msg.obj;
					String failure= msgBean.getDesc();
					DialogHelper.getInstance().showListDialog(context, R.string.error,
							failure, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;

			case 905:// 系统异常
				try {
					DialogHelper.getInstance().showListDialog(context, R.string.error,
							ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception), R.string.ok, null,
							false);
				} catch (Exception e) {

				}
				break;

			// arg1 holds the string resource id of the message.
			case 1285:// 网络异常
				try {
					int stringId = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(context, R.string.error, stringId,
							R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;

			}
		}
	};

	/**
	 * Leaves context, replies and the dialog unset, so getView, onClick and deleteReply cannot be
	 * used on an instance built this way.
	 */
	public JournalPersonReplyAdapter() {
	}

	public JournalPersonReplyAdapter(Context context, List<JournalDetailHuifu> replies,String reqid) {
		this.context = context;
		this.replies = replies;
		this.reqId=reqid;
		PhoneBookDao phoneBookDao = new PhoneBookDao(this.context);
		ImageCacheConfig config = new ImageCacheConfig(context);
		imageLoader = new ImageLoader(context, config.getMemoryCache(), config.getDiskCache());
		// Server root used to turn relative avatar paths into full URLs.
		baseUrl = CookieTool.getValue(context,SessionKeys.loginUrl,SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		SharedPreferences share = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// Date pattern from the "config" preferences, empty when never saved, passed to
		// DateUtil.formatDate for each row.
		dateFormat = share.getString("dateformat", "");
		String empId = CookieTool.getValues(context, WorkTimeKeys.loginTime, new String[] {
				SessionKeys.empId, }).get("empid");
	
		initProgressDialog();
	}

	@Override
	public int getCount() {
		return null == replies ? 0 : replies.size();
	}

	@Override
	public JournalDetailHuifu getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder = null;
		if (null == convertView) {
			Log.i("tag", "zxcvvcxz2");
			convertView = LayoutInflater.from(context).inflate(R.layout.journal_person_huifuitem, null);
			holder = new ReplyViewHolder((ImageView) convertView.findViewById(R.id.img_touxiang),
					(ImageView) convertView.findViewById(R.id.img_delete), (ImageView) convertView.findViewById(R.id.img_huifu),
					(TextView) convertView.findViewById(R.id.tv_name), (TextView) convertView.findViewById(R.id.tv_huifu),
					(TextView) convertView.findViewById(R.id.tv_month),(TextView) convertView.findViewById(R.id.tv_date),
					(TextView) convertView.findViewById(R.id.tv_minute),(TextView) convertView.findViewById(R.id.tv_hour));
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
			Log.i("tag", "asasass");
		}

		JournalDetailHuifu reply = getItem(position);
		// Rewritten on every bind because a recycled row's buttons still carry the same holder,
		// and onClick looks up the item through this field.
		holder.position = position;
		bindListeners(holder);
		bindView(holder, reply);

		return convertView;
	}

	/**
	 * 绑定Listener
	 */
	public void bindListeners(ReplyViewHolder holder) {
		// Both buttons share this adapter as their listener; the holder tag lets onClick find the
		// row's current position.
		holder.deleteView.setOnClickListener(this);
		holder.replyView.setOnClickListener(this);
		holder.deleteView.setTag(holder);
		holder.replyView.setTag(holder);
	}

	/**
	 * 绑定ViewData
	 */
	public void bindView(ReplyViewHolder holder, JournalDetailHuifu reply) {

		// Delete appears only when getisUserful is true; reply is always shown.
		if (reply.getisUserful()){
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.replyView.setVisibility(View.VISIBLE);
		}else{
			holder.deleteView.setVisibility(View.GONE);
			holder.replyView.setVisibility(View.VISIBLE);
		}

		String imageurl = reply.getImageurl();
		Logger.getLogger(logTag).log(imageurl);
		// An empty or null path shows the placeholder; otherwise the path is joined to baseUrl
		// with "/", e.g. "img/a.png" becomes baseUrl + "/img/a.png".
		if (TextUtils.isEmpty(imageurl)) {
			holder.avatarView.setImageResource(R.drawable.icon_contact1);
		} else {
			imageLoader.displayImage(holder.avatarView, baseUrl+"/"+imageurl, true);
		}
		holder.nameView.setText(reply.getName());
		holder.contentView.setText(reply.getContent());
		holder.monthView.setText(DateUtil.formatDate(context,reply.getDate(),dateFormat));	
		// The first four characters of the time are split into two pairs, so "0930" shows "09:30";
		// a value shorter than four characters throws StringIndexOutOfBoundsException.
		holder.hourView.setText(reply.getTime().substring(0,2)+":"+reply.getTime().substring(2,4));
		Log.v("zxy","opop6:"+replies.size());
		Log.v("zxy","opop5:"+reply.getTime());
		Log.v("zxy","opop4:"+System.currentTimeMillis());

	}

	/**
	 * Views of one row plus the position last bound to it.
	 */
	class ReplyViewHolder {
		int position;
		private ImageView avatarView;
		private ImageView deleteView;
		private ImageView replyView;
		private TextView nameView;
		private TextView contentView;
		private TextView monthView;
		private TextView dateView;
		private TextView minuteView;
		private TextView hourView;

		public ReplyViewHolder(ImageView avatarView, ImageView deleteView, ImageView replyView, TextView nameView, TextView contentView,TextView monthView,
				TextView dateView,TextView minute,TextView hour) {
			this.avatarView = avatarView;
			this.deleteView = deleteView;
			this.replyView = replyView;
			this.nameView = nameView;
			this.contentView = contentView;
			this.monthView = monthView;
			this.dateView = dateView;
			this.minuteView=minute;
			this.hourView=hour;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_delete:
			// The holder comes from the tag, so the item is the one the row shows now.
			ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
			JournalDetailHuifu reply = this.getItem(holder.position);
			confirmDelete(reply);
			break;
		case R.id.img_huifu:
			ReplyViewHolder holder1 = (ReplyViewHolder) v.getTag();
			JournalDetailHuifu reply1 = this.getItem(holder1.position);
			// Both listeners must be set; they receive the reply's name and its reqcomment.
			nameListener.onNameSelected(reply1.getName());
			contentListener.onContentSelected(reply1.getReqcomment());
			break;
		default:
			break;
		}
	}

	/**
	 * The reply is captured here, so the confirm button deletes the item that was tapped even if
	 * the row is rebound in the meantime.
	 */
	private void confirmDelete(final JournalDetailHuifu reply) {
		// 删除评论
		DialogHelper.getInstance().showOkCancelDialog(context, R.string.journal_deletepl, R.string.Message,0,0,null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteReply(reply);

			}
		}, false);
	}

	/**
	 * 发送刷新的广播
	 */
	public void sendRefreshBroadcast() {
		// This action is one that JournalPersonNewFragment's receiver reloads on.
		Intent intent = new Intent();
		intent.setAction("JournalPersonReplyAdapter");
		context.sendBroadcast(intent);
	}

	/**
	 * 删除回复
	 */
	public void deleteReply(JournalDetailHuifu reply) {
		// The token goes in the query string; the log line below masks it.
		String token = CookieTool.getValue(context, SessionKeys.login, SessionKeys.token,Context.MODE_MULTI_PROCESS);
		String loginUrl = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		String host = loginUrl + "/app/log/delcomment";

		try {
			host += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + host.replaceAll("token=[^&]*", "token=***"));
	 
        progressDialog.show();
     	RequestParams requestParams = new RequestParams();
		// reqId is the journal given to the constructor; reqcomment comes from the tapped reply.
		requestParams.put("reqid", reqId);
		requestParams.put("reqcomment", reply.getReqcomment());
		Log.i("tag","0909091:"+reqId);
		Log.i("tag","0909092:"+reply.getReqcomment());
		Log.i("tag","0909093:"+requestParams);
		// The result arrives on the handler, which dismisses the progress dialog.
		requestHelper.postDelete(handler, requestParams, host);
	 
	}

	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void setNameListener(ReplyNameListener nameListener) {
		this.nameListener = nameListener;
	}

	public void setContentListener(ReplyContentListener nameListener) {
		this.contentListener = nameListener;
	}

	public interface ReplyNameListener {
		void onNameSelected(String name);
	}

	public interface ReplyContentListener {
		void onContentSelected(String content);
	}
}
