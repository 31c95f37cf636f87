/*
 * Hosts the group info fragment and passes it every intent extra as its arguments, including
 * "group_id".
 */
package com.tencent.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dorrafen.psa.R;
import com.tencent.chatuidemo.tuikit.GroupInfoFragmentPSA;

/**
 * 群资料界面，"group_id" 为群id
 */
public class GroupProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_group_profile_activity);
        GroupInfoFragmentPSA fragment = new GroupInfoFragmentPSA();
        fragment.setArguments(getIntent().getExtras());
        // Allows the commit even after the activity state was saved.
        getFragmentManager().beginTransaction().replace(R.id.group_manager_base, fragment).commitAllowingStateLoss();
    }
}
