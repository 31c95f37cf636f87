/*
 * Hosts three document tabs (directory, favorites and shared) in main_content, hiding and showing
 * fragments while the bottom bar is restyled to match. Setup runs through BaseActivity hooks:
 * findViewById registers on EventBus and binds the tab views, and initDate creates fresh fragments
 * and posts message 100, which adds the directory fragment 500 ms later. Destroy unregisters from
 * the bus. A DocEvent from the bus either opens a share dialog (SHARE_LINK) or is handed to the
 * visible tab's fragment. Back presses, activity results, permission results and the
 * "WXFILEAPP_FILE" broadcast are likewise routed to a fragment by currentTab.
 */
package com.dorrafen.psa.activity.docbase.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.activity.docbase.fragment.DocSearchBasicFragment;
import com.dorrafen.psa.activity.docbase.fragment.DocSearchFragment;
import com.dorrafen.psa.activity.docbase.fragment.DocSearchMinimalFragment;
import com.dorrafen.psa.activity.docbase.share.ShareDialog;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主列表页
 */
public class DocMainListActivity extends BaseActivity implements View.OnClickListener {

    // 底部 fragment tab 相关
    protected Fragment currentFragment = null;

    /**
     * Values compared against currentTab. updateTabStyles styles nothing for any other value,
     * while switchFragment treats any other value as the shared tab.
     */
    protected int tabDoc = 0;
    protected int tabFavorite = 1;
    protected int tabShare = 2;

    // 底部切换按钮相关控件
    protected LinearLayout docTab;
    protected ImageView docIcon;
    protected TextView docLabel;
    protected LinearLayout favoriteTab;
    protected ImageView favoriteIcon;
    protected TextView favoriteLabel;
    protected LinearLayout shareTab;
    protected ImageView shareIcon;
    protected TextView shareLabel;

    /**
     * Text passed to the chat-app share helper when sharing fails, loaded in initTexts.
     */
    protected String shareFailedMessage;

    protected  int currentTab;
    /**
     * Resolved once in initTexts: the selected tab's label is orange and the others are grey.
     */
    protected int greyColor;
    protected int orangeColor;

    // 下面是 fragment 相关
    protected DocSearchFragment docFragment;
    protected DocSearchBasicFragment favoriteFragment;
    protected DocSearchMinimalFragment shareFragment;

    /**
     * Fetched once, when the activity object is built, and reused for every transaction here.
     */
    protected FragmentManager fragmentManager = getSupportFragmentManager();


