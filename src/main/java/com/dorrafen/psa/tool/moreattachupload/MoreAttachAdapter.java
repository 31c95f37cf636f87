/*
 * Binds a list of attachment rows for a RecyclerView, where each model's isViewSign picks the
 * row's role: "0" is a labelled header, "1" is an attached file or network link, and "2" is an add
 * control. convert shows and hides sections of one shared layout according to that role. The
 * adapter-wide mode, mustMark and highlighted flags shape every row, so each setter stores its
 * flags and then redraws the whole list with notifyDataSetChanged. Child clicks on link, name,
 * delete and add are registered on every row for the host to handle.
 */
package com.dorrafen.psa.tool.moreattachupload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MoreAttachModel;

import java.util.List;

import com.chad.library.adapter.base.BaseViewHolder;

public class MoreAttachAdapter extends BaseMultiItemQuickAdapter<MoreAttachModel, BaseViewHolder> {

    private Context context;
    /**
     * Mode "0" or "3" shows the delete control on attachment rows and the add control on the add
     * row; other values hide them.
     */
    private String mode;
    /**
     * False until setModeWithMustMark sets it; when true, the header label gets the required star.
     */
    private boolean mustMark;
    /**
     * Requests the stroke border on the header; every setter except updateModeHighlight resets it
     * to false.
     */
    private boolean highlighted;
    private String attachNameText;

    public MoreAttachAdapter(List<MoreAttachModel> data, Context context, String mode) {
        super(data);
        this.context = context;
        // 为类型 0 注册布局
        addItemType(0, R.layout.more_attach_adapter);
        // Resolved once here, so the header label stays the same for the life of the adapter.
        this.attachNameText = ResourceCache.getInstance(context).getLocalizedString(R.string.attachname);
        this.mode = mode;
        this.highlighted = false;
    }

    /**
     * 更新 mode 与 highlighted 状态并刷新列表。
     */
    public void updateModeHighlight(String mode, boolean highlighted) {
        this.mode = mode;
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }

    @Override

    protected void convert(BaseViewHolder helper, MoreAttachModel model) {
        TextView docRemark;
        // A one-item list holds only a header; with an empty list, nothing is bound except the
        // click listeners.
        if (mData.size() == 1) {
            if (TextUtils.equals("0", model.getIsViewSign())) {
                if (!model.isShowOnLine()) {
                    // In this library's holder, the second argument of setGone means visibility:
                    // true shows the view and false removes it from layout.
                    helper.setGone(R.id.ll_attach, false);
                } else {
                    helper.setGone(R.id.ll_attach, true);
                }
                helper.setGone(R.id.tv_name, true);
                if (mustMark) {
                    docRemark = (TextView) helper.getView(R.id.tv_name);
                    showRequiredMark(docRemark);
                }
                // The stroke is applied only when highlighted; otherwise this branch sets no
                // background at all.
                if (highlighted)
                    ((LinearLayout) helper.getView(R.id.more_attach_layout)).setBackgroundResource(R.drawable.read_stroke);
                helper.setText(R.id.tv_name, attachNameText);
                helper.setGone(R.id.ll_add, false);
                helper.setGone(R.id.ll_attachlist, false);
            }
        } else if (mData.size() > 1) {
            LinearLayout runbuteng = (LinearLayout) helper.getView(R.id.more_attach_layout);
            // Reset to white first, so a recycled row loses any stroke from an earlier bind before
            // the checks below.
            runbuteng.setBackgroundResource(R.color.white);
            if (TextUtils.equals("0", model.getIsViewSign())) {
                if (!model.isShowOnLine()) {
                    helper.setGone(R.id.ll_attach, false);
                } else {
                    helper.setGone(R.id.ll_attach, true);
                }
                helper.setGone(R.id.tv_name, true);
                if (mustMark) {
                    docRemark = (TextView) helper.getView(R.id.tv_name);
                    showRequiredMark(docRemark);
                }
                // The stroke is added only when the list is the header plus exactly one more row;
                // with three or more rows, the header stays white.
                if (highlighted && mData.size() == 2)
                    runbuteng.setBackgroundResource(R.drawable.read_stroke);
                helper.setText(R.id.tv_name, attachNameText);
                helper.setGone(R.id.ll_add, false);
                helper.setGone(R.id.ll_attachlist, false);
            } else if (TextUtils.equals("1", model.getIsViewSign())) {
                helper.setGone(R.id.ll_attach, false);
                helper.setGone(R.id.tv_name, false);
                helper.setGone(R.id.ll_add, false);
                helper.setGone(R.id.ll_attachlist, true);
                // Attachment rows get a delete control only in mode "0" or "3".
                if ("0".equals(mode) || "3".equals(mode)) {
                    helper.setGone(R.id.ll_delete, true);
                } else {
                    helper.setGone(R.id.ll_delete, false);
                }
                // Network links show the bare name with a copy icon; any other value, null
                // included, falls to the file branch, which appends the size in parentheses after
                // the name.
                if ("1".equals(model.getIsnetworklink())) {
                    helper.setText(R.id.tv_attachname, model.getAttachname());
                    helper.setImageResource(R.id.iv_photo, R.drawable.network);
                    helper.setImageResource(R.id.iv_link, R.drawable.copy);
                } else {
                    helper.setImageResource(R.id.iv_link, R.drawable.link_a);
                    helper.setText(R.id.tv_attachname, model.getAttachname() + " (" + model.getAttachsize() + ")");
                    // Attachment type "2" gets the attach_wend icon; every other type, null
                    // included, gets attach_photo3.
                    if (!"2".equals(model.getAttachtype())) {
                        helper.setImageResource(R.id.iv_photo, R.drawable.attach_photo3);
                    } else {
                        helper.setImageResource(R.id.iv_photo, R.drawable.attach_wend);
                    }
                }
            } else if (TextUtils.equals("2", model.getIsViewSign())) {
                helper.setGone(R.id.ll_attach, true);
                helper.setGone(R.id.tv_name, false);
                // In other modes, the ll_attach section shown just above is hidden again.
                if ("0".equals(mode) || "3".equals(mode)) {
                    helper.setGone(R.id.ll_add, true);
                } else {
                    helper.setGone(R.id.ll_attach, false);
                }
                helper.setGone(R.id.ll_attachlist, false);
            }
        }
        // 为这些控件注册点击事件
        helper.addOnClickListener(R.id.ll_link);
        helper.addOnClickListener(R.id.ll_name);
        helper.addOnClickListener(R.id.ll_delete);
        helper.addOnClickListener(R.id.ll_add);
    }

    /**
     * Changes the mode, drops the highlight and redraws; mustMark keeps its current value.
     */
    public void setMode(String mode) {
        this.mode = mode;
        this.highlighted = false;
        notifyDataSetChanged();
    }

    /**
     * Same as setMode, but also sets whether the header carries the required star.
     */
    public void setModeWithMustMark(String mode, boolean mustMark) {
        this.mode = mode;
        this.mustMark = mustMark;
        this.highlighted = false;
        notifyDataSetChanged();
    }

    private void showRequiredMark(TextView tv) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.starthao);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first or nothing would show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setTextColor(context.getResources().getColor(R.color.black));
        tv.setCompoundDrawables(drawable, null, null, null);
    }

}
