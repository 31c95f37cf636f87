/*
 * Shows the invitees held by the SelectionHolder singleton in a grid, using
 * CalendarInviteeAdapter. The nav bar carries a title and an up button, and no broadcast receiver
 * is registered.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.calendar.CalendarInviteeAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarInviteeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private CalendarInviteeAdapter adapter;
    private List<SortModel> inviteeList = new ArrayList<SortModel>();

    @Override
    protected void findViewById() {
        gridView = (GridView) findViewById(R.id.lv_calendar_invitee_name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendarinviteeactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.invitee);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        loadInvitees();
    }

    /**
     * Must run after findViewById, because it sets the adapter on gridView. The list comes from
     * SelectionHolder, so the grid shows whatever selection was stored there before this screen
     * opened.
     */
    private void loadInvitees() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        inviteeList = SelectionHolder.getInstance().getSelectedList();
        // The adapter is built from the list that getSelectedList returns at this moment.
        adapter = new CalendarInviteeAdapter(this, inviteeList);
        gridView.setAdapter(adapter);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int responseCode, Bundle response) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
