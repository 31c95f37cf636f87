/*
 * Click handler for the sync button in the nav bar. It asks for confirmation with an OK/Cancel
 * dialog and, on OK, hands itself to ProjFillClickListener, which reads the activity and model
 * held here.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.model.AttendanceLocationsModel;
import com.dorrafen.psa.tool.DialogHelper;

class ProjRefreshClickListener implements View.OnClickListener {
	final TcAttendanceLocationDetailActivity activity;
	final AttendanceLocationsModel model;

	ProjRefreshClickListener(TcAttendanceLocationDetailActivity activity, AttendanceLocationsModel model) {
		this.activity = activity;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.getInstance().showOkCancelDialog(activity, R.string.Clock_ProjRefresh, R.string.Message, 0, 0, null,
				new ProjFillClickListener(this), false);

	}

}
