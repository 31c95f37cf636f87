/*
 * Shows a list of ApproverInfo entries, received as a parcelable list under "data", in a
 * dialog-sized window and returns the one the user picks. initTitle sizes the window, findViewById
 * binds the views and the shared click listener, and initDate fills the list. Selection state is
 * split between the activity (selectedIndex, userSelected) and the adapter (selectedPosition), and
 * a tap updates both. Without a tap, row 0 is drawn as checked and is what OK returns. The
 * "SELECTAPPROVER" broadcast is sent on cancel and on every teardown.
 */
package com.dorrafen.psa.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectApproverActivity extends BaseActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.select_entity;
	}

	private String tag = "SelectApproverActivity";

	private ListView listView;
	private TextView titleView;
	private TextView okButton;
	private TextView cancelButton;
	private LinearLayout entityLayout;

	private String reqId;

	/**
	 * -2 means nothing is chosen. OK sets a result only when this holds a row index, whether from
	 * a tap or from the row-0 default.
	 */
	private long selectedIndex = -2;// 初始值

	private List<ApproverInfo> approvers = new ArrayList<ApproverInfo>();

	/**
	 * While false, getView checks row 0 and OK substitutes row 0. The first tap sets it for the
	 * rest of the activity's life.
	 */
	private boolean userSelected = false;

	private Bundle extras = null;

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.btn_cancleres:
					// Cancel sets no result, so the caller sees RESULT_CANCELED.
					mySendBroadcast("SELECTAPPROVER", 0, null);
					finish();
					break;
				case R.id.btn_login_: // 确定提交
					// 默认选中最新的

					if (!userSelected && !approvers.isEmpty()) {
						// No tap and at least one approver means row 0 is chosen, matching the row
						// drawn as checked. With an empty list the index stays -2 and the activity
						// closes without a result.
						selectedIndex = 0;
					}

					if (selectedIndex != -2) {
						// The index is either a tapped position or 0, so getItem stays in range;
						// for example, after tapping the second row this reads item 1.
						ApproverInfo model = (ApproverInfo) listView.getAdapter().getItem(
								(int) selectedIndex);

						Intent intent = new Intent();

						// The caller gets its own launch extras back, minus the approver list,
						// with the chosen ApproverInfo under "approverInfo".
						extras.remove("data");
						extras.putParcelable("approverInfo", model);
						intent.putExtras(extras);

						SelectApproverActivity.this.setResult(RESULT_OK, intent);
					}

					finish();
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void initTitle(NavBarLayout navBar) {
		navBar.hide();
		setFinishOnTouchOutside(false);
		configureWindow();
	}

	/**
	 * Example: on a 1080x1920 display the window becomes 972 by 960, with the content behind it
	 * dimmed by half.
	 */
	private void configureWindow() {
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.5f; // 设置黑暗度
		getWindow().setAttributes(p); // 设置生效
	}

	@Override
	protected void findViewById() {
		// populateList needs listView bound here first. The title and button labels come from
		// ResourceCache's localized strings.
		titleView = (TextView) findViewById(R.id.select_tvTitle);
		okButton = (TextView) findViewById(R.id.btn_login_);
		entityLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);

		titleView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.select_nextappvover_title));
		okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
		okButton.setOnClickListener(clickListener);

		cancelButton = (TextView) findViewById(R.id.btn_cancleres);
		cancelButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
		cancelButton.setOnClickListener(clickListener);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		populateList();
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void oonReceive(String action, int requestcode, Bundle bundle) {

	}

	@Override
	protected void onDestroy() {
		extras = null;
		// This broadcast runs on every teardown, whether it follows OK, cancel or another cause of
		// finishing.
		mySendBroadcast("SELECTAPPROVER", 0, null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private ApproverAdapter adapter;

	private void populateList() {
		extras = getIntent().getExtras();
		// getParcelableArrayList needs a non-null list under "data". The items are copied into
		// approvers, which the adapter and the OK handler share.
		List<ApproverInfo> data = extras.getParcelableArrayList("data");

		extras.getInt("NNUM", 2);

		reqId = extras.getString("reqid", "");
		extras.getString("contents", "");
		Logger.getLogger(tag).log(reqId);

		for (int i = 0; i < data.size(); i++) {
			ApproverInfo info = data.get(i);

			approvers.add(info);
		}

		adapter = new ApproverAdapter(this, approvers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Turns off the row-0 default, so from now on only the tapped row is drawn checked
				// and returned.
				userSelected = true;

				selectedIndex = (long) position;
				adapter.setSelectedPosition(position);

				Object objAccount = parent.getItemAtPosition(position);
				if (objAccount instanceof ApproverInfo) {

					ApproverInfo information = (ApproverInfo) objAccount;
					// Each tap flips the approver's own selected flag. A second tap on the same
					// row flips it back, while that row stays the chosen one.
					information.setSelected(!information.isSelected());

				}
				// Forces the rows to be rebuilt so the check moves to the newly tapped row.
				adapter.notifyDataSetInvalidated();
			}
		});

	}

	/**
	 * Adapter over the activity's approvers list. Its selectedPosition mirrors selectedIndex once
	 * a row has been tapped.
	 */
	class ApproverAdapter extends BaseAdapter {

		private List<ApproverInfo> approvers;
		private LayoutInflater inflater;

		private long selectedPosition = -2;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public long getSelectedPosition() {
			return selectedPosition;
		}

		public ApproverAdapter(Context context, List<ApproverInfo> approvers) {
			this.approvers = approvers;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// An empty list yields zero rows; otherwise the size is returned.
			return approvers.size() == 0 ? 0 : approvers.size();
		}

		@Override
		public Object getItem(int position) {
			return approvers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every call inflates a new row, so no stale check carries over from a recycled view.
			convertView = inflater.inflate(R.layout.select_entity_item, null);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.entity_name);
			nameTextView.setText(approvers.get(position).getName());

			ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
			// 默认选最新的
			if (position == 0) {
				// Default highlight on the first approver, shown only before any tap.
				if (!userSelected) {
					image.setBackgroundResource(R.drawable.check_box_selected);
				}
			}

			// Draws the check on the tapped row. The initial -2 matches no row.
			if (getSelectedPosition() == position) {
				image.setBackgroundResource(R.drawable.check_box_selected);
			}

			return convertView;
		}

	}

}
