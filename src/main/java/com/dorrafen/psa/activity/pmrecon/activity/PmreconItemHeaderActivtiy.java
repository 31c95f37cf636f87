/*
 * Shows a list of project revenue detail records in a ProjDescFragment placed in the layout's
 * main_content container. The list arrives as a serializable "data" extra, written by start and
 * read in initDate. getIntentData then posts message 100 to handler, which builds the fragment
 * half a second later. The fragment reference is kept so that lookup results from onActivityResult
 * and the outcome of permission request 100 can be passed on to it. Both of those paths skip the
 * call while fragment is still null, for example during that delay.
 */
package com.dorrafen.psa.activity.pmrecon.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.pmrecon.constant.PmreconResult;
import com.dorrafen.psa.activity.pmrecon.fragment.ProjDescFragment;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailModel;
import com.dorrafen.psa.app.ResourceCache;

import java.io.Serializable;
import java.util.List;

public class PmreconItemHeaderActivtiy extends BaseActivity {

	/**
	 * Detail rows taken from the launching intent. When the extra is absent this stays null, and
	 * the fragment receives a null "data" argument.
	 */
	protected List<PmreconDetailModel> details;

	protected ProjDescFragment fragment;

	/**
	 * Message 100 is the only case acted on. The isFinishing check keeps a delayed message from
	 * adding a fragment to an activity that is already closing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 100:
					showFragment();
					break;
			}
		}
	};

	private void showFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = new ProjDescFragment();
		Bundle bundle = new Bundle();
		// The cast needs the list object itself to be Serializable, as an ArrayList is; any other
		// List implementation would throw ClassCastException here.
		bundle.putSerializable("data", (Serializable) details);
		fragment.setArguments(bundle);
		// replace drops any earlier fragment in main_content. commitAllowingStateLoss lets the
		// commit run even if state was already saved by the time the delayed message arrives.
		transaction.replace(R.id.main_content, fragment).commitAllowingStateLoss();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			details = (List<PmreconDetailModel>) intent.getSerializableExtra("data");
		}
		// The fragment is shown with a short delay
		handler.sendEmptyMessageDelayed(100, 500);
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {

	}

	@Override
	protected void oonReceive(String context, int action, Bundle bundle) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.hr_detail_layout;
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
	}

	@Override
	protected void initTitle(NavBarLayout title) {
		navBarLayout = title;
		navBarLayout.setTitle(R.string.APP_ProjectRevenue_Singular);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void Destroy() {

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the lookup request code are forwarded. The chosen LookupModel
        // travels under the "model" extra key.
        if (requestCode == PmreconResult.defaultCode) {
            if (null == data) {
                return;
            } else {
                Bundle b = data.getExtras();
                LookupModel model = (LookupModel) b.getSerializable("model");
                if (fragment != null && model != null) {
                    fragment.onLookupSelected(model);
                }
            }
        }

    }

	public static void start(Context context, List<PmreconDetailModel> datas) {
		Intent intent = new Intent(context, PmreconItemHeaderActivtiy.class);
		intent.putExtra("data", (Serializable) datas);
		context.startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 100 here belongs to the permission request and is unrelated to handler
		// message 100.
		if (requestCode == 100) {
			// An empty result array, as from a cancelled request, is handled as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (fragment != null) {
					fragment.refreshAttachments();
				}
			} else {
				// On denial a toast is shown only when the first requested permission is external
				// storage write; other denied permissions produce no message.
				String permission = "";
				if (permissions != null && permissions.length > 0) {
					permission = permissions[0] == null ? "" : permissions[0];
					if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}
}
