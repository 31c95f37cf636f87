/*
 * Shows a drop-down with a year label, up and down arrows that step the year, and a four-column
 * grid of the twelve localized month names. A caller seeds it with setYearMonth, which the arrows
 * need because they parse the year field, and then calls showPopup. Tapping a month marks it,
 * stores the 1-based month and dismisses the window, after which getSelectedMonth and
 * getSelectedYear give the result. The layout, list view and adapter come from protected factory
 * methods called by the constructor, so a subclass can replace them, but they run before the
 * subclass's own fields are initialized.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.YearMonthAdapter;
import com.dorrafen.psa.activity.timesheet.YearMonthModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年月的popup
 */
public class MonthPickerPopup {

    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private YearMonthAdapter adapter;
    /**
     * Index 0 to 11 holds January to December in order, so position + 1 is the month number
     * everywhere below.
     */
    private List<YearMonthModel> monthModels = new ArrayList<>();

    private ImageView ivUp;
    private TextView tvDate;
    private ImageView ivDown;

    // selected values
    public String selectedMonth, selectedYear;
    boolean yearPicked;
    /**
     * Year currently shown in tvDate; the arrows change it and copy it into selectedYear.
     */
    private String year;

    private ResourceCache resourceHelper;

    private void initMonths() {
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Jan), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Feb), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Mar), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Apr), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_May), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Jun), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Jul), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Aug), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Sep), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Oct), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Nov), false));
        monthModels.add(new YearMonthModel(resourceHelper.getLocalizedString(R.string.str_Dec), false));
    }

    public MonthPickerPopup(final Context context) {
        resourceHelper = ResourceCache.getInstance(context);
        // The months must be in the list before createAdapter receives it.
        initMonths();

        View view = createView(context);
        // Lets the view take focus so the MENU key listener below receives key events.
        view.setFocusableInTouchMode(true);
        // monthModels is created as an ArrayList, so this cast holds.
        adapter = createAdapter(context, (ArrayList<YearMonthModel>) monthModels);

        recyclerView = findRecyclerView(view);
        tvDate = view.findViewById(R.id.tv_date);
        ivDown = view.findViewById(R.id.iv_down);
        ivUp = view.findViewById(R.id.iv_up);

        // Four columns put the twelve months in three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context.getApplicationContext(), 4));
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String title) {
                //更新选择的月份
                for (YearMonthModel monthModel : monthModels) {
                    monthModel.setSelect(false);
                }
                // Exactly one model stays selected. Example: the third cell, position 2, gives
                // selectedMonth "3".
                monthModels.get(position).setSelect(true);
                adapter.notifyDataSetChanged();

                selectedMonth = (position + 1) + "";
                popupWindow.dismiss();
            }

            @Override
            public void onItemLongClick(Object item, int position, String title) {

            }
        });

        // Tapping the year label closes the popup without changing the month.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearPicked = false;
                // The down arrow adds one year and the up arrow subtracts one. parseInt throws
                // NumberFormatException if year was never set. selectedYear follows at once, even
                // when no month is tapped afterwards.
                year = (Integer.parseInt(year) + 1) + "";
                selectedYear = year;
                tvDate.setText(year);
            }
        });

        ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearPicked = false;
                year = (Integer.parseInt(year) - 1) + "";
                selectedYear = year;
                tvDate.setText(year);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The window is created focusable, with a transparent background drawable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed only while the window is not focusable, which can
                // happen only if a caller changes it through getPopupWindow().
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !popupWindow.isFocusable()) {
                    return true;
                }
                return false;
            }
        });
        setRecyclerBackground(Color.parseColor("#bfbfbf"));
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Throws NumberFormatException while selectedMonth is still null, that is, before setYearMonth
     * or a month tap.
     */
    public int getSelectedMonth() {
        return Integer.parseInt(selectedMonth);
    }

    public void showPopup(View anchorView) {
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * month is 1-based and must lie in 1 to 12, or monthModels.get throws. The method clears every
     * selection and marks entry month - 1, so 4 marks the fourth entry.
     */
    public void setYearMonth(String year, int month) {
        this.selectedYear = year;
        this.year = year;
        this.selectedMonth = month + "";
        tvDate.setText(year);
        for (YearMonthModel monthModel : monthModels) {
            monthModel.setSelect(false);
        }
        if (month - 1 <= monthModels.size())
            monthModels.get(month - 1).setSelect(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Set recycler background
     */
    public void setRecyclerBackground(int colorResource) {

        // Draws rounded corners with a radius of 5 pixels behind the month grid; the constructor
        // calls this with #bfbfbf.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(colorResource);
        shape.setCornerRadius(5);
        recyclerView.setBackgroundDrawable(shape);

    }

    /**
     * Called from the constructor, so an override sees a subclass whose fields are not yet set.
     */
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.timesheet_popmenu_layout, null);
    }

    protected RecyclerView findRecyclerView(View view) {
        return  view.findViewById(R.id.recycler);
    }

    protected YearMonthAdapter createAdapter(Context context, ArrayList<YearMonthModel> list) {
        return new YearMonthAdapter(context, list);
    }
}
