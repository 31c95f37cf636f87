/*
 * Loads the attendance locations of one kind from the server and shows them in a vertical list,
 * opening a detail screen when a row is tapped. onCreateView binds the views, reads the
 * "isprojlocation" argument and sends the request, and then builds the adapter over the shared
 * locations list. The adapter, the response handler and the tap handler all use that one list, so
 * it is refilled in place and the adapter is notified after each change. The request is sent
 * before setupList creates the adapter that the response handler notifies.
 */
package com.dorrafen.psa.activity.tc.attendance;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceLocationDetailActivity;
import com.dorrafen.psa.activity.tc.adapter.TcLocationAdapter;
import com.dorrafen.psa.activity.tc.model.AttendanceLocationsModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceLocationFragment extends Fragment {
    
    /**
     * Bound in bindViews from the inflated layout. setupList configures it and gives it the
     * adapter.
     */
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    
    protected TcLocationAdapter adapter;
    /**
     * The adapter receives this exact list in setupList. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing current rows.
     */
    protected List<AttendanceLocationsModel> locations = new ArrayList<>();
    /**
     * Set once in readArguments. It goes out as the request's query value, to the adapter, and to
     * the detail screen.
     */
    private String isProjLocation; // 0.非项目 1.项目
    
    /**
     * Replaces the list contents with a non-empty server list, or clears them on null or empty.
     * For example, 7 parsed items give 8 entries, the last a blank model with item type 1, while
     * exactly 6 items give 6 entries and no extra one.
     */
    private void showLocations(List<AttendanceLocationsModel> list) {
        if (list != null && list.size() != 0) {
            locations.clear();
            locations.addAll(list);
            // 超过6条时在末尾追加一个类型为1的项
            if (locations.size() > 6) {
                AttendanceLocationsModel model = new AttendanceLocationsModel();
                model.setItemtype(1);
                locations.add(model);
            }
            adapter.notifyDataSetChanged();
        } else {
            locations.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a token-bearing URL for /app/tc/settclocation with isprojlocation as its parameter
     * and sends a GET. The reply arrives through the handler below.
     */
    private void loadLocations() {
        final String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(),
                "/app/tc/settclocation", "isprojlocation", isProjLocation);
        AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false, new
                HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object o) {
                        try {
                            // Only a reply whose "code" is the string "2" fills the list. Any
                            // other code clears it.
                            if (TextUtils.equals("2", ((JSONObject) o).optString("code"))) {
                                JSONArray jsonArray = ((JSONObject) o).getJSONArray("datas");
                                if (null != jsonArray && jsonArray.length() > 0) {
                                    // The org.json array is turned back into text so fastjson can
                                    // bind each element to an AttendanceLocationsModel.
                                    List<AttendanceLocationsModel> list = new ArrayList<AttendanceLocationsModel>(JSON.parseArray(
                                            jsonArray.toString(), AttendanceLocationsModel.class));
                                    showLocations(list);
                                }else{
                                    showLocations(null);
                                }
                            }else{
                                showLocations(null);
                            }
                        } catch (Exception e) {
                        }
                    }
                    
                    @Override
                    public void onHaiSuccessOther(Object o) {
                    }
                });
    }
    
    /**
     * The fragment must be created with an arguments Bundle, because getArguments is used without
     * a null check.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        // 0.非项目 1.项目(默认0)
        isProjLocation = (bundle.getString("isprojlocation") == null) ? "0" : bundle.getString("isprojlocation");

        // The request starts here, so isProjLocation is already set when it is built into the URL.
        loadLocations();
    }
    
    //init
    private void setupList() {
        // Both pull gestures are off. New data comes only from the first load or from reload().
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        this.registerForContextMenu(this.recyclerView);
        this.adapter = new TcLocationAdapter(getContext(), locations, isProjLocation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setBackgroundColor(Color.WHITE);
        
        adapter.setItemListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String action) {
                // The position indexes the shared list directly, so it must match the adapter's
                // positions one to one.
                TcAttendanceLocationDetailActivity.start(getContext(), locations.get(position).getUuid(), isProjLocation);
            }
            
            @Override
            public void onItemLongClick(int position) {
            
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing the container with attach set to false gives layout params from the parent
        // without adding the view twice.
        View rootView = inflater.inflate(R.layout.tc_attendanceloaction_official,
                container, false);
        bindViews(rootView);
        // Must run before setupList, because the adapter is built with isProjLocation.
        readArguments();
        setupList();
        return rootView;
    }
    
    private void bindViews(View rootView) {
        this.recyclerView = (PullableRecycleView) rootView.findViewById(R.id
                .recyclerView);
        this.refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id
                .refreshView);
    }
    
    /**
     * Clears the rows at once so stale entries vanish while the new request is in flight. The
     * adapter must already exist, so call this only after onCreateView.
     */
    public void reload() {
        locations.clear();
        adapter.notifyDataSetChanged();
        loadLocations();
    }
}
