/*
 * Feeds a list view with one row per archive document, showing its number, name, count and a type
 * label. The type code is turned into display text against the lookup list loaded once in the
 * constructor under the key "dcarvrecdtype". Each row view is reused through a holder kept in its
 * tag and is then colored by its position.
 */
package com.dorrafen.psa.activity.approvelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailDocsMainModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDocsAdapter extends BaseAdapter {

	private List<ArchiveappsDetailDocsMainModel> rows;
	private Context context;
	private LayoutInflater inflater;
	private List<LookupModel> dicTypes = new ArrayList();

	public ArchiveDocsAdapter(Context context, List<ArchiveappsDetailDocsMainModel> rows) {
		this.context = context;
		this.rows = rows;
		inflater = LayoutInflater.from(context);
		// Loaded once here so that bindRow does not query the lookup cache for every row it binds.
		dicTypes = LookupCache.getInstance(context).getLookupList("dcarvrecdtype");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing in
		// rows.size().
		if (rows == null)
			return 0;
		return rows.size();
	}

	@Override
	public ArchiveappsDetailDocsMainModel getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DocViewHolder holder;
		ArchiveappsDetailDocsMainModel row = getItem(position);
		// Initialize the convertView
		if (convertView == null) {
			holder = new DocViewHolder();
			convertView = inflater.inflate(R.layout.archive_detaildocs_item,
					null);
			holder.docNumView = (TextView) convertView
					.findViewById(R.id.tv_docnum);
			holder.docNameView = (TextView) convertView
					.findViewById(R.id.tv_docname);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);

			// Storing the holder in the tag lets a reused view skip the four findViewById lookups
			// on later binds.
			convertView.setTag(holder);
		} else {
			holder = (DocViewHolder) convertView.getTag();
		}

		bindRow(holder, row);

		// The color list is fetched for this position and then indexed by the same position, so it
		// must hold more than position entries.
		convertView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context,position).get(position));

		return convertView;
	}

	class DocViewHolder {
		TextView docNumView;
		TextView docNameView;
		TextView countView;
		TextView typeView;
	}

	private void bindRow(DocViewHolder holder,
			ArchiveappsDetailDocsMainModel model) {

		holder.docNumView.setText(model.getDocnum());
		holder.docNameView.setText(model.getDocname());
		holder.countView.setText(model.getCount());
		// The raw type code from the model is mapped to its localized label through dicTypes; the
		// other three fields are shown as stored.
		holder.typeView.setText(
				LookupCache.getLookupValue(context,
						dicTypes, model.getType()));

	}
}
