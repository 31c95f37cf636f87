/*
 * Dialog that lets the user pick one purpose from a list of LookupModel entries and reports the
 * chosen key through PurposeSelectListener when Next is pressed. onCreate inflates the layout and
 * attaches a PurposeAdapter over the dialog's own purposes list. setPurposes uses nameView and
 * purposeAdapter, so it must run after onCreate. Item clicks keep at most one entry selected and
 * record the clicked key in selectedKey, which the OK handler passes to the listener.
 */
package com.dorrafen.psa.activity.expenses;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.adapter.PurposeAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class ExpensePurposeDialog extends Dialog {

    private Context context;

    protected TextView cancelView;
    protected TextView okView;

    public RecyclerView recyclerView;

    protected ImageView selectIcon;
    protected TextView nameView;
    protected TextView tipsView;

    protected PurposeAdapter purposeAdapter;

    protected LinearLayout tipsLayout;

    private PurposeSelectListener listener;

    /**
     * Passed to the adapter in setupList and only changed in place, never reassigned.
     */
    private List<LookupModel> purposes = new ArrayList<>();

    /**
     * Key of the last clicked item; it is null until something is clicked and stays set even when
     * that click deselected the item.
     */
    private String selectedKey;

    public ExpensePurposeDialog(Context context,int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_dialogpurpose_layout);

        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        this.cancelView = (TextView) findViewById(R.id.tv_cancel);
        this.okView = (TextView) findViewById(R.id.tv_ok);
        this.nameView = (TextView) findViewById(R.id.tv_name);
        this.tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        this.tipsView = (TextView) findViewById(R.id.tv_tips);
        this.selectIcon = (ImageView) findViewById(R.id.iv_select);

        setupList();

        cancelView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        okView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Next));
        tipsView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.APP_RememberChoice));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before Next is pressed; the remember flag is
                // always 0, and the key is null if no item was clicked.
                listener.onPurposeSelected(selectedKey,0);
                dismiss();
            }
        });

    }

    public void setListener(PurposeSelectListener listener) {
        this.listener = listener;
    }

    public void setPurposes(List<LookupModel> purposes) {
        nameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.EXP_Purpose));

        // Null or empty input leaves the list empty; otherwise the entries are copied into the
        // dialog's list before the adapter is notified.
        this.purposes.clear();
        if (null != purposes && purposes.size() > 0) {
            this.purposes.addAll(purposes);
        }
        purposeAdapter.notifyDataSetChanged();
    }

    private void setupList() {
        purposeAdapter = new PurposeAdapter(context, purposes, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(purposeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setBackgroundResource(R.color.White);
        purposeAdapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String extra) {
                LookupModel model = (LookupModel) data;
                // The clicked key's item flips its flag and every other item is cleared: with A
                // selected, clicking B selects only B, and clicking B again leaves nothing
                // selected.
                for (LookupModel m : purposes) {
                    if(TextUtils.equals(model.getKey(),m.getKey())){
                        m.setSelect(!model.isSelect());
                    } else {
                        m.setSelect(false);
                    }
                }
                purposeAdapter.notifyDataSetChanged();

                selectedKey = model.getKey();
            }

            @Override
            public void onItemLongClick(Object data, int position, String extra) {

            }
        });
    }

    public interface PurposeSelectListener {
        void onPurposeSelected(String purposeKey,int rememberChoose);
    }
}
