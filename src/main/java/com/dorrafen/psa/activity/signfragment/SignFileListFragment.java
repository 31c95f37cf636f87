/*
 * Shows a read-only list of sign files handed in through the fragment's arguments. `newInstance`
 * stores the list in the arguments Bundle under "data", and `initData` reads it back and binds it
 * to the ListView through a `SignFileListAdapter`. The list-view lookup in `initViews` has to
 * happen before `initData`, because `initData` sets the adapter on that view.
 */
package com.dorrafen.psa.activity.signfragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.signapps.adapter.SignFileListAdapter;
import com.dorrafen.psa.activity.signapps.model.SignFileListModel;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignFileListFragment extends BaseFragment2 {

    private ListView listView;
    private SignFileListAdapter adapter;

    /**
     * Starts as an empty list, but `initData` replaces it with whatever list was stored in the
     * arguments.
     */
    private List<SignFileListModel> fileList = new ArrayList<SignFileListModel>();

    public static SignFileListFragment newInstance(List<SignFileListModel> data) {
        SignFileListFragment fragment = new SignFileListFragment();

        Bundle args = new Bundle();
        // The cast needs the caller's list to implement Serializable, which ArrayList does; any
        // other List type fails here with a ClassCastException.
        args.putSerializable("data", (Serializable) data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.signfragment_layout;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments nothing is bound and the ListView stays empty.
        Bundle args = getArguments();
        if (args != null) {
            // The result is null if the "data" key was never stored, and the adapter then receives
            // that null.
            fileList = (List<SignFileListModel>) args.getSerializable("data");

            adapter = new SignFileListAdapter(context, fileList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onFragmentDestroy() {

    }

    @Override
    protected boolean isRegisterBroadcast() {
        return false;
    }

    @Override
    protected void registerActions(IntentFilter filter) {

    }

    @Override
    protected void onReceive(String action, Bundle data) {

    }

    @Override
    protected void onUserVisible(boolean isVisible) {

    }
}
