/*
 * A generic RecyclerView adapter whose rows are ListItemWrapper entries, each giving a view type
 * and the data for that row. Subclasses choose the layout per view type in getLayoutRes and fill
 * rows in convert. The base class handles item count, view types, click wiring and the
 * StickyHeaderHelper hooks for view type 2.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.activity.tc.model.ListItemWrapper;
import com.dorrafen.psa.activity.tc.view.OnItemViewClickListener;
import com.dorrafen.psa.activity.tc.view.StickyHeaderHelper;

import java.util.List;

public abstract class BaseTcAdapter<T, V extends ListItemWrapper<T>> extends RecyclerView.Adapter<BaseViewHolder> {
    protected OnItemViewClickListener<T> viewCallback;
    protected List<V> dataList;

    public BaseTcAdapter(List<V> datas) {
        this.dataList = datas;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        StickyHeaderHelper.onViewAttachedToWindow(holder, this, 2);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so getItemViewType and onBindViewHolder are not reached
        // with a null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getItemType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        StickyHeaderHelper.onAttachedToRecyclerView(recyclerView, this, 2);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        //把实现交给子类
        convert(holder, getItemViewType(position), position, dataList.get(position).getData());
    }

    /**
     * 处理item点击事件
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached only when a callback is already set as the holder is
        // created. setItemClickCallback must therefore be called before rows are created, or
        // existing holders stay without clicks.
        final BaseViewHolder holder = new BaseViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false));
        if (viewCallback != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time, so the callback gets the row's
                    // current data, not the data it had when created.
                    int position = holder.getLayoutPosition();
                    viewCallback.onItemClick(v, getDataList().get(position).getData(), position);
                }
            });
        return holder;
    }

    //获取item的视图资源

    public abstract int getLayoutRes(int viewType);


    //由子类实现相关布局的变化
    public abstract void convert(BaseViewHolder holder, int itemType, int position, T item);

    public List<V> getDataList() {
        return dataList;
    }

    public void setDataList(List<V> dataList) {
        // The list is replaced and notifyDataSetChanged redraws every row.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public void setItemClickCallback(OnItemViewClickListener<T> viewClickCallback) {
        this.viewCallback = viewClickCallback;
    }
}