    /**
     * The text is the data of a SHARE_LINK event. Each of the two options shares it, one through
     * the chat-app helper and one by mail, and then finishes the whole activity, not only the
     * dialog.
     */
    private void showActionDialog(final String text) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.build();
        dialog.setWechatListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.shareTextToWeChat(text, shareFailedMessage);
                finish();
            }
        });

        dialog.setEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.sendTextByMail(DocMainListActivity.this, text);
                finish();
            }
        });


        dialog.show();

    }

    private void updateTabStyles() {
        // Exactly one tab is highlighted and disabled, so tapping the active tab does nothing and
        // the other two stay clickable.
        if (currentTab == tabDoc) {
            docIcon.setBackgroundResource(R.drawable.doc_doctrue);
            docLabel.setTextColor(orangeColor);
            favoriteIcon.setBackgroundResource(R.drawable.doc_favoritetfalse);
            favoriteLabel.setTextColor(greyColor);
            shareIcon.setBackgroundResource(R.drawable.doc_sharefalse);
            shareLabel.setTextColor(greyColor);

            docTab.setEnabled(false);
            favoriteTab.setEnabled(true);
            shareTab.setEnabled(true);
        } else if (currentTab == tabFavorite) {
            docIcon.setBackgroundResource(R.drawable.doc_docfalse);
            docLabel.setTextColor(greyColor);
            favoriteIcon.setBackgroundResource(R.drawable.doc_favoritetrue);
            favoriteLabel.setTextColor(orangeColor);
            shareIcon.setBackgroundResource(R.drawable.doc_sharefalse);
            shareLabel.setTextColor(greyColor);

            docTab.setEnabled(true);
            favoriteTab.setEnabled(false);
            shareTab.setEnabled(true);
        } else if (currentTab == tabShare) {
            docIcon.setBackgroundResource(R.drawable.doc_docfalse);
            docLabel.setTextColor(greyColor);
            favoriteIcon.setBackgroundResource(R.drawable.doc_favoritetfalse);
            favoriteLabel.setTextColor(greyColor);
            shareIcon.setBackgroundResource(R.drawable.doc_sharetrue);
            shareLabel.setTextColor(orangeColor);

            docTab.setEnabled(true);
            favoriteTab.setEnabled(true);
            shareTab.setEnabled(false);
        }
    }

    private void initTexts() {
        docLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Document_DocDir));
        favoriteLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Document_MyCollection));
        shareLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Document_ShareedFile));
        shareFailedMessage = ResourceCache.getInstance(this).getLocalizedString(R.string.BusDocument_ShareFailed);

        greyColor = getResources().getColor(R.color.greay);
        orangeColor = getResources().getColor(R.color.orange);
    }

    private void bindViews() {
        docTab = (LinearLayout) findViewById(R.id.ll_doc);
        docIcon = (ImageView) findViewById(R.id.iv_doc);
        docLabel = (TextView) findViewById(R.id.tv_doc);
        favoriteTab = (LinearLayout) findViewById(R.id.ll_favorite);
        favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
        favoriteLabel = (TextView) findViewById(R.id.tv_favorite);
        shareTab = (LinearLayout) findViewById(R.id.ll_share);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareLabel = (TextView) findViewById(R.id.tv_share);
    }

    private void bindListeners() {
        docTab.setOnClickListener(this);
        favoriteTab.setOnClickListener(this);
        shareTab.setOnClickListener(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.doc_main_layout;
    }
    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById. Without it the bus keeps a reference to
        // the finished activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * FragmentActivity restores the saved fragments in super.onCreate, after initDate. Those tab
     * fragments are dropped, because switchFragment adds fresh instances.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only fragments inside main_content are removed. Without this, restored copies would stay
        // under the fresh instances that switchFragment adds.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == R.id.main_content) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void initFragments()
    {
        // currentFragment starts as a plain Fragment that is never added, so the first
        // switchFragment hides it harmlessly and adds docFragment. Every call replaces all three
        // tab fragments with new instances.
        currentTab = tabDoc;
        currentFragment = new Fragment();
        docFragment = new DocSearchFragment();
        favoriteFragment = new DocSearchBasicFragment();
        shareFragment = new DocSearchMinimalFragment();
    }

    // 切换 fragment
    public void switchFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment targetFragment = null;

        if (currentTab == tabDoc) {
            targetFragment = docFragment;
        } else if (currentTab == tabFavorite) {
            targetFragment = favoriteFragment;
        } else {
            targetFragment = shareFragment;
        }

        // Switching to the tab already shown does nothing. The first visit to a tab only adds its
        // fragment. Later visits show it and reset it: directory and favorites call resetSearch,
        // and shared calls refreshList.
        if (currentFragment != targetFragment) {
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.main_content, targetFragment).commitAllowingStateLoss();;
            } else {
                transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();;

                if (currentTab == tabDoc) {
                    if (docFragment != null) {
                        docFragment.resetSearch();
                    }
                } else if (currentTab == tabFavorite) {
                    if (favoriteFragment != null) {
                        favoriteFragment.resetSearch();
                    }
                } else {
                    if (shareFragment != null) {
                        shareFragment.refreshList();
                    }
                }
            }
        }

        // Updated even when nothing changed, so the next switch hides the right fragment.
        currentFragment = targetFragment;
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);

        bindViews();
        initTexts();

        bindListeners();
    }

    @Override
    protected void initDate(Bundle arg0) {
        initFragments();

        // 延迟加载fragment
        handler.sendEmptyMessageDelayed(100,500);

        updateTabStyles();
    }
    @Override
    protected void initTitle(NavBarLayout arg0) {
        this.navBarLayout = arg0;
        arg0.setTitle(R.string.documents);
        arg0.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For directory and favorites the fragment's handleBack decides: 1 finishes the
                // activity and any other value leaves it open. The shared tab, or a missing
                // fragment, finishes at once.
                if (currentTab == tabDoc) {
                    if(docFragment!=null) {
                        int i = docFragment.handleBack();
                        if(i==1){
                            finish();
                        }
                        return;
                    }
                }else if(currentTab == tabFavorite) {
                    if(favoriteFragment!=null) {
                        int i = favoriteFragment.handleBack();
                        if(i==1){
                            finish();
                        }
                        return;
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the directory tab receives results. While another tab is shown, results reach super
        // alone.
        if(currentTab == tabDoc) {
            if (docFragment != null) {
                docFragment.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Built on the main thread along with the activity, so switchFragment runs on the UI thread.
     * Messages other than 100 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                switchFragment();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_doc:
                // currentTab is set before both calls because updateTabStyles and switchFragment
                // each read it.
                currentTab = tabDoc;
                updateTabStyles();
                switchFragment();
                break;
            case R.id.ll_favorite:
                currentTab = tabFavorite;
                updateTabStyles();
                switchFragment();
                break;
            case R.id.ll_share:
                currentTab = tabShare;
                updateTabStyles();
                switchFragment();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DocEvent de) {
        if (de == null) {
            return;
        }

        // For SHARE_LINK the event's data, via toString, is the share text. Any other type goes
        // only to the visible tab's onFilterChanged, since currentTab matches at most one of the
        // three checks.
        if (TextUtils.equals(de.getType(), DocEvent.SHARE_LINK)) {
            showActionDialog(de.getData().toString());
        } else {
            if (currentTab == tabDoc) {
                if (docFragment != null) {
                    docFragment.onFilterChanged(de);
                }
            }
            if (currentTab == tabFavorite) {
                if (favoriteFragment != null) {
                    favoriteFragment.onFilterChanged(de);
                }
            }
            if (currentTab == tabShare) {
                if (shareFragment != null) {
                    shareFragment.onFilterChanged(de);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Follows the same rules as the home icon. For keys other than back, nothing happens
            // and false is returned.
            if (currentTab == tabDoc) {
                if(docFragment!=null) {
                    int i = docFragment.handleBack();
                    if(i==1){
                        finish();
                    }
                    return false;
                }
            }else if(currentTab == tabFavorite) {
                if(favoriteFragment!=null) {
                    int i = favoriteFragment.handleBack();
                    if(i==1){
                        finish();
                    }
                    return false;
                }
            }
            finish();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. On a grant the directory or favorites tab reloads its
        // list, and the shared tab gets nothing. On a denial a toast appears only when the first
        // permission is WRITE_EXTERNAL_STORAGE, and a null first entry becomes "" so that equals
        // cannot throw.
        if(requestCode==100) {
            if(grantResults != null && grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                if(currentTab == tabDoc) {
                    if (docFragment != null) {
                        docFragment.refreshList();
                    }
                }
                if(currentTab == tabFavorite) {
                    if (favoriteFragment != null) {
                        favoriteFragment.refreshList();
                    }
                }
            }else {
                String permission = null;
                if (permissions != null && permissions.length > 0) {
                    permission = permissions[0] == null ? "" : permissions[0];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this)
                                .getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // Clears the directory fragment's selected files, and only while that tab is shown.
        if (TextUtils.equals(action, "WXFILEAPP_FILE")) {
            if (currentTab == tabDoc) {
                if(docFragment!=null) {
                    docFragment.clearSelectedFiles();
                }
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Registers the same action string that oonReceive checks for.
        intentFilter.addAction("WXFILEAPP_FILE");
    }
}
