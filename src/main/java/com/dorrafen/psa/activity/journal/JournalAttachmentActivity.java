/*
 * Hosts the attachment editor for journal entries. It hands the static attachment list to the
 * layout helper and copies the edited list back into that field when the user leaves by the
 * nav-bar arrow or the back key. The launch intent's "status" extra sets the helper's mode.
 * initDate uses attachUtils, which findViewById assigns, so it must run after findViewById.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.util.List;

/**
 * 日志的附件Activity
 */
public class JournalAttachmentActivity extends BaseActivity{

    public static MoreAttachLayoutUtils attachUtils;
    /**
     * Static, so the list outlives this activity. Both exit paths write the helper's current list
     * here before finishing.
     */
    static public List<MoreAttachModel> attachList = null;  //附件图片
    protected String status = "0";
    public static void launch(Context context, String status){
        Intent intent = new Intent(context, JournalAttachmentActivity.class);
        intent.putExtra("status",status);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.journal_attach_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void findViewById() {
        ModuleConfig.isFirstLaunch = false;
        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // The helper is always first loaded with mode "0"; initDate then applies the launch status
        // through setMode.
        attachUtils.setAttachList("0",attachList);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra falls back to "0", the same value as the field's default.
            status =  intent.getStringExtra("status") == null ? "0" : intent.getStringExtra("status");
            attachUtils.setMode(status);
        }
    }

    @Override
    protected void oonReceive(String action, int requestCode, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcastFilter) {

    }


    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.attachname);
        initBackHandler();
    }

    private void initBackHandler() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the list back before finishing, otherwise edits made on this screen would
                // not reach attachList.
                attachList = attachUtils.getAttachList();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 160:
                // Only request code 160 is forwarded to the helper; other codes get just the
                // base-class handling.
                attachUtils.handleResult(data);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            attachList = attachUtils.getAttachList();   //保存附件列表
            finish();
        }
        // Returns false for every key, including back after finish has been called.
        return false;
    }

    @Override
    protected void Destroy() {

    }
}
