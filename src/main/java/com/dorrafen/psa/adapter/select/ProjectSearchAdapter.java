/*
 * Binds a list of Project records to list rows that show the name, status, manager, formatted
 * start date, an optional project code and a selection check mark. The constructor reads a date
 * pattern once from the "config" preferences. getView reuses recycled rows through a holder kept
 * in the view tag, then rebinds every field for the current position. Selection state lives on the
 * Project objects themselves, and select does not notify the list, so a check mark changes only
 * when rows are next bound.
 */
package com.dorrafen.psa.adapter.select;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;
import java.util.Map;

/**
 * ProjectSearch 视图的adapter
 */
public class ProjectSearchAdapter extends BaseAdapter {

	// 上下文
	private Context context;

	/**
	 * When true, getView shows the code layout and fills the code and status text. When false,
	 * nothing here hides that layout, so its visibility comes from the row layout itself.
	 */
	private boolean showProjectCode;
	
	// 项目集合
	private List<Project> projects;
	
	private boolean showSelection = false;

	/**
	 * Set once in the constructor from the "dateformat" preference, with an empty default when the
	 * key is absent.
	 */
	private String dateFormat = null;
	
	//for each item set if it's selected
	public void select (int index)  {
		// Only ever sets the flag to true; nothing in this adapter clears it.
		Project project = this.getItem(index);
		project.setSelect(true);
	}

	public ProjectSearchAdapter(Context context, List<Project> projects, boolean select, boolean showProjectCode) {
		super();
		this.projects = projects;
		this.context = context;
		this.showSelection = select;
		this.showProjectCode = showProjectCode;
		// Always true at construction, because the field starts as null.
		if (dateFormat == null) {
			SharedPreferences preference = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			dateFormat = preference.getString("dateformat", "");
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem, which has no null guard, is never reached for
		// it.
		if(null == projects) {
			return 0;
		}
		return this.projects.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Project project = getItem(position);
		ProjectSearchHolder holder = null;
		
		if(null == convertView) {
			
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.select_projectsearch_item, null);
			holder = new ProjectSearchHolder(
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv1),
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv2),
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv3),
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv4),
					(ImageView) convertView.findViewById(R.id.iv_status),
					(TextView) convertView.findViewById(R.id.tv_projcode),
					(TextView) convertView.findViewById(R.id.tv_status),
					(LinearLayout) convertView.findViewById(R.id.ll_projcode),
					(LinearLayout) convertView.findViewById(R.id.ll_bg));
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ProjectSearchHolder) convertView.getTag();
		}
		holder.nameView.setText(project.getProjdesc());
		holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.status)	+ ":"
				+ CommonUtils.ProjectStatus.getStatusName(context, project.getStatus()));
		// The label comes from ResourceCache; if that throws for any reason, the localized string
		// resource is used instead. A null manager name leaves nothing after the colon.
		try {
			holder.managerView.setText(ResourceCache.getInstance(context).getProjectManager()
					+ ":" + (project.getManagername() == null ? "" : project.getManagername()));
		} catch (Exception e) {
			holder.managerView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.proj_manager)
					+ ":" + (project.getManagername() == null ? "" : project.getManagername()));
		}
		
		String sdate = project.getSdate();
		if (sdate != null) {
			// If formatting throws, sdate keeps its raw stored value, and that value is shown.
			try {
				sdate = DateUtil.formatDate(context, sdate, dateFormat);
			} catch (Exception e) {
			}
		} else {
			sdate = "";
		}
		try {
			holder.dateView.setText(ResourceCache.getInstance(context).getStartDate() + ":" + sdate);
		} catch (Exception e) {
			holder.dateView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.proj_start_time) + ":" + sdate);
		}

		// A row is recycled with whatever visibility it already had; this branch only ever makes
		// it visible.
		if (showProjectCode) {
			// 显示标签
			holder.codeLayout.setVisibility(View.VISIBLE);
			holder.codeView.setText(project.getProjcode());
			holder.statusTextView.setText(CommonUtils.ProjectStatus.getStatusName(context, project.getStatus()));
		}
		// INVISIBLE keeps the icon's space, so selectable rows stay aligned. GONE removes the
		// space when selection is disabled.
		if (showSelection) {
			if (project.isSelect()) {
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setVisibility(View.INVISIBLE);
			}
		} else {
			// 隐藏sign that project is chosen
			holder.checkView.setVisibility(View.GONE);
		}

		Map<Integer, Integer> backDrawMap = DialogHelper.getInstance().getRowColorsPlain(context, position);
		// The lookup is keyed by position, so the returned map must hold an entry for this
		// position before it is unboxed to a color.
		holder.backgroundLayout.setBackgroundColor(backDrawMap.get(position));
		
		
		return convertView;
	}

	@Override
	public Project getItem(int position) {
		return this.projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable if the list contents change.
		return position;
	}
	
	/**
	 * 项目列表项的viewHolder
	 */
	class ProjectSearchHolder{
		
		/**项目名称*/
		private TextView nameView;
		
		/**项目管理者*/
		private TextView managerView;
		
		/**项目状态*/
		private TextView statusView;
		
		/**开始日期*/
		private TextView dateView;
		
		/**sign if chosen*/
		private ImageView checkView;

		/**项目code*/
		private TextView codeView;
		
		/**项目状态*/
		private TextView statusTextView;
		
		/**项目code*/
		private LinearLayout codeLayout;
		
		private LinearLayout backgroundLayout;
		
		//instantiate the project with the suitable element
		public ProjectSearchHolder(TextView nameView,TextView managerView, 
				TextView statusView, TextView dateView, ImageView checkView,
				TextView codeView, TextView statusTextView, LinearLayout codeLayout,
				LinearLayout backgroundLayout) {
			super();
			this.nameView = nameView;
			this.managerView = managerView;
			this.statusView = statusView;
			this.dateView = dateView;
			this.checkView = checkView;
			this.codeView = codeView;
			this.statusTextView = statusTextView;
			this.codeLayout = codeLayout;
			this.backgroundLayout = backgroundLayout;
		}
	}

}
