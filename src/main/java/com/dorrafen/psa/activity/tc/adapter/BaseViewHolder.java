/*
 * A RecyclerView holder that caches child views by id in a SparseArray, so each findViewById runs
 * once per holder. Typed getters and chainable setters (each returns this) all go through
 * findView.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected  SparseArray<View> views;
    /**
     * A cache miss calls findViewById and stores the result. An id not in the layout is stored as
     * null and looked up again on each later call. The cast to T is unchecked.
     */
    private <T extends View> T findView(int viewId){
        View view = views.get(viewId);
        if (view == null){
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T)view;
    }
    public ImageView getImageView(int id){
        return (ImageView)getView(id);
    }
    public LinearLayout getLinearLayout(int id){
        return (LinearLayout)getView(id);
    }
    public TextView getTextView(int id){
        return (TextView)getView(id);
    }
    public View getView(int id){
        return findView(id);
    }
    public BaseViewHolder setText2(@IdRes int id, String text){
        TextView tv = findView(id);
        tv.setText(text);
        return  this;
    }
    public BaseViewHolder setTextColor2(@IdRes int id, @ColorInt int color){
        TextView tv = findView(id);
        tv.setTextColor(color);
        return  this;
    }
    public BaseViewHolder setText3(@IdRes int id, CharSequence text){
        TextView tv = findView(id);
        tv.setText(text);
        return  this;
    }
    public BaseViewHolder setBackgroundColor2(@IdRes int id, @ColorInt int color){
        View tv = findView(id);
        tv.setBackgroundColor(color);
        return  this;
    }
    public BaseViewHolder setVisible(@IdRes int id, boolean visiable){
        View tv = findView(id);
        tv.setVisibility(visiable ?  View.GONE : View.VISIBLE);
        return  this;
    }
    public  BaseViewHolder setOnClickListener2(@IdRes int id, View.OnClickListener l){
        View tv = findView(id);
        tv.setOnClickListener(l);
        return  this;
    }
    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        views = new SparseArray<View>();
    }
}
