/*
 * Shows project locations as parent rows, each with project, location and customer text, a clock
 * status badge and a nested list of clock pairs. That nested list is drawn by a fresh
 * ProjClockChildAdapter built on every bind from the model's items, with the model's show flag
 * passed in as showAll. Tapping the work-time header flips the flag and calls
 * notifyDataSetChanged, so every row rebinds and the nested list switches between its first three
 * rows and all rows. Taps on the clock badge go to an OnItemClickListener2 with the tag "item".
 */
package com.dorrafen.psa.activity.projlocation.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projlocation.model.ProjMainItemModel;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class ProjLocationClockAdapter extends RecyclerView.Adapter<ProjLocationClockAdapter.ClockItemHolder> {

    private List<ProjMainModel> models;
    private Context context;
    private LayoutInflater inflater;
    private String workTimeText;
    private String clockInText;
    private String clockOutText;
    private int colorBlack;
    private int colorGrey;
    private int colorBlue;
    private int colorRed;
    private OnItemClickListener2 itemClickListener;


    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public ProjLocationClockAdapter(List<ProjMainModel> models, Context context) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        ResourceCache cache = ResourceCache.getInstance(context);
        String customer = cache.getLocalizedString(R.string.customer_address) + ": ";
        String planedate = cache.getLocalizedString(R.string.planedate) + ": ";
        // Labels and colours are resolved once here; each holder's constructor reads workTimeText.
        workTimeText = cache.getLocalizedString(R.string.TC_WorkTime);
        clockInText = cache.getLocalizedString(R.string.ProjClock_In);
        clockOutText = cache.getLocalizedString(R.string.ProjClock_Out);
        colorBlack = context.getResources().getColor(R.color.Black);
        colorGrey = context.getResources().getColor(R.color.greay);
        colorBlue = context.getResources().getColor(R.color.q_blue);
        colorRed = context.getResources().getColor(R.color.red);
    }

    @Override
    public int getItemCount() {
        if (models == null) {
            return 0;
        }
        return models.size();
    }

    @Override
    public ClockItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.projlocation_clock_item, parent, false);
        return new ClockItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClockItemHolder holder, final int position) {
        final ProjMainModel model = models.get(position);
        // A new layout manager is made on each bind because a LayoutManager instance can serve
        // only one RecyclerView at a time.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        holder.projDescText.setText(model.getProjdesc());
        holder.locationDescText.setText(model.getLocationdesc());
        holder.customerNameText.setText(model.getCustomername());
        // With no clock items, the whole clock block is hidden and no child adapter is built.
        if (model.getItem() == null || model.getItem().size() == 0) {
            holder.clockLayout.setVisibility(View.GONE);
        } else {
            holder.clockLayout.setVisibility(View.VISIBLE);
            //配置的布局管理器
            holder.childRecyclerView.setLayoutManager(mLayoutManager);
            ///实例化适配器，将数据丢入到适配器中处理
            List<ProjMainItemModel> list = model.getItem();
            // Built again on every bind, so state held by a previous child adapter is dropped.
            holder.childAdapter = new ProjClockChildAdapter(list, context, model.isShow(), model.getProj(), model.getProjdesc(), model.getOfficeplaceid(), model.getLocationdesc());
            //绑定适配器
            holder.childRecyclerView.setAdapter(holder.childAdapter);
            // The expand indicator appears only with more than three items, matching the child
            // adapter hiding rows from index 3. Four items, for example, show it.
            if (model.getItem().size() > 3) {
                holder.lineImage.setVisibility(View.VISIBLE);
            } else {
                holder.lineImage.setVisibility(View.GONE);
            }
        }

        // showType "0" greys the project name and makes the badge INVISIBLE while keeping its
        // space. "1" shows the red clock-in badge, "2" the blue clock-out badge, and any other
        // value is treated like "0".
        if (TextUtils.equals("0", model.getShowType())) {
            holder.projDescText.setTextColor(colorGrey);
            holder.clockResLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.projDescText.setTextColor(colorBlack);
            holder.clockResLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", model.getShowType())) {
                holder.clockResText.setTextColor(colorRed);
                holder.clockImage.setBackgroundResource(R.drawable.projin);
                holder.clockResText.setText(clockInText);
            } else if (TextUtils.equals("2", model.getShowType())){
                holder.clockResText.setTextColor(colorBlue);
                holder.clockImage.setBackgroundResource(R.drawable.projout);
                holder.clockResText.setText(clockOutText);
            } else {
                holder.projDescText.setTextColor(colorGrey);
                holder.clockResLayout.setVisibility(View.INVISIBLE);
            }
        }

        // The indicator follows the show flag: projshow when expanded, projgone when collapsed.
        if(model.isShow()) {
            holder.lineImage.setBackgroundResource(R.drawable.projshow);
        } else {
            holder.lineImage.setBackgroundResource(R.drawable.projgone);
        }
        holder.workTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the image at once and then flips the flag; the full rebind that follows
                // draws the image again from the new flag.
                if (model.isShow()) {
                    holder.lineImage.setBackgroundResource(R.drawable.projgone);
                } else {
                    holder.lineImage.setBackgroundResource(R.drawable.projshow);
                }
                model.setShow(!model.isShow());
                notifyDataSetChanged();
            }
        });
        holder.clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the model and its bind position, and does nothing while no listener is
                // set.
                if(itemClickListener != null)
                    itemClickListener.onItemClick(model, position, "item");
            }
        });
    }

    class ClockItemHolder extends RecyclerView.ViewHolder {
        private TextView projDescText;
        private TextView locationDescText;
        private TextView customerNameText;
        private LinearLayout clockLayout;
        private TextView lineResText;
        private RecyclerView childRecyclerView;
        private ProjClockChildAdapter childAdapter;
        private ImageView lineImage;
        private ImageView clockImage;
        private TextView clockResText;
        private LinearLayout clockResLayout;
        private LinearLayout workTimeLayout;
        public ClockItemHolder(View view) {
            super(view);
            projDescText = view.findViewById(R.id.tv_projdesc);
            locationDescText = view.findViewById(R.id.tv_locationdesc);
            customerNameText = view.findViewById(R.id.tv_customername);
            clockLayout = view.findViewById(R.id.ll_clock);
            lineResText = view.findViewById(R.id.tv_lineres);
            childRecyclerView = view.findViewById(R.id.recyclerView);
            lineImage = view.findViewById(R.id.iv_line);
            clockImage = view.findViewById(R.id.iv_clock);
            clockResText = view.findViewById(R.id.tv_clockres);
            clockResLayout = view.findViewById(R.id.ll_clockres);
            workTimeLayout = view.findViewById(R.id.ll_worktime);
            // The holder is a non-static inner class, so it reads the adapter's workTimeText,
            // which the constructor has already filled.
            lineResText.setText(workTimeText);
        }
    }
}
