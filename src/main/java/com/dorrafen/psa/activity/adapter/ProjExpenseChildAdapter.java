/*
 * Renders the expense lines nested under one project, in one of two modes chosen by the caller. In
 * detail mode, each ProjExpenseItemModel shows its type, date, amount and notes. The first two
 * rows always stay open and later rows open or close together. The last row carries the add button
 * and, when there are more than two rows, the expand/collapse toggle. In add mode, the single
 * placeholder row shows only the add button. Delete asks for confirmation and then sends a
 * "PROJEXPENSECHILD_DEL" broadcast carrying the reqid. Tapping the content opens the detail
 * screen. Add leads to task search or expense type search, depending on the stored task setting,
 * and an editor flag of "0" hides it.
 */
package com.dorrafen.psa.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.general.ExpTypeSearchActivity;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseDetailActivity;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.FindTaskActvitiy;

import java.util.List;

public class ProjExpenseChildAdapter extends RecyclerView.Adapter<ProjExpenseChildAdapter.ChildViewHolder>{

    private Context context;

    private LayoutInflater inflater;

    private List<ProjExpenseItemModel> items;

    /**
     * Chosen by the caller: true for real expense lines, false for the single placeholder row that
     * only offers "add".
     */
    private boolean showDetails ; //true 展示详情，false展示添加

    /**
     * Passed in by the caller rather than read here; "1" appends the currency code to each amount.
     */
    private String showCurrency; //1展示币种，0不展示币种

    private String dateFormat;

    /**
     * Read from "AttendanceLicense_Sp" under "isenabletask"; "1" sends the add button to task
     * search.
     */
    private String taskEnabled;

    private String projCode;

    /**
     * "0" hides the add row on every row, whatever the mode.
     */
    private String swEditor;

    /**
     * Localized add text, written into each holder's addressText once at creation.
     */
    private String addLabel;

