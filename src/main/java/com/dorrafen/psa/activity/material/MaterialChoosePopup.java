/*
 * Full-screen PopupWindow that lists chosen materials through MaterialChooseAdapter and shows two
 * count labels. Its clearLayout, okLayout, goHoopingLayout and materialTypeLayout all forward
 * clicks to the listener given by the caller. The window is not focusable, and its labels get
 * localized texts from ResourceCache. showItems builds the adapter and must run before
 * updateCounts, which only refreshes the labels and redraws the existing adapter.
 */
package com.dorrafen.psa.activity.material;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MterialEquipmentModel;

import java.util.List;

/**
 * 创建popupwindow,填充listview,和定义的背部布局事件移此
 */
public class MaterialChoosePopup extends PopupWindow {
    private Context context;
    private View contentView;
    private MaterialChooseAdapter adapter;
    //已选材料数量
    private TextView materialCountsView;
    //选中材料数
    private TextView chooseCountsView;
    private ListView listView;


    /**
     * List last passed to showItems or updateCounts; the adapter keeps the list it was built with.
     */
    private List<MterialEquipmentModel> items;

    private RelativeLayout clearLayout;
    private RelativeLayout okLayout;
    private RelativeLayout goHoopingLayout;
    private RelativeLayout materialTypeLayout;
    /**
     * Passed on to the adapter, where it decides whether remaining-quantity limits apply.
     */
    private String sourceType;

    public MaterialChoosePopup(Activity context, View.OnClickListener itemsOnClick,String sourceType) {
        super(context);
        // The window resizes to make room when the soft keyboard is shown.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
        // 得到LayInflater实例
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.publish_dialog, null);

        //找到布局中的各个控件
        listView = (ListView) contentView.findViewById(R.id.lv);
        clearLayout = (RelativeLayout) contentView.findViewById(R.id.rll_clear);
        okLayout = (RelativeLayout) contentView.findViewById(R.id.material_choose_ok_pop);
        materialCountsView = (TextView) contentView.findViewById(R.id.tv_material_counts_pop);
        chooseCountsView = (TextView) contentView.findViewById(R.id.tv_counts_choose_pop);
        goHoopingLayout = (RelativeLayout) contentView.findViewById(R.id.rll_gohooping_pop);
        materialTypeLayout = (RelativeLayout) contentView.findViewById(R.id.rll_material_type_pop);
        bindTexts(context);
        // 界面控件的事件定义
        clearLayout.setOnClickListener(itemsOnClick);
        okLayout.setOnClickListener(itemsOnClick);
        goHoopingLayout.setOnClickListener(itemsOnClick);
        materialTypeLayout.setOnClickListener(itemsOnClick);
        this.sourceType = sourceType;
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体不可获取焦点
        this.setFocusable(false);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Label texts come from ResourceCache localized strings rather than from the layout.
     */
    private void bindTexts(Activity context){
    	TextView tvMaterialLeft = (TextView) contentView.findViewById(R.id.tv_material_left);
		TextView tvClear = (TextView) contentView.findViewById(R.id.tv_clear);
		TextView tvType = (TextView) contentView.findViewById(R.id.tv_material_type);
		TextView tvOk = (TextView) contentView.findViewById(R.id.tv_l_ok);
		tvMaterialLeft.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.material_list));
		tvClear.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.material_clear_all));
		tvType.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.material_type));
		tvOk.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.picked_our));
	}

    /**
     * Requires showItems to have run, because the adapter is created only there; the adapter keeps
     * reading the list it was built with and simply redraws its rows.
     */
    public void updateCounts(Context cont, List<MterialEquipmentModel> items, int sum, int position) {
        chooseCountsView.setText(String.valueOf(sum));
        materialCountsView.setText(String.valueOf(position));
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * 完成控件的事件和适配器的关联
     *
     * @param items
     * @param sum        选中材料数
     * @param position   已选材料总数
     */
    public void showItems(Context cont, List<MterialEquipmentModel> items, int sum, int position) {
        chooseCountsView.setText(String.valueOf(sum));
        materialCountsView.setText(String.valueOf(position));
        this.items = items;
        // A new adapter is built on each call; row counts come from each model's position, so they
        // survive the rebuild.
        adapter = new MaterialChooseAdapter(cont, this.items,sourceType);
        listView.setAdapter(adapter);

    }


}
