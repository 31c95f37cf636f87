/*
 * Shows attendance totals for a list of Work_attendance_censusBean rows as a table whose body is
 * split into two RecyclerViews under a header. onCreateView inflates the layout, then runs
 * findViews, setHeaderTexts, setupScrollAndAdapters and setupRecyclerViews in that order, because
 * each step uses fields set by the step before it. Both adapters share the one censusList given to
 * the constructor. The mode value picks the two clock column headings and decides whether tapping
 * a left-column row opens Work_Attendance_CensusDetailActivity for that employee.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment takes its data through a constructor; the no-argument constructor lets the system
 * rebuild it after recreation, without that data. The lint check for this is suppressed.
 */
@SuppressLint("ValidFragment")
public class AttendanceDepartmentFragment extends Fragment {
    // 左右两边的 RecyclerView
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    // 左右两边的滚动视图，用于同步水平滚动
    private SyncHorizontalScrollView titleScrollView;  // 标题的水平滚动视图
    private SyncHorizontalScrollView contentScrollView; // 内容的水平滚动视图
    // 标题文本视图
    private TextView dateView, clockInView, clockOutView, lateInView, earlyOutView, workOutView, overtimeView, offtimeView, earlyTimeView;
    // 左右两边的适配器，用于管理数据显示
    private AttendanceSummaryAdapter leftAdapter;
    private AttendanceSummaryAdapter rightAdapter;
    // 用于存储考勤数据
    private List<Work_attendance_censusBean> censusList = new ArrayList<>();

    /**
     * Chooses header texts and click behavior: 1 and 2 pick different clock column headings, and
     * only 2 makes rows clickable. The no-argument constructor leaves it at 0, so neither applies.
     */
    private int mode;
    /**
     * Passed unchanged to the detail screen as the mouth_date extra. It is null when the fragment
     * is built with the no-argument constructor.
     */
    private String mouthDate;

    public AttendanceDepartmentFragment() {
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so both adapters later show
     * exactly that list.
     */
    public AttendanceDepartmentFragment(List<Work_attendance_censusBean> censusList, int mode, String mouthDate) {
        this.censusList = censusList;
        this.mode = mode;
        this.mouthDate = mouthDate;
    }

    /**
     * Must run after setupScrollAndAdapters, which creates leftAdapter and rightAdapter; both are
     * null before that. Only the left column gets a click listener.
     */
    private void setupRecyclerViews() {
        // 设置 RecyclerView 的适配器
        leftRecyclerView.setAdapter(leftAdapter);
        rightRecyclerView.setAdapter(rightAdapter);

        // 设置 LayoutManager
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 防止与外部滚动视图的滚动冲突
        leftRecyclerView.setNestedScrollingEnabled(false);
        rightRecyclerView.setNestedScrollingEnabled(false);

        leftAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String tag) {
                // Rows open the detail screen only in mode 2. The extra names match the ones
                // Work_Attendance_CensusDetailActivity reads in initDate: mouth_date, empid and
                // empname.
                if(mode == 2){
                    // The adapter must pass the row's Work_attendance_censusBean as obj; any other
                    // type throws ClassCastException here.
                    Work_attendance_censusBean bean = (Work_attendance_censusBean)obj;
                    
                    Intent intent = new Intent(getActivity(), Work_Attendance_CensusDetailActivity.class);
                    intent.putExtra("mouth_date",mouthDate);
                    intent.putExtra("empid",bean.getEmpid());
                    intent.putExtra("empname",bean.getEmpname());
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String tag) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.attendancedepartmentfragment_layout, null);
        findViews(mView);
        setHeaderTexts();
        setupScrollAndAdapters();
        setupRecyclerViews();
        return mView;
    }

    /**
     * Every later set-up step dereferences these fields, so an id missing from the inflated layout
     * shows up there as a NullPointerException.
     */
    private void findViews(View mView) {
        // 初始化 RecyclerView
        leftRecyclerView = (RecyclerView) mView.findViewById(R.id.left_container_listview);
        rightRecyclerView = (RecyclerView) mView.findViewById(R.id.right_container_listview);

        // 初始化水平滚动视图
        titleScrollView = (SyncHorizontalScrollView) mView.findViewById(R.id.title_horsv);
        contentScrollView = (SyncHorizontalScrollView) mView.findViewById(R.id.content_horsv);

        // 初始化标题文本
        clockInView = (TextView) mView.findViewById(R.id.tv_clockinres);
        clockOutView = (TextView) mView.findViewById(R.id.tv_clockoutres);
        lateInView = (TextView) mView.findViewById(R.id.tv_lateinres);
        earlyOutView = (TextView) mView.findViewById(R.id.tv_earlyoutres);
        dateView = (TextView) mView.findViewById(R.id.tv_dateres);
        workOutView = (TextView) mView.findViewById(R.id.tv_workoutres);
        overtimeView = (TextView) mView.findViewById(R.id.tv_overtimeres);
        offtimeView = (TextView) mView.findViewById(R.id.tv_offtimeres);
        earlyTimeView = (TextView) mView.findViewById(R.id.tv_earlytimeres);

    }

    private void setHeaderTexts() {
        // 设置标题文本
        dateView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.attendance_member));
        // Only the first two value columns change with mode. Any mode other than 1 or 2 keeps
        // whatever text the layout gives them.
        if(mode == 1){
            clockInView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.clockTimeUp));
            clockOutView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.clockTimeDown));
        }else if(mode == 2){
            clockInView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.attendance_chuqin));
            clockOutView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.attendance_chuqinlv));
        }

        lateInView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.lateTime));
        earlyOutView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.leaveTime));
        workOutView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.workOutsideTravel));
        overtimeView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.overTime));
        offtimeView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.offTime));
        earlyTimeView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.earlyTime));
    }

    /**
     * Links the two scroll views to each other in both directions, then creates the adapters that
     * setupRecyclerViews installs.
     */
    private void setupScrollAndAdapters() {
        // 设置滚动视图同步
        titleScrollView.setScrollView(contentScrollView);
        contentScrollView.setScrollView(titleScrollView);

        // The handler is created while onCreateView runs on the main thread, so the scroll back to
        // the left edge runs on that thread 500 ms after this set-up has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                titleScrollView.scrollTo(0,0);
            }
        }, 500);

        // 初始化左右两边的适配器
        leftAdapter = new AttendanceSummaryAdapter(getActivity(), censusList, 0, mode);
        rightAdapter = new AttendanceSummaryAdapter(getActivity(), censusList, 1, mode);
    }


}
