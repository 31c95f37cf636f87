/*
 * Bottom-anchored, half-screen task picker. It reads a serialized Task list and the caller's
 * current task code from the launching intent, and lists each task's description with a check box.
 * A row click returns that Task under the "tk" extra with RESULT_OK and closes. The activity and
 * its TaskAdapter both hold the clicked position, so the tapped row is drawn checked alongside the
 * row matching the preset code.
 */
package com.dorrafen.psa.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Task;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTaskActivity extends Activity implements AbsListView.OnScrollListener{

	private ListView listView;
	/**
	 * 被选中的位置，默认是-2
	 */
	private long selectedPosition = -2;
	private LinearLayout layout;
	private List<Task> tasks = new ArrayList<Task>();
	TaskAdapter adapter;
	/**
	 * Code of the task the caller already chose, read from the "tasks" extra and compared with
	 * each Task's getTask() when rows are drawn.
	 */
	private String taskIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.wbs_select_entity);
		setupWindow();
		initViews();
		initList();
		CommonUtils.fixOrientationOnOreo((Context) this);
		super.onCreate(savedInstanceState);

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Sizes the window from the display: full width, half height, opaque content and a 50% dim
	 * behind it; a 1080x1920 display gives a 1080x960 window.
	 */
	private void setupWindow() {
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = (int) (d.getWidth() * 1.0);
		params.height = (int) (d.getHeight() * 0.5);
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
	}
	
	/**
	 * Jumps the list by one task-list length when the first visible row is among the top three or
	 * a visible row reaches the last two; with 5 tasks, a first visible index of 1 moves the
	 * selection to 7.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem <= 2) {
			// 滚动到顶部
			listView.setSelection(2 + tasks.size());
		} else if (firstVisibleItem + visibleItemCount > adapter.getCount() - 2) {
			listView.setSelection(firstVisibleItem - tasks.size());
		}
	}
	
	/**
	 * Once scrolling stops, the top visible row index overwrites selectedPosition, replacing any
	 * value set by a click.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", "" + selectedPosition);
		}
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Skips the orientation request only on API 26 when CommonUtils reports a translucent
		// theme, because Android 8.0 throws when such activities request a fixed orientation.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity","avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
     }
	
	private void initList() {
		Intent _i = getIntent();
		Bundle _b = _i.getExtras();
		tasks = (List<Task>) _b.getSerializable("data");
		taskIds = _b.getString("tasks");
		adapter = new TaskAdapter(this, tasks, taskIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the adapter and the activity record the tapped position; invalidating
				// redraws the rows so that row shows the selected check box.
				adapter.setSelectedPosition(position);
				SelectTaskActivity.this.selectedPosition = position;
				adapter.notifyDataSetInvalidated();
				if (position != -2) {
					// position % tasks.size() maps the row index into the task list; with 4 tasks,
					// index 6 maps to task 2.
					Task entity = (Task) listView.getAdapter().getItem(position % tasks.size());
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("tk", entity);
					i.putExtras(b);
					setResult(RESULT_OK, i);
				}
				// The activity finishes on every click; if no result was set, the caller gets
				// RESULT_CANCELED.
				SelectTaskActivity.this.finish();
			}
		});
	}
	
	class TaskAdapter extends BaseAdapter {
		/**
		 * -2 matches no row index, so no row is checked by position until setSelectedPosition
		 * runs.
		 */
		private long selectedPosition = -2;
		private LayoutInflater inflater;
		private List<Task> tasks;
		private String selectedTask;
		
		public TaskAdapter(Context context,List<Task> Tasks, String selectedTask) {
			this.tasks = Tasks;
			inflater = LayoutInflater.from(context);
			this.selectedTask = selectedTask;
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public int getCount() {
			return tasks.size() == 0 ? 0 : tasks.size();
		}
	
		public Object getItem(int position) {
			return tasks.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Inflates a fresh row on each call without reusing convertView. The check box is set when
		 * the task code equals the preset code or the row is the tapped one; otherwise it keeps
		 * the layout's default.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Task entity = tasks.get(position);
			convertView = inflater.inflate(R.layout.select_entity_item, null);
			((TextView) convertView.findViewById(R.id.entity_name)).setText(entity.getTaskdesc());
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			
			if (entity.getTask().equals(selectedTask)) {
				imageView.setBackgroundResource(R.drawable.check_box_selected);
			}
			
			if (getSelectedPosition() == position) {
				imageView.setBackgroundResource(R.drawable.check_box_selected);
			}
			return convertView;
		}
	
		public long getSelectedPosition() {
			return selectedPosition;
		}
	
	}
	
	/**
	 * Must run before initList, which sets the adapter on the ListView found here; the title text
	 * and the layout_select_entity container are hidden.
	 */
	protected void initViews() {
		layout = (LinearLayout) findViewById(R.id.layout_select_entity);
		
		listView = (ListView) findViewById(R.id.listView_select_entity);
		
		((TextView) findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		
	}

}
