/*
 * Shows a list of approval trail entries in a centred dialog that covers most of the screen.
 * setApproveTrails must be called before the dialog is first shown, because onCreate hands that
 * list to a new ApproveTrailAdapter. onCreate sizes the window, then finds views, sets listeners
 * and sets the adapter, the last two needing the views found by findViews. The OK button cancels
 * the dialog. showDialog tracks the dialog last shown in the static currentDialog so an earlier
 * one is dismissed before another appears.
 */
package com.dorrafen.psa.dialog.approve;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Approve_TrailBean;

import java.util.List;

public class ApproveTrailDialog extends Dialog implements AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * Last dialog passed to showDialog, shared by all instances.
	 */
	private static com.dorrafen.psa.dialog.approve.ApproveTrailDialog currentDialog = null;
	private ListView listView;
	private List<Approve_TrailBean> mApprovePendTrails;
	private Context context;
	private LinearLayout mApproveButton;
	
	public ApproveTrailDialog(Context context) {
		super(context);
		// A transparent window background leaves only the layout's own drawing visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.context = context;
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.approve_listView);
		mApproveButton = (LinearLayout) findViewById(R.id.dialog_approveButton);
		initText();
	}

	private void initText() {
		TextView approve_trail = (TextView) findViewById(R.id.tv_trail);
		TextView approve_ok = (TextView) findViewById(R.id.tv_ok);
		
		approve_trail.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.trail_title));
		approve_ok.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
		
	}
	private void setAdapter() {
		ApproveTrailAdapter adapter = new ApproveTrailAdapter(mApprovePendTrails, context);
		listView.setAdapter(adapter);
		
	}
	private void setListener() {
		listView.setOnItemClickListener(this);
		mApproveButton.setOnClickListener(this);
		
	}
	
	private void setWindow() {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 80% of the display width and 70% of its height: a 1080 by 1920 display gives an 864 by
		// 1344 dialog.
		params.width = (int) (width * 0.8);
		params.height = (int) (height * 0.7);
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.dialog_approveButton:
			cancel();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window.FEATURE_NO_TITLE has to be requested before setContentView or
		// the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shen_dialog);
		// With outside touches ignored, the dialog closes through the OK button or a back press.
		setCanceledOnTouchOutside(false);
		setWindow();
		//初始化控件
		findViews();
		setListener();
		setAdapter();
	}

	public void setApproveTrails(List<Approve_TrailBean> list ) {
		this.mApprovePendTrails = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		
	}
	
	public void showDialog(ApproveTrailDialog dialog) {
		try {
			// A different earlier dialog is dismissed first; passing the same one again only shows
			// it. Any exception from dismiss or show is caught and ignored.
			if (currentDialog != null && currentDialog != dialog) {
				currentDialog.dismiss();
			}
			currentDialog = dialog;
			dialog.show();
		} catch (Exception e) {
		}

	}
}
