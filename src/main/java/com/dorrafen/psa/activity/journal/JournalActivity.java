package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.NewCountsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日志首页
 */

public class JournalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutPerson;      //个人日志
    private LinearLayout layoutCompany;    //公司日志
    private LinearLayout layoutOpen;      //打开
    private TextView tvPersonTitle;     //个人日志 tag
    private TextView tvCompanyTitle;    //公司日志 tag
    private TextView teamMessage;    //日志首页 公司日志红点
    private TextView singleMessage;    //日志首页 个人日志红点
    private FrameLayout frgMain;
    private Fragment currentFragment = null;
    private String defaultPage = "100";
    private List<Fragment> fragments = new ArrayList<>();   //3个碎片

    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;

    private String newTitleKey = "journal_new_title";   //保存标题
    private String allTitleKey = "journal_all_title";
    private String teamTitleKey = "journal_team_title";
    protected String journalPageKey = "journal_page";   //跳转标志
    private JournalParseData journalState = new JournalParseData();

    public JournalActivity() {
        getSupportFragmentManager();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.journal_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        layoutPerson = (LinearLayout) findViewById(R.id.journal_person);
        layoutCompany = (LinearLayout) findViewById(R.id.journal_company);
        layoutOpen = (LinearLayout) findViewById(R.id.ll_open);
        tvPersonTitle = (TextView) findViewById(R.id.tv_journal_person);
        tvCompanyTitle = (TextView) findViewById(R.id.tv_journal_company);
        teamMessage = (TextView) findViewById(R.id.journal_team_message);
        singleMessage = (TextView) findViewById(R.id.journal_single_message);
        frgMain = (FrameLayout) findViewById(R.id.journal_frg_main);

        layoutPerson.setOnClickListener(this);
        layoutCompany.setOnClickListener(this);
        layoutOpen.setOnClickListener(this);

        initResCache();

        //展示 日志中红点
        Map<String, String> countsMap = NewCountsStore.loadNewCounts(this);
        String logTeam = countsMap.get("logteam");
        if (logTeam == null || logTeam.equals("0")) {
            teamMessage.setText("0");
        } else {
            teamMessage.setVisibility(View.VISIBLE);
            String nummsg = countsMap.get("logteam");
            if (Integer.parseInt(nummsg) > 9999) {
                teamMessage.setText("...");
            } else {
                teamMessage.setText(nummsg);
                String logper = countsMap.get("logper");   //日志未读消息数量
                if (logper == null || logper.equals("0")) {
                } else {
                    singleMessage.setVisibility(View.VISIBLE);
                    singleMessage.setText(logper);
                }
            }
        }
    }

    @Override
    protected void initDate(android.os.Bundle arg0) {

        int journalPage = getJournalPage();   //标志
        switch (journalPage) {
            case 0:     //个人日志
                JournalParseData.listMode = "single";
                JournalParseData.currentStatus = "";
                layoutOpen.setVisibility(View.VISIBLE);
                tvPersonTitle.setTextColor(Color.WHITE);
                tvCompanyTitle.setTextColor(Color.GRAY);
                initNavBar();

                break;
            case 1:     //公司日志
                JournalParseData.listMode = "company";
                JournalParseData.currentStatus = "";
                navBarLayout.setTitle(R.string.journal);
                navBarLayout.setHomeAsUp(this);

                layoutOpen.setVisibility(View.GONE);
                tvPersonTitle.setTextColor(Color.GRAY);
                tvCompanyTitle.setTextColor(Color.WHITE);
                break;

            default:
                break;
        }
        //页面显示标题清空
        clearPagePreferences();
        createProgressDialog(this);
    }


    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;


        initNavBar();
    }

    private void initNavBar() {
        navBarLayout.setTitle(R.string.journal);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("tag", "78771:" + journalState.replyList.size());
                if (journalState.replyList.size() < 2) {
                    int jump = "single".equals(JournalParseData.listMode) ? 0 : 1;
                    saveJournalPage(jump);
                    finish();
                } else {
                    //Intent返回上一级
                    sendUpOneLevelBroadcast();
                }
            }
        });

    }

    //发送返回上一级的广播
    private void sendUpOneLevelBroadcast() {
        Intent intent = new Intent();
        intent.setAction("upOneLevel");
        intent.putExtra("notadd", "notadd");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.journal_person:   //个人日志
                JournalParseData.listMode = "single";
                JournalParseData.currentStatus = "";
                initNavBar();
                layoutOpen.setVisibility(View.VISIBLE);
                tvPersonTitle.setTextColor(Color.WHITE);
                tvCompanyTitle.setTextColor(Color.GRAY);
                try {
                    switchContent(fragments.get(0));
                } catch (Exception e) {
                }
                break;
            case R.id.journal_company:  //公司日志
                JournalParseData.listMode = "company";
                JournalParseData.currentStatus = "";
                navBarLayout.setTitle(R.string.journal);
                navBarLayout.setHomeAsUp(this);
                layoutOpen.setVisibility(View.GONE);
                tvPersonTitle.setTextColor(Color.GRAY);
                tvCompanyTitle.setTextColor(Color.WHITE);
                try {
                    switchContent(fragments.get(2));
                } catch (Exception e) {
                }
                break;
            case R.id.ll_open:
                Intent intent = new Intent(this, JournalAddActivity.class);
                intent.putExtra("jump", defaultPage);   //日志添加页面
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFragments();    //个人日志、公司日志、切换三个碎片
    }


    public void initFragments() {
        fragments.add(new JournalPersonNewFragment());
        fragments.add(new JournalPersonAllFragment());
        fragments.add(new JournalCompanyFragment());

        fragmentManager = getSupportFragmentManager();
        int journalPage = getJournalPage(); //保存的日志页面
        switch (journalPage) {
            case 0:

                fragmentManager.beginTransaction().add(R.id.journal_frg_main, fragments.get(0)).commit();
                currentFragment = fragments.get(0);                          //显示第一个页面

                break;
            case 1:
                fragmentManager.beginTransaction().add(R.id.journal_frg_main, fragments.get(2)).commit();
                currentFragment = fragments.get(2);

                break;

            default:
                break;
        }

    }

    //切换碎片
    public void switchContent(Fragment to) {

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (to.equals(fragments.get(1))) {      //如果为 切换碎片  则 显示切换碎片  并清除之前碎片
            Log.i("tag", "switchContent2==" + "1");
            to = new JournalPersonAllFragment();
            fragmentTransaction.hide(currentFragment).replace(R.id.journal_frg_main, to).commitAllowingStateLoss();

        } else {
            // 判断是否为当前碎片
            if (currentFragment != to) {
                // 判断是否已添加
                Log.i("tag", "switchContent2==" + "2");
                if (!to.isAdded()) {
                    fragmentTransaction.hide(currentFragment).add(R.id.journal_frg_main, to).commit();
                    Log.i("tag", "switchContent2==" + "3");
                } else {
                    Log.i("tag", "switchContent2==" + "4");
                    fragmentTransaction.hide(currentFragment).show(to).commit();
                }
            }
        }

        currentFragment = to;
    }


    //调用这个方法保存journal哪个页面，0代表个人，1代表公司
    public void saveJournalPage(int jumpPage) {
        SharedPreferences preferences = getSharedPreferences(journalPageKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("journal_page", jumpPage);
        editor.commit();
    }

    //获取保存的journal页面信息
    public int getJournalPage() {
        SharedPreferences preferences = getSharedPreferences(journalPageKey, Context.MODE_MULTI_PROCESS);
        return preferences.getInt("journal_page", 0);
    }


    public void clearPagePreferences() {
        SharedPreferences newTitlePre = getSharedPreferences(newTitleKey, Context.MODE_MULTI_PROCESS);
        newTitlePre.edit().clear().commit();
        SharedPreferences allTitlePre = getSharedPreferences(allTitleKey, Context.MODE_MULTI_PROCESS);
        allTitlePre.edit().clear().commit();
        SharedPreferences teamTitlePre = getSharedPreferences(teamTitleKey, Context.MODE_MULTI_PROCESS);
        teamTitlePre.edit().clear().commit();
    }

    private void initResCache() {
        tvPersonTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_single));
        tvCompanyTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_company));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空状态信息
        journalState.currentParentId = "";
        journalState.currentRequestId = "";
        journalState.currentTitle = "";
        journalState.listMode = "single";
        journalState.currentStatus = "";
        journalState.currentReqId = "";
        journalState.currentRequestName = "";
        journalState.replyList.clear();
        journalState.companyList.clear();
        journalState.personList.clear();
        journalState.muluList.clear();

    }

    @Override
    protected void Destroy() {
        journalState.currentReqId = "";
        journalState.replyList.clear();
        journalState.listMode = "single";
        journalState.currentStatus = "";
    }

    //按下返回键   判断要返回哪一层级
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (journalState.replyList.size() < 2) {

            int jump = "single".equals(journalState.listMode) ? 0 : 1;
            saveJournalPage(jump);
            JournalActivity.this.finish();
        } else {
            this.sendUpOneLevelBroadcast();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        if (action.equals("JouranlPersonAllFragment")) {   //标题栏设置
            if (journalState.currentParentId.equals("")) {  //标题显示为 “日志”
                navBarLayout.setTitle(R.string.journal);
                journalState.currentStatus = "";
            } else {
                navBarLayout.setTitle(journalState.currentParentId);
            }
        } else if (action.equals("NUM")) {
            if (bundle == null)
                return;

            int logteam = bundle.getInt("logteam");
            if (logteam > 0) {
                teamMessage.setVisibility(View.VISIBLE);
                if (logteam > 9999) {
                    teamMessage.setText("...");
                } else {
                    teamMessage.setText(logteam + "");
                }
            } else {
                teamMessage.setVisibility(View.GONE);
            }
        } else if (action.equals("single_new")) {   //日志首页 个人日志红点
            if (bundle == null)
                return;

            int logper = bundle.getInt("totalnew");
            if (logper > 0) {
                singleMessage.setVisibility(View.VISIBLE);
                if (logper > 9999) {
                    singleMessage.setText("...");
                } else {
                    singleMessage.setText(logper + "");
                }
            } else {
                singleMessage.setVisibility(View.GONE);
            }
        } else if (action.equals("adapter_num")) {   //日志首页 个人日志红点
            if (bundle == null)
                return;

            String log = bundle.getString("adapter");       //个数字为几
            String pre = singleMessage.getText().toString();    //个人日志显示的个数
            int preint = 0;
            try {
                preint = Integer.parseInt(pre) - Integer.parseInt(log);
            } catch (Exception e) {

            }
            if (preint > 0) {
                singleMessage.setVisibility(View.VISIBLE);

                singleMessage.setText(preint + "");
            } else {
                singleMessage.setVisibility(View.GONE);
            }
        } else if (action.equals("adapter_num_company")) {  //公司日志
            if (bundle == null)
                return;

            String pre = teamMessage.getText().toString();
            int preint = Integer.parseInt(pre) - 1;

            if (preint > 0) {
                teamMessage.setVisibility(View.VISIBLE);

                teamMessage.setText(preint + "");
            } else {
                teamMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcastFilter) {
        broadcastFilter.addAction("JouranlPersonAllFragment");
        broadcastFilter.addAction("NUM");
        broadcastFilter.addAction("single_new");
        broadcastFilter.addAction("adapter_num");
        broadcastFilter.addAction("adapter_num_company");
    }


}