    public ProjExpenseChildAdapter(Context context, List<ProjExpenseItemModel> items, String projcode,
                                   boolean showDetails, String showCurrency,String swEditor){
        this.context = context;
        this.items = items;
        this.projCode = projcode;
        inflater = LayoutInflater.from(context);
        this.showDetails = showDetails;
        this.showCurrency = showCurrency;
        this.swEditor = swEditor;
        dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        taskEnabled = CookieTool.getValue(context, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        addLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.ProjExp_Add);
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChildViewHolder(inflater.inflate(R.layout.projexp_child_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(ChildViewHolder childViewHolder, final int position) {
        final ProjExpenseItemModel item = items.get(position);
        // The add, status and status-bar views are hidden first because holders are recycled; the
        // last-row check below turns them on again where needed.
        if(showDetails){ //展示明细
            childViewHolder.addLayout.setVisibility(View.GONE);
            childViewHolder.statusLayout.setVisibility(View.GONE);
            childViewHolder.statusBar.setVisibility(View.GONE);
            childViewHolder.expCodeDesc.setText(item.getExpcodedesc());

            // On a failed format the date text is left as it was.
            try{
                childViewHolder.dateText.setText(DateUtil.formatDate(context,item.getDate(),dateFormat));
            }catch (Exception e){}

            if(TextUtils.equals("1",showCurrency)){ //展示币种
                childViewHolder.amountText.setText(item.getAmt() + " " + item.getCurrency());
            }else{
                childViewHolder.amountText.setText(item.getAmt());
            }

            if(TextUtils.isEmpty(item.getNotes())){
                childViewHolder.notesText.setVisibility(View.GONE);
            }else{
                childViewHolder.notesText.setVisibility(View.VISIBLE);
                childViewHolder.notesText.setText(item.getNotes());
            }
            //是否展开状态
            if(item.isExpend()){ //展开
                childViewHolder.contentLayout.setVisibility(View.VISIBLE);
                CommonUtils.rotateView(0,180,childViewHolder.statusIcon);
            }else{ //收起
                CommonUtils.rotateView(180,0,childViewHolder.statusIcon);
                if(position > 1){
                    childViewHolder.contentLayout.setVisibility(View.GONE);
                }else{
                    childViewHolder.contentLayout.setVisibility(View.VISIBLE);
                }
            }

            // Only the last row gets the add button, and it gets the toggle only if there are more
            // than two items, since with two or fewer nothing is ever hidden.
            if(position + 1 == items.size()){
                childViewHolder.addLayout.setVisibility(View.VISIBLE);
                if(items.size() > 2){
                    childViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    childViewHolder.statusBar.setVisibility(View.VISIBLE);
                }
            }

            childViewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle sits on the last row, so item is the last element. Its flag is
                    // flipped, then the same state is copied to rows 2 through size-2. With 5
                    // items, rows 2, 3 and 4 all end up with the same flag, while rows 0 and 1
                    // stay untouched because they always show. notifyDataSetChanged rebinds every
                    // row so contents and icons follow the new flags.
                    item.setExpend(!item.isExpend());
                    if(item.isExpend()){ //展示详情
                        for(int i = 2; i<items.size() -1; i++){
                            items.get(i).setExpend(true);
                        }
                        notifyDataSetChanged();
                    }else{ //收起详情
                        for(int i =2;i < items.size() -1; i++){
                            items.get(i).setExpend(false);
                        }
                        notifyDataSetChanged();
                    }

                }
            });

            // After confirmation, the broadcast carries only the reqid; this adapter does not
            // remove the item from its own list.
            childViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.getInstance().showOkCancelDialog(context, R.string.IM_ConfirmDel, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("PROJEXPENSECHILD_DEL");
                            Bundle bundle = new Bundle();
                            bundle.putString("reqid",item.getReqid());
                            intent.putExtras(bundle);
                            context.sendBroadcast(intent);
                        }
                    },false);
                }
            });

            childViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen for this line's reqid.
                    ProjExpenseDetailActivity.start(context,"",item.getReqid(),null, false);
                }
            });

        }else{ //展示添加
            // Placeholder mode: only the add row is visible and the content and toggle are hidden.
            childViewHolder.addLayout.setVisibility(View.VISIBLE);
            childViewHolder.contentLayout.setVisibility(View.GONE);
            childViewHolder.statusLayout.setVisibility(View.GONE);
            childViewHolder.statusBar.setVisibility(View.GONE);
        }
        // Checked after both mode branches so it overrides the add-row visibility set above.
        if(TextUtils.equals("0",swEditor)){ //非编辑人
            childViewHolder.addLayout.setVisibility(View.GONE);
        }
        childViewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With tasks enabled, add goes to task search for this project. Otherwise a
                // NewExpenseModel is built with projCode as both proj and wbs and an empty wbs
                // description, and ExpTypeSearchActivity opens with the same values as extras and
                // skipSign "projexp".
                if(TextUtils.equals("1",taskEnabled)){ // 是否开启工作分解结构
                    FindTaskActvitiy.start(context, FindTaskActvitiy.projExpenseType,  "", projCode, 0);
                }else{ //未开启进行指定项目的wbs信息
                    //开启支出
                    NewExpenseModel newEx = new NewExpenseModel();
                    newEx.setProj(projCode);
                    newEx.setWbs(projCode);
                    newEx.setWbsdesc("");
                    Intent intent = new Intent(context, ExpTypeSearchActivity.class);
                    intent.putExtra("proj", projCode);
                    intent.putExtra("wbs", projCode);
                    intent.putExtra("wbsdesc", "");
                    intent.putExtra("newExpenseModel", newEx);
                    intent.putExtra("skipSign", "projexp");
                    context.startActivity(intent);
                }
            }
        });

    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView expCodeDesc;
        private TextView dateText;
        private TextView amountText;
        private TextView notesText;
        private TextView addressText;
        private ImageView statusIcon;
        private ImageView deleteIcon;
        private ImageView addIcon;
        private View statusBar;
        private LinearLayout contentLayout;
        private LinearLayout addLayout;
        private LinearLayout statusLayout;

        public ChildViewHolder(View view) {
            super(view);
            expCodeDesc = (TextView) view.findViewById(R.id.tv_expcodedesc);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            amountText = (TextView) view.findViewById(R.id.tv_amt);
            notesText = (TextView) view.findViewById(R.id.tv_notes);
            addressText = (TextView) view.findViewById(R.id.tv_addres);
            statusIcon = (ImageView) view.findViewById(R.id.iv_status);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            addIcon = (ImageView) view.findViewById(R.id.iv_add);
            statusBar = view.findViewById(R.id.view_status);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
            statusLayout = (LinearLayout) view.findViewById(R.id.ll_status);

            // The add label never changes, so it is set once when the holder is created instead of
            // on each bind.
            addressText.setText(addLabel);
        }
    }
}
