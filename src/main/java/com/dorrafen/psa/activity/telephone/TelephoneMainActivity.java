/*
 * Hosts the phone book screen: a bottom tab bar whose views are bound and labelled, and a content
 * area that holds a TelephoneContactFragment. The fragment is added 500 ms after setup through a
 * handler message rather than during setup. It goes in with replace, so each such message swaps in
 * a new fragment. The activity registers no broadcast receiver.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.fragment.TelephoneContactFragment;

public class TelephoneMainActivity extends BaseActivity {

    // 底部消息和联系人ll
    private RelativeLayout messageLayout; // 消息
    private RelativeLayout contactLayout; // 联系人
    private ImageView messageImage; // 消息图标
    private ImageView contactImage; // 联系人
    private TextView messagesTabText;
    private TextView contactTabText;
    protected TextView recordTabText;

    private RelativeLayout recordLayout;
    private ImageView recordImage;
    private TextView messageUnreadText; // 未读消息数
    protected TextView recordUnreadText;

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private TelephoneContactFragment contactFragment;

    /**
     * Message 0 creates a new contact fragment and places it in main_content. The isFinishing
     * check drops a message that arrives after the screen has started closing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    contactFragment = new TelephoneContactFragment();
                    // commitAllowingStateLoss lets the delayed commit go ahead even after the
                    // activity state has been saved, where commit would throw; the fragment may
                    // then be missing after a restore.
                    fragmentTransaction.replace(R.id.main_content, contactFragment).commitAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.telephone_main_layout;
    }

    @Override
    protected void findViewById() {
        // contactTabText and recordTabText must be bound here before initResCache, called from
        // initTitle, writes to them.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 消息、联系人控件
        messageLayout = (RelativeLayout) findViewById(R.id.telephone_message_ll);
        contactLayout = (RelativeLayout) findViewById(R.id.telephone_contact_ll);
        recordLayout = (RelativeLayout) findViewById(R.id.telephone_record_ll);
        messageImage = (ImageView) findViewById(R.id.telephone_message_image);
        contactImage = (ImageView) findViewById(R.id.telephone_contact_image);

        messageUnreadText = (TextView) findViewById(R.id.telephone_message_unread);
        messagesTabText = (TextView) findViewById(R.id.tv_telephone_messages);
        contactTabText = (TextView) findViewById(R.id.tv_telephone_contact);
        recordImage = (ImageView) findViewById(R.id.telephone_record_image);
        recordUnreadText = (TextView) findViewById(R.id.telephone_record_unread);
        recordTabText = (TextView) findViewById(R.id.tv_telephone_record);

    }

    /**
     * 初始化多语言
     */
    private void initResCache() {
        // Looks the messages caption up again by id; it is the same view that messagesTabText
        // holds.
        TextView messages = (TextView) findViewById(R.id.tv_telephone_messages);
        messages.setText(ResourceCache.getInstance(TelephoneMainActivity.this)
                .getLocalizedString(R.string.telephone_messages));
        contactTabText.setText(ResourceCache.getInstance(TelephoneMainActivity.this)
                .getLocalizedString(R.string.tele_book));
        recordTabText.setText(ResourceCache.getInstance(TelephoneMainActivity.this)
                .getLocalizedString(R.string.communication_record_omit));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Posts message 0 on the main thread 500 ms later, so the fragment transaction runs after
        // setup has returned.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void initTitle(NavBarLayout navigatorLayout) {
        navigatorLayout.setTitle(R.string.tele_book);
        navigatorLayout.setHomeAsUp(this);
        initResCache();
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean registerReceiver() {
        // No receiver is registered, so setBroadcaseFilter and oonReceive stay empty.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void oonReceive(final String arg0, int arg1, Bundle bundle) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
