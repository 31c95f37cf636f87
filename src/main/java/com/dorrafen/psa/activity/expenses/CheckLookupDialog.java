/*
 * Dialog that lists lookup options in a vertical RecyclerView and reports the tapped option's key
 * and position to OnLookupSelectedListener, then closes. The views exist only after onCreate, so
 * setData and setTipsVisible must be called once the dialog has been created, and a listener must
 * be set before the user taps. An optional "remember choice" row toggles rememberChoice, which
 * callers read through getRememberChoice, and tells the adapter to disable the other rows.
 */
package com.dorrafen.psa.activity.expenses;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.adapter.LookupDialogAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出选择框，
 */
public class CheckLookupDialog extends Dialog {

    private Context context;

    private OnLookupSelectedListener listener;

    /**
     * Filled in onCreate; it is null until then.
     */
    public RecyclerView recyclerView;
    protected TextView cancelButton;
    protected TextView nameText;
    protected TextView tipsText;
    protected LinearLayout tipsLayout;
    protected ImageView checkImage;

    protected boolean editable;
    /**
     * Starts false and flips on each tap of the tips row.
     */
    protected boolean rememberChoice = false;

    protected LookupDialogAdapter adapter;
    /**
     * Shared with the adapter; setData refills it in place rather than replacing the list.
     */
    private List<LookupModel> items = new ArrayList<>();

    public CheckLookupDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void initRecycler() {

        // The adapter gets editable as it stands at onCreate; later changes reach it through
        // setHighlighted in setData.
        adapter = new LookupDialogAdapter(context, items, editable);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        // The orientation can be set after the layout manager is attached, because it is read at
        // layout time.
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.White);

        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String tag) {
                LookupModel model = (LookupModel) item;
                // The listener gets the option's key and its adapter position, for example the
                // third row gives index 2.
                listener.onSelected(model.getKey(), position);
                // Closes the dialog after each selection, so one dialog reports at most one choice
                // per showing.
                dismiss();
            }

            @Override
            public void onItemLongClick(Object item, int position, String tag) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_dialog_layout);
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        cancelButton = ((TextView) findViewById(R.id.tv_cancel));
        nameText = (TextView) findViewById(R.id.tv_name);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        checkImage = ((ImageView) findViewById(R.id.iv_select));

        initRecycler();

        cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        tipsText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.APP_RememberChoice));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnLookupSelectedListener listener) {
        this.listener = listener;
    }


    public boolean getRememberChoice() {
        return rememberChoice;
    }

    public void setTipsVisible(boolean visible) {
        if (visible) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The assignment flips the flag and tests its new value: from false a tap sets
                    // true and shows check_label, and a second tap returns to the unselected box.
                    if (rememberChoice = !rememberChoice) {
                        checkImage.setBackgroundResource(R.drawable.check_label);
                    } else {
                        checkImage.setBackgroundResource(R.drawable.check_box_unselectedext);
                    }
                    // While remembering is on, the adapter is told to disable the other rows.
                    adapter.setOtherDisabled(rememberChoice);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void setData(String name,  List<LookupModel> items, boolean editable) {
        this.editable = editable;

        nameText.setText(name);

        this.items.clear();
        // A null or empty list leaves the dialog with no rows.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        // Highlighting follows the editable flag passed in.
        adapter.setHighlighted(editable);
        adapter.notifyDataSetChanged();
    }


    public interface OnLookupSelectedListener {
        void onSelected(String key, int index);
    }
}
