/*
 * Runs when the user confirms the project sync dialog. It copies the project's stored coordinates
 * and default location description from the shared model into the detail activity's state and
 * fields, reaching the activity and model through the refresh listener that created it.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.text.TextUtils;
import android.view.View;

class ProjFillClickListener implements View.OnClickListener {

	final ProjRefreshClickListener refreshListener;

	ProjFillClickListener(ProjRefreshClickListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onClick(View v) {
		this.refreshListener.activity.longitude = refreshListener.model.getProj_longitude();
		this.refreshListener.activity.latitude = refreshListener.model.getProj_latitude();
		// When both coordinates are blank the field is cleared. Otherwise it shows "lon , lat",
		// the same format the activity parses on save, and clears the red stroke that save
		// validation puts on the project fields.
		if (TextUtils.isEmpty(refreshListener.activity.longitude)
				&& TextUtils.isEmpty(refreshListener.activity.latitude)) {
			refreshListener.activity.longLatEdit.setText("");
		} else {
			refreshListener.activity.longLatEdit.setText(
					refreshListener.activity.longitude + " , " + refreshListener.activity.latitude);
			refreshListener.activity.projText.setBackgroundResource(0);
			refreshListener.activity.projCodeText.setBackgroundResource(0);
		}
		// The description goes into both the edit box and the read-only text, because which one is
		// shown depends on whether the location is project-bound.
		refreshListener.activity.defLocationDescEdit.setText(refreshListener.model.getProj_deflocationdesc());
		refreshListener.activity.defLocationDescText.setText(refreshListener.model.getProj_deflocationdesc());

	}

}
