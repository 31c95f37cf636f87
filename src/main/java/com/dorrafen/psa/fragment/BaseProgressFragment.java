/*
 * Base fragment that builds a loading dialog and, once the host activity exists, runs the subclass
 * hooks initView and then initData. Subclasses call showProgress and dismissProgress around slow
 * work and use sendLocalBroadcast to send an intent whose action is a caller-chosen string.
 */
package com.dorrafen.psa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.dialog.TimerDialog;

public abstract class BaseProgressFragment extends Fragment {
	
	protected TimerDialog progressDialog;
	
	/**
	 * Each call builds and configures a new dialog and replaces the field, but does not show it.
	 * When the fragment is detached it falls back to the application context.
	 */
	protected void showProgress() {
		progressDialog = new TimerDialog(getActivity() == null ? PSAApplication.getInstance() : getActivity(), R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

    /**
     * Safe to call before showProgress: a null or hidden dialog is left alone.
     */
    protected synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected abstract void initView();

	protected abstract void initData();
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Views are set up before data, so initData can rely on the views that initView prepared.
		initView();
		initData();
	}
	
	/**
	 * The intent goes out through the context's sendBroadcast. The int is written after the
	 * bundle's extras, so it replaces any "type" key that the bundle carries.
	 */
	protected void sendLocalBroadcast(String type,int value,Bundle bundle){
		Intent intent = new Intent();
		intent.setAction(type);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		intent.putExtra("type", value);
		(getActivity() == null ? PSAApplication.getInstance() : getActivity()).sendBroadcast(intent);
	}
}
