/*
 * Renders the bid management list: each BidManageListModel becomes a row with project, customer,
 * department, type, bid manager, open and end dates, a coloured phase badge and links for
 * qualification, attachments and the main detail. Every user action goes to one
 * OnItemClickListener2 with a string flag naming the action, such as "item", "qualification",
 * "attach" or a popup choice. The "more" button first records the row in selectedModel and then
 * opens a PopupMenu whose entries depend on the model's editor, request, status and document
 * fields. The menu listener later reads selectedModel to report the chosen action.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BidManageListModel;
import com.dorrafen.psa.activity.taskmanager.PopupMenu;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class BidManageAdapter extends RecyclerView.Adapter<BidManageAdapter.BidManageViewHolder> {

    /**
     * Turns a popup entry id into the flag sent to the item listener: 1 "emplist", 2 "tbdocid", 3
     * "win", 4 "lose", 5 "history". It reports selectedModel, which the "more" click sets just
     * before the menu opens, and passes 0 as the position. Other ids are ignored, and nothing is
     * sent when no item listener is set.
     */
    public PopupMenu.PopupMenuItemClickListener menuItemListener = new PopupMenu.PopupMenuItemClickListener() {
        @Override
        public void onItemClick2(View view, PopupMenuItem item, int position) {
            switch (item.id) {
                case 1:
                    if (itemListener != null) {
                        itemListener.onItemClick(selectedModel, 0, "emplist");
                    }
                    break;

                case 2:
                    if (itemListener != null) {
                        itemListener.onItemClick(selectedModel, 0, "tbdocid");
                    }
                    break;
                case 3:
                    if (itemListener != null) {
                        itemListener.onItemClick(selectedModel, 0, "win");
                    }

                    break;
                case 4:
                    if (itemListener != null) {
                        itemListener.onItemClick(selectedModel, 0, "lose");
                    }
                    break;

                case 5:
                    if (itemListener != null) {
                        itemListener.onItemClick(selectedModel, 0, "history");
                    }
                    break;

            }
        }
    };
    private Context context;
    private List<BidManageListModel> models;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemListener;
    private String managerLabel;
    private String openDateLabel;
    private String endDateLabel;
    private String qualificationLabel;
    private String attachLabel;
    private String phase0Label;
    private String phase1Label;
    private String phase2Label;
    private String phase3Label;
    private int grayColor;
    private int redColor;
    private int winColor;
    /**
     * Row whose "more" menu was opened most recently; written in the moreLayout click handler and
     * read by menuItemListener when an entry is picked.
     */
    private BidManageListModel selectedModel;
    private String mainLabel;
    /**
     * One-based index of the row to mark with bgView; the default of 0 marks no row.
     */
    private int highlightPosition;
    private int orangeColor;

    public BidManageAdapter(Context context, List<BidManageListModel> list) {
        this.context = context;
        models = list;
        inflater = LayoutInflater.from(context);
        String dateformat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Labels are resolved here because the view holder constructor copies several of them into
        // its views as soon as it is created.
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        mainLabel = resourceCache.getLocalizedString(R.string.Public_Main);
        managerLabel = resourceCache.getLocalizedString(R.string.Bid_Manager);
        openDateLabel = resourceCache.getLocalizedString(R.string.Mark_OpenDate);
        endDateLabel = resourceCache.getLocalizedString(R.string.Mark_EndDate);
        qualificationLabel = resourceCache.getLocalizedString(R.string.BidManage_Qualification);
        attachLabel = resourceCache.getLocalizedString(R.string.BidManage_Attach);
        phase0Label = resourceCache.getLocalizedString(R.string.BidManage_Phase0);
        phase1Label = resourceCache.getLocalizedString(R.string.BidManage_Phase1);
        phase2Label = resourceCache.getLocalizedString(R.string.BidManage_Phase2);
        phase3Label = resourceCache.getLocalizedString(R.string.BidManage_Phase3);

        // Resources.getColor returns a resolved colour value, so setTextColor can use these fields
        // directly during binding.
        grayColor = context.getResources().getColor(R.color.greay);
        redColor = context.getResources().getColor(R.color.red);
        winColor = context.getResources().getColor(R.color.sc_color_win);
        orangeColor = context.getResources().getColor(R.color.global_orange);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return models == null ? 0 : models.size();
    }

    @Override
    public BidManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bidmanage_item, parent, false);
        return new BidManageViewHolder(view);
    }

    public void setItemListener(OnItemClickListener2 listener) {
        itemListener = listener;
    }

    /**
     * Only stores the value; the row overlay changes once rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setHighlightPosition(int position) {
        this.highlightPosition = position;
    }

    @Override
    public void onBindViewHolder(final BidManageViewHolder holder, final int position) {
        BidManageListModel model = models.get(position);
        holder.projDescView.setText(model.getProjdesc());
        holder.customerDescView.setText(model.getCustomerdesc());
        holder.departmentDescView.setText(model.getDepartmentdesc());
        holder.typeDescView.setText(model.getTypedesc());
        holder.bidManagerView.setText(model.getBidmanager());
        holder.sdateView.setText(model.getSdate());
        holder.edateView.setText(model.getEdate());
        // The qualification and attachment links show fixed labels; only their click handlers
        // depend on the row.
        holder.qualificationView.setText(qualificationLabel);
        holder.attachView.setText(attachLabel);
        // Phases "0" to "3" map to gray, orange, green (win colour) and red badges;
        // TextUtils.equals treats a null phase as unequal to all four. For any other value no
        // branch runs, so the badge keeps the text and colours this recycled holder had before.
        if (TextUtils.equals("0", model.getPhase())) {
            holder.phaseView.setText(phase0Label);
            holder.phaseView.setTextColor(grayColor);
            holder.phaseView.setBackgroundResource(R.drawable.status_greay);
        } else if (TextUtils.equals("1", model.getPhase())) {
            holder.phaseView.setText(phase1Label);
            holder.phaseView.setTextColor(orangeColor);
            holder.phaseView.setBackgroundResource(R.drawable.orange_status);
        } else if (TextUtils.equals("2", model.getPhase())) {
            holder.phaseView.setText(phase2Label);
            holder.phaseView.setTextColor(winColor);
            holder.phaseView.setBackgroundResource(R.drawable.green_status);
        } else if (TextUtils.equals("3", model.getPhase())) {
            holder.phaseView.setText(phase3Label);
            holder.phaseView.setTextColor(redColor);
            holder.phaseView.setBackgroundResource(R.drawable.bkr_status);
        }
        // position is zero-based while highlightPosition is one-based, hence position + 1:
        // highlightPosition 5 shows the overlay on the row at index 4. Values 0, 1 and 2 mark no
        // row because of the > 2 check, and the else branch clears the overlay on recycled
        // holders.
        if ((position + 1) == highlightPosition && highlightPosition > 2) {
            holder.bgView.setVisibility(View.VISIBLE);
        } else {
            holder.bgView.setVisibility(View.GONE);
        }

        // Every row listener is attached only when an item listener exists at bind time.
        if (itemListener != null) {
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedModel must be set before showPopupMenu, because the menu callback
                    // reads this field rather than the clicked view.
                    selectedModel = models.get(position);
                    showPopupMenu(v, models.get(position));
                }
            });
            holder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler reports the model at the bound position together with the
                    // holder's current adapter position.
                    itemListener.onItemClick(models.get(position), holder.getAdapterPosition(), "item");
                }
            });
            holder.qualificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(models.get(position), holder.getAdapterPosition(), "qualification");
                }
            });
            holder.attachView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(models.get(position), holder.getAdapterPosition(), "attach");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }


    /**
     * Builds the popup for one row. Entry 1 (share employee) and entry 5 (history) are always
     * added. Entry 2 needs editor and tbrequest both other than "0", and is left out when status
     * is "3" with an empty tbdocid. Win (3) and Lose (4) need editor other than "0", status other
     * than "3", and an empty opposite document id: with editor "1", status "1", windocid "W7" and
     * an empty losedocid, Win appears and Lose does not. The ids must match the cases in
     * menuItemListener.
     */
    public void showPopupMenu(View v, BidManageListModel model) {
        //模拟弹出menu
        PopupMenu menu = new PopupMenu(context);
        ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        items.add(new PopupMenuItem(context, 1, R.string.share_employee));
        if (!TextUtils.equals("0", model.getEditor()) && !TextUtils.equals("0", model.getTbrequest()) && !(TextUtils.equals("3", model.getStatus()) && TextUtils.isEmpty(model.getTbdocid())))
            items.add(new PopupMenuItem(context, 2, R.string.Bid_TitleSingular));
        if (!TextUtils.equals("0", model.getEditor()) && TextUtils.isEmpty(model.getLosedocid()) && !TextUtils.equals("3", model.getStatus()))
            items.add(new PopupMenuItem(context, 3, R.string.Bid_Win));
        if (!TextUtils.equals("0", model.getEditor()) && TextUtils.isEmpty(model.getWindocid()) && !TextUtils.equals("3", model.getStatus()))
            items.add(new PopupMenuItem(context, 4, R.string.Bid_Lose));
        items.add(new PopupMenuItem(context, 5, R.string.customer_transaction_history));

        menu.setItems(items);
        // All menus share menuItemListener, which is why the clicked row travels through
        // selectedModel.
        menu.setItemClickListener(menuItemListener);
        menu.show(v);
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's cached label fields.
     */
    class BidManageViewHolder extends RecyclerView.ViewHolder {

        private TextView projDescView;
        private TextView customerDescView;
        private TextView departmentDescView;
        private TextView typeDescView;
        private TextView phaseView;
        private TextView bidManagerLabelView;
        private TextView bidManagerView;
        private TextView sdateLabelView;
        private TextView sdateView;
        private TextView edateLabelView;
        private TextView edateView;
        private TextView qualificationView;
        private TextView attachView;
        private TextView mainView;
        private LinearLayout moreLayout;
        private View bgView;

        public BidManageViewHolder(View itemView) {
            super(itemView);
            projDescView = (TextView) itemView.findViewById(R.id.tv_projdesc);
            customerDescView = (TextView) itemView.findViewById(R.id.tv_customerdesc);
            departmentDescView = (TextView) itemView.findViewById(R.id.tv_departmentdesc);
            typeDescView = (TextView) itemView.findViewById(R.id.tv_typedesc);
            phaseView = (TextView) itemView.findViewById(R.id.tv_phase);
            bidManagerLabelView = (TextView) itemView.findViewById(R.id.tv_bidmanagerres);
            bidManagerView = (TextView) itemView.findViewById(R.id.tv_bidmanager);
            sdateLabelView = (TextView) itemView.findViewById(R.id.tv_sdateres);
            sdateView = (TextView) itemView.findViewById(R.id.tv_sdate);
            edateLabelView = (TextView) itemView.findViewById(R.id.tv_edateres);
            edateView = (TextView) itemView.findViewById(R.id.tv_edate);
            qualificationView = (TextView) itemView.findViewById(R.id.tv_qualificationres);
            attachView = (TextView) itemView.findViewById(R.id.tv_attachres);
            mainView = (TextView) itemView.findViewById(R.id.tv_main);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
            bgView = itemView.findViewById(R.id.view_bg);

            // Fixed labels are set once per holder here; per-row values are set in
            // onBindViewHolder.
            bidManagerLabelView.setText(managerLabel);
            sdateLabelView.setText(openDateLabel);
            edateLabelView.setText(endDateLabel);
            attachView.setText(attachLabel);
            sdateLabelView.setText(openDateLabel);
            edateLabelView.setText(endDateLabel);
            mainView.setText(mainLabel);
        }
    }
}
