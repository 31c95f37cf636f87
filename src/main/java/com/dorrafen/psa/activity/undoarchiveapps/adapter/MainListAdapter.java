/*
 * Shows a list of UndoarchiveappsMainModel rows in recycled item views and handles two click areas
 * on each row. The constructor reads a date format from the "config" shared preferences and builds
 * a localized label once. getView inflates a row or reuses one, stores the row position in its
 * ViewHolder and fills it through bindView. A click on the check area flips the model's selected
 * flag and keeps the caller's selectedModels list in step. A click on the top area opens the
 * detail screen with the whole list and marks an unread row as read.
 */
package com.dorrafen.psa.activity.undoarchiveapps.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.undoarchiveapps.activity.UndoarchiveappsDetailActivity;
import com.dorrafen.psa.activity.undoarchiveapps.model.UndoarchiveappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class MainListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<UndoarchiveappsMainModel> models;
	/**
	 * Owned by the caller; toggleSelection adds and removes models here, so the caller sees the
	 * selection through the same list object.
	 */
	private List<UndoarchiveappsMainModel> selectedModels;
	private Context context;
	private LayoutInflater inflater;

	private String dateFormat;
	/**
	 * bindView shows the unread badge only for "0", and opening a row replaces "0" with readFlag
	 * "1".
	 */
	private String unreadFlag = "0";
	private String readFlag = "1";
    /**
     * Set only by updateList and passed unchanged to the detail activity, so it is 0 until
     * updateList is first called.
     */
    private int currentIndex;
    private String processorsLabel;

	public MainListAdapter(final Context context, List<UndoarchiveappsMainModel> _models, List<UndoarchiveappsMainModel> selectedModels) {
		this.context = context;
		this.models = _models;
		this.selectedModels = selectedModels;
		this.inflater = LayoutInflater.from(context);
		SharedPreferences preferences = context.getSharedPreferences(
				"config",
				Context.MODE_MULTI_PROCESS);
		// Falls back to an empty string when the key is absent and is passed to
		// DateUtil.formatDate as-is.
		this.dateFormat = preferences.getString("dateformat", "");
        // Built once so bindView only concatenates, giving the label, a colon, two spaces and then
        // the reviewer.
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	public void updateList(List<UndoarchiveappsMainModel> _models, int currentIndex) {
		this.models = _models;
		this.currentIndex = currentIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows and getItem is not
		// reached.
		return models == null ? 0 : models.size();
	}

	@Override
	public UndoarchiveappsMainModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UndoarchiveappsMainModel model = getItem(position);

		ViewHolder holder;

		// Inflates only when there is no recycled view; otherwise it reuses the holder stored with
		// setTag, so findViewById runs once per row view.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.undoarchive_main_item, null);

			holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);

			holder.topLayout = (LinearLayout)convertView.findViewById(R.id.linear_top);
			holder.empNameView = (TextView) convertView.findViewById(R.id.tv_empname);
			holder.reqDateView = (TextView) convertView.findViewById(R.id.tv_reqdate);
			holder.archiveNameView = (TextView) convertView.findViewById(R.id.tv_archivename);
			holder.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
			holder.notesView = (TextView) convertView.findViewById(R.id.tv_notes);
			holder.employeeImage = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
			holder.employeeView = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.reviewedByView = (TextView) convertView.findViewById(R.id.tv_reviewedby);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Must be refreshed on every bind because a recycled view may have shown another row, and
		// onClick reads the position from this holder.
		holder.position = position;

		// The adapter listens for both areas, and the holder set as each tag lets onClick find the
		// row without searching the list.
		holder.checkLayout.setOnClickListener(this);
		holder.checkLayout.setTag(holder);
		holder.topLayout.setOnClickListener(this);
		holder.topLayout.setTag(holder);

		bindView(holder, model);

		return convertView;
	}

	private void bindView(ViewHolder holder,
                          UndoarchiveappsMainModel model)
    {
		// If formatting throws, the exception is ignored and the date view keeps its earlier text.
		try {
			holder.reqDateView.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
		} catch (Exception e) {
		}
		holder.archiveNameView.setText(model.getArchivename());
		holder.notesView.setText(model.getNotes());
		// The icon is chosen from the model's flag on every bind, so a recycled view always shows
		// the state of its current row.
		if (model.isSelected())
		{
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}
		else
		{
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}

		// Calling equals on the constant means a null readflag just hides the badge.
		if (unreadFlag.equals(model.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagView.setVisibility(View.GONE);
		}
		
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(),holder.employeeImage,holder.empNameView,holder.employeeView,model.getEmpname());

        holder.reviewedByView.setText(processorsLabel + model.getReviewedby());
	}

	/**
	 * Updates the model, the shared selection list and only this row's icon, with no full list
	 * refresh. Removal depends on the model's equals matching the instance that was added.
	 */
	public void toggleSelection(ViewHolder holder, int position) {
		if (getItem(position).isSelected())
		{
			selectedModels.remove(getItem(position));
			getItem(position).setSelected(false);
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		else
		{
			getItem(position).setSelected(true);
			selectedModels.add(getItem(position));
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}
	}

	@Override
	public void onClick(View v) {
		// The view id tells apart the two areas wired in getView. Any other id does nothing.
		switch (v.getId()) {
			case R.id.linear_check:
				ViewHolder vh1 = (ViewHolder) v.getTag();
				toggleSelection(vh1, vh1.position);
				break;
			case R.id.linear_top:
				ViewHolder vh2 = (ViewHolder) v.getTag();
                int position = vh2.position;
                UndoarchiveappsMainModel startModel = getItem(position);
                // The full list and position are passed along with the record id, together with
                // the index last given to updateList.
                UndoarchiveappsDetailActivity.start(context, startModel.getReqid(), models, position, currentIndex);
				// Only after the detail screen starts is an unread row marked read locally and the
				// list redrawn, so its badge disappears.
				if (unreadFlag.equals(startModel.getReadflag())) {
					startModel.setReadflag(readFlag);
					notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	class ViewHolder {
		int position;
		LinearLayout checkLayout;
		ImageView checkIcon;
		LinearLayout topLayout;
		TextView empNameView;
		TextView reqDateView;
		TextView archiveNameView;
		TextView readFlagView;
		TextView notesView;
        TextView employeeView ;
        RoundedImageView employeeImage ;
        TextView reviewedByView;
	}
}
