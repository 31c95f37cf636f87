/*
 * Shows approval trail entries as a list in a borderless dialog that is 80% of the screen wide and
 * 70% of it high. The caller must hand over the entries with setTrailList before the dialog is
 * first shown, because onCreate builds the adapter from whatever list is held at that moment.
 * onCreate sets the layout, sizes the window, looks up the views and localized labels, wires the
 * listeners, and only then attaches the adapter. Tapping the button layout cancels the dialog.
 * Each row shows the approver, the time, the memo and an icon chosen by the action code, and every
 * row except the last shows a connecting arrow.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Approve_TrailBean;

import java.util.List;

public class ApproveTrailDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Kept for the localized string lookups and the window-service lookup, both of which run
	 * during onCreate.
	 */
	private Context context;
	private ListView listView;
	private List<Approve_TrailBean> trailList;
	private LinearLayout approveButtonLayout;

	public ApproveTrailDialog(Context context) {
		super(context);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent); // 这行是去掉边框用的。。。
		this.context = context;
	}

	/**
	 * 
	 * init views
	 */
	private void initViews() {

		// Must run after setContentView, because findViewById only searches the content view that
		// was set.
		listView = (ListView) findViewById(R.id.approve_listView);
		
		approveButtonLayout = (LinearLayout) findViewById(R.id.dialog_approveButton);
		// Labels are filled from ResourceCache rather than left as the layout's own text, so they
		// follow the app's chosen language.
		bindTexts();

	}
	
	/**
	 * 
	 * 绑定字符串
	 */
	private void bindTexts() {
		TextView trailText = (TextView) findViewById(R.id.tv_trail);
		TextView okText = (TextView) findViewById(R.id.tv_ok);

		trailText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.trail_title));
		okText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
	}

	/*
	 * 绑定适配器
	 */
	private void setupAdapter() {
		TrailAdapter adapter = new TrailAdapter(trailList);
		listView.setAdapter(adapter);
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		listView.setOnItemClickListener(this);
		approveButtonLayout.setOnClickListener(this);
	}

	/**
	 * 
	 * 配置窗口显示参数
	 */
	private void configureWindow() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕的分辨率
		// The sizes are in pixels. For example, a 1080 x 1920 display gives a dialog of 864 x
		// 1344.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.width = (int) (0.8 * width);
		params.height = (int) (0.7 * height);
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	};

	@Override
	public void onClick(View v) {
		
		// Only the button layout's id is handled, so clicks from any other view do nothing.
		switch (v.getId()) {

		case R.id.dialog_approveButton:
			// 取消对话框
			cancel();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shen_dialog);
		// 边框外点击取消对话框(true)，不取消对话框(false)
		setCanceledOnTouchOutside(false);
		// 配置窗口显示参数
		configureWindow();

		// 初始化控件
		initViews();

		// 绑定事件
		bindListeners();

		// 设置适配器
		setupAdapter();
	}

	/**
	 * The list is read only when onCreate builds the adapter, so calling this after the first show
	 * does not refresh the rows.
	 */
	public void setTrailList(List<Approve_TrailBean> trailList) {
		this.trailList = trailList;
	}

	public class TrailAdapter extends BaseAdapter {
		private List<Approve_TrailBean> trails;

		public TrailAdapter(List<Approve_TrailBean> trails) {
			this.trails = trails;
		}

		@Override
		public int getCount() {
			// A null list produces an empty list view instead of an exception.
			return trails != null ? trails.size() : 0;
		}

		@Override
		public Approve_TrailBean getItem(int position) {
			return this.trails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			TrailViewHolder holder;
			// convertView为null的时候初始化convertView。
			if (convertView == null) {
				holder = new TrailViewHolder();
				// New row views are only inflated when there is no recycled one. Their child views
				// are looked up once and kept in the tag for reuse.
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.appeal_dialog_layout, null);

				holder.approverName = (TextView) view
						.findViewById(R.id.tv_approverName);
				holder.dateText = (TextView) view.findViewById(R.id.tv_date);
				holder.contentText = (TextView) view
						.findViewById(R.id.tv_content);
				holder.trailIcon = (ImageView) view.findViewById(R.id.ig_trail);
				holder.contentLayout = (LinearLayout) view
						.findViewById(R.id.linear_content);
				holder.arrowIcon = (ImageView) view.findViewById(R.id.ig_arrow);
				view.setTag(holder);

			} else {

				view = convertView;
				holder = (TrailViewHolder) convertView.getTag();
			}

			// The arrow is set again on every bind because a recycled view may come from the last
			// row, where the arrow was cleared.
			holder.arrowIcon
			.setBackgroundResource(R.drawable.arrow_one);
			holder.contentLayout.setBackgroundResource(R.drawable.shenpi9);

			holder.contentText.setText(getItem(position).getMemo());

			holder.dateText.setText(getItem(position).getActiontime());
			// Action codes "0" to "4" each pick an icon. Any other code leaves the icon the reused
			// row already had.
			if (getItem(position).getAction().equals("0")) {
				// 提交申请
				holder.trailIcon.setImageResource(R.drawable.sumitapprover);

			} else if (getItem(position).getAction().equals("1")) {
				// 审批通过
				holder.trailIcon.setImageResource(R.drawable.approve);

			} else if (getItem(position).getAction().equals("2")) {
				// 审批拒绝
				holder.trailIcon.setImageResource(R.drawable.reject2);

			} else if (getItem(position).getAction().equals("3")) {
				// 审批中
				holder.trailIcon.setImageResource(R.drawable.progress);

			} else if (getItem(position).getAction().equals("4")) {
				// 已关闭
				holder.trailIcon.setImageResource(R.drawable.close);

			}

			holder.approverName
					.setText(getItem(position).getEmpname());

			// The last row has no following step, so its arrow is removed. For example, with three
			// entries this happens at position 2.
			if(position == trails.size() - 1) {
				holder.arrowIcon
				.setBackgroundResource(0);
			}
			return view;
		}

		/**
		 * Caches the child views of one row so that recycling skips repeated findViewById calls.
		 */
		class TrailViewHolder {
			private TextView approverName;
			private TextView dateText;
			private TextView contentText;
			private ImageView trailIcon;
			private ImageView arrowIcon;
			private LinearLayout contentLayout;
		}
	}

}
