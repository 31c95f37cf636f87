/*
 * Shows a list of projects to clock in or out of, fed from outside through refreshData together
 * with the current location. Tapping a project whose show type is not "0" posts a clock record
 * with that location, the device id and the project's office place to /app/projlocation/clocksave.
 * When the post comes back with code "0", the fragment sends a "PROJCLOCKFRAGMENT" broadcast and
 * remembers whether it was a type "1" clock. On the next refreshData call it may then open the
 * timesheet detail screen for the selected project, built from that project's last clock record.
 */
package com.dorrafen.psa.activity.projlocation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projlocation.adapter.ProjLocationClockAdapter;
import com.dorrafen.psa.activity.projlocation.model.ProjMainItemModel;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetTcrecordDetailActivity;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProjLocationClockFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private Context context;
    private ProjLocationClockAdapter adapter;
    private List<ProjMainModel> items = new ArrayList<>();
    /**
     * Location from the latest refreshData call; submitClock reads its address and coordinates, so
     * refreshData must run before any tap can submit.
     */
    private BDLocation location;
    /**
     * Timesheet flag from the "tsdata" argument: "0" when the argument is empty, "1" allows the
     * detail screen to open after a type "1" clock, and null when there are no arguments at all.
     */
    private String tsData;
    /**
     * tsSrcType value from the cookie store; a value of "1" stops the detail screen from opening
     * after a clock.
     */
    private String identity ;

    private ProjMainModel selectedProject;
    /**
     * Set in the submit callback and read and cleared by the next refreshData, so it carries one
     * result across exactly one refresh.
     */
    private boolean isSubmit ;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.projlocation_clock, container, false);
         // Both keys are requested under the login-time group, but only the tsSrcType entry of the
         // returned map is kept.
         identity = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{
                CookieTool.WorkTimeKeys.tsSrcType,
                CookieTool.WorkTimeKeys.isEnabledOc
        }).get(CookieTool.WorkTimeKeys.tsSrcType);
        Bundle arguments = getArguments();
        if(arguments!=null){
            // Missing or empty "tsdata" becomes "0"; with no arguments tsData stays null, and
            // TextUtils.equals then treats it as not "1".
            tsData =     TextUtils.isEmpty(arguments.getString("tsdata")) ?"0":arguments.getString("tsdata") ;
        }
        bindViews(view);

        initList() ;
        return view ;
    }

    /**
     * Looks up the project in the current list whose code matches the selected one, so the clock
     * times come from the refreshed data rather than the tapped copy. Only the first match is
     * used. That project must have a non-empty item list, because the last entry is read by index.
     */
    private void openTimeSheetDetail() {
        for(ProjMainModel model :items){
            if(!TextUtils.equals(selectedProject.getProj(),model.getProj())){
                continue;
            }
            List<ProjMainItemModel> item = model.getItem();
            TimeSheetDetail timeSheetDetail = new TimeSheetDetail() ;
            // Begin and end times both come from the last entry of the item list; the date fields
            // are today and the record is marked as not crossing into the next day.
            timeSheetDetail.setEtime(item.get(item.size()-1).getClockout());
            timeSheetDetail.setBtime(item.get(item.size()-1).getClockin());
            timeSheetDetail.setTcdate(CommonUtils.getCurrentDate());
            timeSheetDetail.setIsnextday("0");
            timeSheetDetail.setDate(CommonUtils.getCurrentDate());
            timeSheetDetail.setProj(selectedProject.getProj());
            timeSheetDetail.setProjdesc(selectedProject.getProjdesc());
            // Settlement flag comes from the matched project.
            timeSheetDetail.setIssettlement(model.getIssettlement());

            TimeSheetTcrecordDetailActivity.start(getContext(),timeSheetDetail,null,"0");
            break;

        }
    }

    private void bindViews(View view) {
        recyclerView = (PullableRecycleView)view.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refreshView);
        view.findViewById(R.id.ll_top).setVisibility(View.GONE);
    }

    private void initList() {
        // Both pull directions are off; the list changes only when refreshData replaces its
        // contents.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        getActivity().registerForContextMenu(recyclerView);

        // The adapter shares the items list, so refreshData can clear and refill it in place and
        // then just notify.
        adapter = new ProjLocationClockAdapter(items, context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String click) {
                selectedProject  = (ProjMainModel) item ;
                // Only clicks tagged "item" act, and projects with show type "0" ignore taps.
                if(TextUtils.equals("item",click)){
                    if(!TextUtils.equals("0",selectedProject.getShowType())){
                        submitClock() ;
                    }
                }

            }

            @Override
            public void onItemLongClick(Object item, int position, String click) {

            }
        });
    }

    /**
     * Replaces the whole list with the given projects, then handles a pending clock result.
     * Example: after a type "1" submit, with tsData "1" and identity "0", the detail screen opens
     * once and isSubmit is cleared.
     */
    public void refreshData(List<ProjMainModel> projLists, BDLocation location) {
        this.location = location ;
        items.clear();
        items.addAll(projLists);
        adapter.notifyDataSetChanged();

        if(isSubmit&&TextUtils.equals("1",tsData)){
            if(!TextUtils.equals("1",identity)){
                openTimeSheetDetail() ;
            }
        }
        // Cleared whatever the outcome so a later refresh cannot reopen the detail screen.
        isSubmit =false ;
    }

    private void submitClock() {
        // Show type "1" sends clock type "0"; any other show type that reaches here (anything but
        // "0") sends "1". For example, show type "2" gives "1".
        String clockinouttype ="1" ;
        if(TextUtils.equals("1",selectedProject.getShowType())){
            clockinouttype ="0" ;
        }
        // Altitude is always sent as "0"; coordinates are turned into strings by concatenation,
        // and the identity field carries the device id.
        LinkedHashMap<String, String> params = CommonUtils.toMap("altitude",
               "0", 
                "uuid", selectedProject.getUuid() ,
                "proj", selectedProject.getProj(),
                "location", location.getAddrStr(),
                "longitude", location.getLongitude()+"",
                "latitude", location.getLatitude()+"",
                "identity", DateUtil.INSTANCE.getDeviceId(getActivity()),
                "clockinouttype",clockinouttype,
               "officeplaceid",selectedProject.getOfficeplaceid()) ;


        final ApiRequestSender requestSender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(params);
        bean.setTag("POST_SUCCESS");
        bean.setContext(getActivity());
        // Final copy so the anonymous callback can read the clock type that was sent.
        final String clockType = clockinouttype;
        // Sent as a multipart upload under the "photo" field with an empty file list; the result
        // arrives in onFailure2, while onResult does nothing.
        requestSender.uploadFiles("/app/projlocation/clocksave", bean, new ResponseCallback() {
            @Override
            public void onResult(String requestTag, String code, Object obj) {
            }

            @Override
            public void onFailure2(final String code, Object obj) {
                // Code "0" is taken as a saved clock; any other code is ignored without feedback.
                if(TextUtils.equals("0",code)){
                    isSubmit =  TextUtils.equals("1",clockType);
                    Intent intent = new Intent();
                    intent.setAction("PROJCLOCKFRAGMENT");
                    context.sendBroadcast(intent);
                }
            }

        }, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo",new ArrayList<File>());

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
