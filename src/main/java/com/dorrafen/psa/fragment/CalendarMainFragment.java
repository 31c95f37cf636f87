/*
 * Hosts a two-tab calendar screen that swaps a personal calendar fragment and a team calendar
 * fragment into one container. Both children share a single date label. onCreateView binds the
 * header views, reads a display setting that decides whether the add button may appear, sets the
 * tab labels and then opens the personal tab. Clicks on the tabs and on the add and share buttons
 * all go through onClick. The personal child calls back through setAddButtonVisible.
 */
package com.dorrafen.psa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.CalendarPersonalShareActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.Map;

/**
 * <p>Description: 个人日历和团队日历的整合界面</p>
 */
public class CalendarMainFragment extends android.support.v4.app.Fragment
        implements View.OnClickListener, CalendarPersonalFragment.OnSwitchListener {

    private TextView dateView;

    private TextView singleTab, teamTab;

    private ImageView shareView;

    private FragmentManager fragmentManager;

    private CalendarPersonalFragment personalFragment;

    private PersonalCalendarFragment teamFragment;

    /**
     * 0 while the personal tab is shown and 1 for the team tab; switchTab sets it, and it is read
     * when fetching the selected date or building the add intent.
     */
    private int tabIndex;

    private ImageView addButton;

    /**
     * Whether the display setting allows the add button at all; the team tab and
     * setAddButtonVisible can still hide the button when this is true.
     */
    private boolean showAddButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calender_main_layout, container, false);
        // Tab transactions go through the host activity's fragment manager rather than this
        // fragment's child manager.
        fragmentManager = getActivity().getSupportFragmentManager();
        addButton = (ImageView) view.findViewById(R.id.iv_add);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        singleTab = (TextView) view.findViewById(R.id.tv_single);
        teamTab = (TextView) view.findViewById(R.id.tv_team);
        shareView = (ImageView) view.findViewById(R.id.iv_share);

        // 给添加按钮设置显示状态
        Map<String, String> map = CookieTool.getValues(getActivity(), ModuleCodes.displaySettingSp,
                new String[]{ModuleCodes.calendarCode});

        // A stored value of exactly "1" hides the add button; a missing value or any other value
        // lets it show.
        if (map.get(ModuleCodes.calendarCode) != null && map.get(ModuleCodes.calendarCode).equals("1")) {
            showAddButton = false;
        } else {
            showAddButton = true;
        }

        updateTabLabels();
        bindListeners();
        return view;
    }

    /**
     * 切换个人或团队日历
     */
    private void switchTab(int index) {
        // Each call builds a fresh child fragment and replaces whatever sits in the container, so
        // a previously shown tab's state is not kept. commitAllowingStateLoss lets the swap run
        // even after the activity has saved its state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        tabIndex = index;
        if (index == 0) {
            if (showAddButton) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
            // The child receives the shared date label so it can write its own date into the
            // header.
            personalFragment = new CalendarPersonalFragment(dateView);
            personalFragment.setSwitchListener(this);
            transaction.replace(R.id.ca_frg_main, personalFragment).commitAllowingStateLoss();
        } else if (index == 1) {
            // The add button never shows on the team tab, whatever the setting says.
            addButton.setVisibility(View.GONE);
            teamFragment = new PersonalCalendarFragment(dateView);
            transaction.replace(R.id.ca_frg_main, teamFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 获取个人日历选择的日期
     */
    private String getPersonalSelection() {
        // Returns null on the team tab or before the personal fragment exists.
        if (tabIndex == 0 && personalFragment != null) {
            return personalFragment.getDateKey();
        }
        return null;
    }

    private void updateTabLabels() {
        singleTab.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ca_one));
        teamTab.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ca_team));
    }

    private void bindListeners() {
        teamTab.setOnClickListener(this);
        singleTab.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // The personal tab starts selected, so its label is disabled against repeated taps;
        // onClick later enables exactly one of the two tabs.
        singleTab.setEnabled(false);
        switchTab(0);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String selectDate = getPersonalSelection();
        switch (v.getId()) {
            case R.id.tv_single:
                switchTab(0);
                singleTab.setTextColor(getResources().getColor(R.color.q_blue));
                teamTab.setTextColor(getResources().getColor(R.color.greay));
                shareView.setVisibility(View.VISIBLE);
                singleTab.setEnabled(false);
                teamTab.setEnabled(true);
                break;
            case R.id.tv_team:
                switchTab(1);
                teamTab.setTextColor(getResources().getColor(R.color.q_blue));
                singleTab.setTextColor(getResources().getColor(R.color.greay));
                shareView.setVisibility(View.GONE);
                singleTab.setEnabled(true);
                teamTab.setEnabled(false);
                break;
            case R.id.fab_plan:
            case R.id.iv_add:
                // On the personal tab the new item gets the date chosen there; on the team tab the
                // detail screen gets null.
                if (tabIndex == 0 && personalFragment != null) {
                    selectDate = personalFragment.getDateString();
                } else {
                    selectDate = null;
                }
                Intent intent = CommonUtils.buildDetailIntent(getActivity(), "9", null, selectDate);
                intent.putExtra("isCreateNew", true);
                startActivity(intent);
                break;
            case R.id.iv_share:
                Intent shareIntent = new Intent(getActivity(), CalendarPersonalShareActivity.class);
                getActivity().startActivity(shareIntent);
                break;
        }
    }

    @Override
    public void setAddButtonVisible(boolean visible) {
        // A true argument hides the button, and false shows it only when showAddButton allows. The
        // child can hide the button but never force it on against the setting.
        if (visible) {
            addButton.setVisibility(View.GONE);
        } else {
            if (showAddButton) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    public CalendarPersonalFragment getPersonalFragment() {
        return personalFragment;
    }
}
