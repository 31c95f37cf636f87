/*
 * Binds each BkrecnoticeListModel into a bkr_list_item row with its cached, colon-suffixed labels,
 * and wires the row's iv_pop icon to a popup menu. Opening the menu dims the host window to alpha
 * 0.7, rebuilds the shared menuActions list for that row, and shows a PopupList whose names come
 * from those actions. The window returns to full opacity when the popup is dismissed or its action
 * runs. The single action starts BkrecnoticeDetaillistActivity for the row's docid, uuid and
 * pending amount, and the context must be an Activity because setWindowAlpha casts it.
 */
package com.dorrafen.psa.activity.finder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeDetaillistActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.qcloud.tim.uikit.component.PopUpWindowDismissListener;
import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BkrecnoticeListAdapter extends BaseMultiItemQuickAdapter<BkrecnoticeListModel, BaseViewHolder>{
	
	private Context context;
	private OnItemClickListener2 itemListener;
	
    private String dateFormat;
	/**
	 * Each of these labels carries a trailing colon; claimRecordLabel has none and becomes the
	 * popup entry's name.
	 */
	private String openAmountLabel, payerLabel, bankLabel, receivedAmountLabel, receivedDateLabel, claimRecordLabel;
    private String notesLabel;


    // popup menu entries
    private List<PopMenuAction> menuActions = new ArrayList<>();
    /**
     * Screen height in pixels at construction time; showPopupMenu subtracts the anchor's screen
     * top from it.
     */
    private int screenHeight;


	public BkrecnoticeListAdapter(List<BkrecnoticeListModel> datas, Context context) {
		super(datas);
		this.context=context;
		addItemType(0, R.layout.bkr_list_item);
        dateFormat=context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        openAmountLabel  = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_OpenAmount) + ":";
        payerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_Payer) + ":";
        bankLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.bank) + ":";
        receivedAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ReceivedAmount) + ":";
        receivedDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ReceivedDate) + ":";
        claimRecordLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ClaimRecord);
        notesLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_Notes) + ":  ";
        screenHeight= ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}
	/**
	 * Returns {x, y, width, height}. x and y are the view's top-left corner in screen coordinates,
	 * while width and height come from measuring with UNSPECIFIED specs, so they are the size the
	 * view asks for, which can differ from its laid-out size.
	 */
	public int[] getViewBounds(View view) {
		int[] array = new int[4];
		int[] positionArray = new int[2];
		view.getLocationOnScreen(positionArray);
		array[0] = positionArray[0];
		array[1] = positionArray[1];
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		array[2] = view.getMeasuredWidth(); // 宽
		array[3] = view.getMeasuredHeight(); // 高
		Log.i("tag","WindowManager=="+array[0]);
		Log.i("tag","WindowManager=="+array[1]);
		Log.i("tag","WindowManager=="+array[2]);
		Log.i("tag","WindowManager=="+array[3]);
		return array;
	}
	public void setItemListener(OnItemClickListener2 listener) {
		itemListener = listener;
	}
	
	@Override
	protected void convert(final BaseViewHolder holder, final BkrecnoticeListModel item) {
        
		holder.setText(R.id.tv_bkrecnoticependamt, item.getBkrecnoticependamt());
		holder.setText(R.id.tv_bkrecnoticepayname, item.getBkrecnoticepayname());
        holder.setText(R.id.tv_bkrecnoticebank, item.getBkrecnoticebank());
        holder.setText(R.id.tv_bkrecnoticeamt, item.getBkrecnoticeamt());
        holder.setText(R.id.tv_docdesc, notesLabel + item.getDocdesc());
        try {
            holder.setText(R.id.tv_bkrecnoticedate,DateUtil.formatDate(context,item.getBkrecnoticedate(), dateFormat));
        } catch (Exception e) {
        }

        holder.setText(R.id.tv_bkrecnoticependamtres, openAmountLabel);
		holder.setText(R.id.tv_bkrecnoticepaynameres, payerLabel);
        holder.setText(R.id.tv_bkrecnoticebankres, bankLabel);
        holder.setText(R.id.tv_bkrecnoticeamtres, receivedAmountLabel);
        holder.setText(R.id.tv_bkrecnoticedateres, receivedDateLabel);

        holder.setOnClickListener(R.id.iv_pop, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only the top edge, index 1, is used to place the popup.
                int[] Bounds=getViewBounds(v);
                int y = Bounds[1];
                showPopupMenu(item, v, y);
            }
        });
		if (itemListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(item, holder.getAdapterPosition(), "");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(item, holder.getAdapterPosition(), "");
					return false;
				}
			});
		}
	}


    /**
     * show PopupList
     *
     * @param model item the menu acts on
     * @param view  anchor of the PopupList
     * @param y     top of the anchor on screen
     */
    private void showPopupMenu(final BkrecnoticeListModel model, View view, int y) {

        // Dimming comes first; the dismiss listener below and the detail action each set alpha
        // back to 1.0.
        setWindowAlpha(0.7f);

        buildPopupMenu(model);
        if (menuActions.size() == 0)
            return;

        // distance from the anchor to the bottom of the screen
        int bottom=screenHeight-y;
        PopupList popupList = new PopupList(context,bottom);
        //获取数据
        List<String> stringList = new ArrayList<>();
        // Names are added in menuActions order, so a clicked position indexes back into the same
        // action.
        for (PopMenuAction action : menuActions) {
            stringList.add(action.getActionName());
        }
        popupList.show2(view, stringList, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                PopMenuAction action = menuActions.get(position);
                if (action.getActionClickListener() != null) {
                    // The row's model is passed as data, though the detail action uses the model
                    // it captured instead.
                    action.getActionClickListener().onActionClick(position, model);
                }
            }
        }, new PopUpWindowDismissListener() {
            @Override
            public void OnDismissListener() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void buildPopupMenu(final BkrecnoticeListModel model) {
        // This local list shadows the field. It is filled first, then the field is cleared and
        // refilled, so the field ends up holding only this row's actions.
        List<PopMenuAction> menuActions = new ArrayList<PopMenuAction>();
        PopMenuAction detailAc = new PopMenuAction();
        detailAc.setActionName(claimRecordLabel);
        detailAc.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // Full opacity is restored before the detail activity opens.
                setWindowAlpha(1.0f);
                BkrecnoticeDetaillistActivity.start(context, model.getDocid(), model.getUuid(), model.getBkrecnoticependamt());
            }
        });
        menuActions.add(detailAc);

        this.menuActions.clear();
        this.menuActions.addAll(menuActions);
    }

    private void setWindowAlpha(float alpha) {
        // Alpha here fades the whole Activity window; FLAG_DIM_BEHIND is added on every call and
        // is not cleared anywhere in this class.
        WindowManager.LayoutParams windowLP = ((Activity) context).getWindow().getAttributes();
        windowLP.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(windowLP);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
