/*
 * Shows one row per project with its code, description and total. Each row hosts a nested
 * RecyclerView whose ProjExpenseChildAdapter is rebuilt on every bind. A project with no items
 * gets one empty placeholder child in add mode, takes the functional currency, and shows the
 * delete drawable on its icon. A project with items shows the save drawable, hidden for
 * non-editors, and shows its total only when every child has the same currency. Taps on the
 * project area carry the tag "proj", taps on the icon carry "service", and long presses carry an
 * empty tag.
 */
package com.dorrafen.psa.activity.adapter;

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
import com.dorrafen.psa.activity.projexp.model.ProjExpenseItemModel;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class ProjExpenseListAdapter extends RecyclerView.Adapter<ProjExpenseListAdapter.ProjViewHolder>{

    private LayoutInflater inflater;

    private List<ProjExpenseListModel> items;

    private OnItemClickListener2 listener;

    /**
     * Multi-currency switch passed on to each child adapter as its showCurrency.
     */
    private String amountFormat; //1 展示币种，0不展示币种

    /**
     * Functional currency from the login data, given to projects that have no items.
     */
    private String currencyCode; //默认币种码

    private Context context;

    public ProjExpenseListAdapter(Context context, List<ProjExpenseListModel> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        amountFormat = CookieTool.getValue(context,CookieTool.UserInfoKeys.loginData,CookieTool.UserInfoKeys.swMultCurn,Context.MODE_MULTI_PROCESS);
        currencyCode = CookieTool.getValue(context,CookieTool.UserInfoKeys.loginData,CookieTool.UserInfoKeys.funtCurr,Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public ProjViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.projexp_item,viewGroup,false);
        return new ProjViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProjViewHolder projViewHolder, final int position) {
        ProjExpenseListModel model = items.get(position);
        // A new layout manager is set on the nested list on each bind, together with the new child
        // adapter.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        projViewHolder.projCodeText.setText(model.getProjcode());
        projViewHolder.projDescText.setText(model.getProjdesc());
        projViewHolder.itemsRecycler.setLayoutManager(manager);
        List<ProjExpenseItemModel> childItems = model.getItems(); //子Items
        boolean isAmt = true ,isSameCurrency = true; //isAmt true 展示明细列表 false 添加
        // Made visible first because a recycled holder may have hidden it for a non-editor
        // project.
        projViewHolder.saveIcon.setVisibility(View.VISIBLE);
        // The placeholder list is local to this bind; the model's own items are not replaced.
        // isAmt false puts the child adapter into add mode.
        if(childItems == null || childItems.size() == 0){ //添加列表
            childItems = new ArrayList<>();
            ProjExpenseItemModel childModel = new ProjExpenseItemModel();
            childItems.add(childModel);
            isAmt = false;
            // This writes the functional currency into the model, and isSameCurrency stays true,
            // so the total line shows with that code.
            model.setCurrency(currencyCode);
            projViewHolder.saveIcon.setBackgroundResource(R.drawable.projexp_del_white);
        }else{
            projViewHolder.saveIcon.setBackgroundResource(R.drawable.projexp_save_white);
            if(TextUtils.equals("0",model.getSweditor())){ //非编辑者
                projViewHolder.saveIcon.setVisibility(View.GONE);
            }
            // Every child is compared with the first one's currency; e.g. USD, USD, EUR stops at
            // the third and hides the total.
            String currency = childItems.get(0).getCurrency();
            for(ProjExpenseItemModel item : childItems){
                if(!TextUtils.equals(currency,item.getCurrency())){ //币种不同
                    isSameCurrency = false;
                    break;
                }
            }
        }
        if(isSameCurrency){
            projViewHolder.totalAmtText.setVisibility(View.VISIBLE);
            projViewHolder.totalAmtText.setText(model.getTotalamt() + " " + model.getCurrency());
        }else{
            projViewHolder.totalAmtText.setVisibility(View.GONE);
        }

        // isAmt becomes the child's detail mode, amountFormat its currency switch and the
        // project's sweditor its editor flag.
        projViewHolder.childAdapter = new ProjExpenseChildAdapter(context,childItems,model.getProj(),isAmt,amountFormat,model.getSweditor());

        projViewHolder.itemsRecycler.setAdapter(projViewHolder.childAdapter);
        if(listener != null){
            projViewHolder.itemsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the project area and the icon go to onItemClick; the "proj" and
                    // "service" tags let the listener tell them apart.
                    listener.onItemClick(items.get(position),projViewHolder.getAdapterPosition(),"proj");
                }
            });

            projViewHolder.saveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(items.get(position),projViewHolder.getAdapterPosition(),"service");

                }
            });

            projViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(items.get(position),projViewHolder.getAdapterPosition(),"");
                    return false;
                }
            });
        }

    }

    class ProjViewHolder extends RecyclerView.ViewHolder {
        TextView projCodeText;
        TextView projDescText;
        TextView totalAmtText;
        LinearLayout itemsLayout;
        ImageView saveIcon;
        private RecyclerView itemsRecycler;

        /**
         * Replaced on each bind, so expand state lives only in the child models, not in the
         * adapter.
         */
        private ProjExpenseChildAdapter childAdapter;

        public ProjViewHolder(View view) {
            super(view);
            projCodeText = (TextView) view.findViewById(R.id.tv_projcode);
            projDescText = (TextView) view.findViewById(R.id.tv_projdesc);
            totalAmtText = (TextView) view.findViewById(R.id.tv_totalamt);
            itemsLayout = (LinearLayout) view.findViewById(R.id.ll_proj);
            saveIcon = (ImageView) view.findViewById(R.id.iv_save);
            itemsRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
    }
}
