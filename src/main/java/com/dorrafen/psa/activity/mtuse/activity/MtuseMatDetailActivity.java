/*
 * Shows one material line passed in by start() and, when editing is allowed, lets the user change
 * its quantity and task (WBS), save it or delete it. The outcome leaves as a broadcast with action
 * MtuseConstants.matDetailActivity that carries the line's position and a flag (changeType or
 * deleteType), plus the updated model on a change, and then the activity finishes. The task is
 * picked in FindTaskActvitiy, and the chosen task comes back through onActivityResult under
 * wbsRequestCode. findViewById binds views and loads the labels, including the stock warning text.
 * initDate then reads the task setting before getIntentData, which uses it to show or hide the
 * task row.
 */
package com.dorrafen.psa.activity.mtuse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.activity.mtuse.detail.MaterialPresenter;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.widget.QianFenWeiEditText;

public class MtuseMatDetailActivity extends BaseActivity implements View.OnClickListener
{
    protected TextView matCodeLabel;
    protected TextView matCodeText;
    protected TextView matDescLabel;
    protected TextView matDescText;
    protected TextView uomLabel;
    protected TextView uomText;
    protected TextView brandLabel;
    protected TextView brandText;
    protected TextView modelLabel;
    protected TextView modelText;
    protected TextView specLabel;
    protected TextView specText;
    protected TextView wbsLabel;
    protected TextView wbsText;
    protected TextView qtyLabel;
    /**
     * Quantity field. Its text is formatted by CommonUtils.formatDecimal, and checkAndSubmit runs
     * it through CommonUtils.removeCommas before parsing it as a float.
     */
    protected QianFenWeiEditText quantityEdit;
    protected EditText notesEdit;
    protected LinearLayout wbsLayout;
    protected LinearLayout topLayout;
    protected BottomButtonBar bottomButtons;
    protected LinearLayout bottomButtonLayout;
    
    /**
     * Index of the line in the caller's list. It is echoed back in the result broadcast so the
     * receiver can find the line to change or remove.
     */
    protected int position;
    protected boolean isMtuse;
    protected boolean allowEdit;
    /**
     * Stored "isenabletask" setting. Only the exact value "1" keeps the task row visible.
     */
    protected String taskEnabled;
    protected MtuseCatedataModel model;
    protected String projectId;
    /**
     * Task id currently chosen. It starts from the model and is replaced by onActivityResult when
     * the user picks a different task.
     */
    protected String wbsId;
    /**
     * Template text for the stock warning, filled by DialogHelper.formatPlaceholders with the
     * material name and the available quantity.
     */
    protected String inventoryReminder;
    /**
     * Request code passed to FindTaskActvitiy and matched in onActivityResult to pick out the task
     * picker's result.
     */
    public int wbsRequestCode = 1010;
    
    /**
     * The extra keys written here ("data", "allowEdit", "position", "isMtuse") must match the ones
     * getIntentData reads back.
     */
    public static void start(Context context, MtuseCatedataModel model, boolean allowEdit, int pos, boolean isMtuse) {
        Intent intent = new Intent(context, MtuseMatDetailActivity.class);
        intent.putExtra("data", model);
        intent.putExtra("allowEdit", allowEdit);
        intent.putExtra("position", pos);
        intent.putExtra("isMtuse", isMtuse);
        context.startActivity(intent);
    }
    
    @Override
    protected void Destroy()
    {
    
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.mtuse_matdetail_layout;
    }
    
    private void initLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        matCodeLabel.setText(cache.getLocalizedString(R.string.APP_Material_Code));
        matDescLabel.setText(cache.getLocalizedString(R.string.APP_Material_MaterialName));
        uomLabel.setText(cache.getLocalizedString(R.string.unit_of_m));
        brandLabel.setText(cache.getLocalizedString(R.string.APP_Material_Brand));
        modelLabel.setText(cache.getLocalizedString(R.string.APP_Material_Model));
        specLabel.setText(cache.getLocalizedString(R.string.Pur_Specification));
        notesEdit.setHint(cache.getLocalizedString(R.string.Notes));
        wbsLabel.setText(cache.getLocalizedString(R.string.Task));
        qtyLabel.setText(cache.getLocalizedString(R.string.qty));
        inventoryReminder = cache.getLocalizedString(R.string.APP_Material_InventoryReminder);
    }
    
    /**
     * Switches on the ids given to the buttons in initBottomButtons: 28 is save and 2 is delete.
     * Any other id does nothing.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener()
    {
        @Override
        public void onButtonClick(View v) {
            ButtonTag button = (ButtonTag) v.getTag();
            switch (button.getId()) {
                // save
                case 28:
                    checkAndSubmit();
                    break;

                // delete
                case 2:
                    // Deleting asks for confirmation first. Confirming sends a deleteType result
                    // without a model.
                    DialogHelper.getInstance().showOkCancelDialog(MtuseMatDetailActivity.this, R.string.delete_sure,
                            R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // finish activity
                                    finishWithResult(MtuseConstants.deleteType, "");
                                }
                            }, false);
                    
                    break;
                default:
                    break;
            }
        }
    };
    
    private void initBottomButtons() {
        // The save and delete buttons and the task picker click exist only in edit mode, so a
        // read-only view has no way to return a result.
        if (allowEdit) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
            bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
            bottomButtons.setButtonClickListener(buttonListener);
            
            wbsText.setOnClickListener(this);
        }
    }
    
    private void fillFields() {
        // With no model, every field stays empty and projectId and wbsId stay null.
        if (model == null) {
            return;
        }
        // keep project id, wbs id
        projectId = model.getProj();
        wbsId = model.getWbs();
        
        // fill fields
        matCodeText.setText(model.getMatcode());
        matDescText.setText(model.getMatdesc());
        uomText.setText(model.getUomdesc());
        brandText.setText(model.getBrand());
        modelText.setText(model.getModel());
        specText.setText(model.getSpec());
        notesEdit.setText(model.getNotes());
        wbsText.setText(model.getWbsdesc());
        // The quantity is shown with two decimal places.
        quantityEdit.setText(CommonUtils.formatDecimal(model.getUseqty(), 2));
        
        updateEditState();
    }
    
    private void checkAndSubmit() {
        // Both values stay 0 if parsing fails, and a failure on the pending value still keeps the
        // stock value already parsed. If both fail, the available quantity is 0 and any positive
        // entry brings up the stock warning.
        Float pendingqty = 0f;
        Float stockqty = 0f;
        try {
            stockqty = Float.parseFloat(model.getStockqty());
            pendingqty = Float.parseFloat(model.getPendingqty());
        }catch (Exception e) {
        
        }
    
        final String quantity = CommonUtils.removeCommas(quantityEdit.getText().toString());
        
        // A quantity of zero or less is treated as removing the line: confirming the dialog sends
        // a deleteType result.
        if (Float.parseFloat(quantity) <= 0) {
            DialogHelper.getInstance().showOkCancelDialog(this, R.string.APP_Material_CountsMsg,
                    R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // finish activity
                            finishWithResult(MtuseConstants.deleteType, "");
                        }
                    }, false);
        } else if(Float.parseFloat(quantity) > (stockqty - pendingqty)) {
            // The available quantity is stock minus pending. For example, stock 10 and pending 3
            // with an entry of 8 gives 8 > 7, so the warning is built with "7.0" and Continue
            // still saves 8.
            StringBuffer msg = new StringBuffer();
            msg.append(DialogHelper.formatPlaceholders(inventoryReminder, model.getMatdesc(),
                    "" + (stockqty - pendingqty)));
            msg.append(";");
    
            DialogHelper.getInstance().showListDialogWithCancel(this, R.string.PromptMessage, msg.toString(),
                    R.string.Public_Continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // finish activity
                            finishWithResult(MtuseConstants.changeType, quantity);
                        }
                    }, null, false);
        }else {
            // finish activity
            finishWithResult(MtuseConstants.changeType, quantity);
        }
    }
    
    
    /**
     * The parameter takes either changeType or deleteType despite its name. Only a change copies
     * the chosen task id, the task text shown on screen and the new quantity into the model, marks
     * it changed and attaches it. A delete sends only the position and the flag.
     */
    private void finishWithResult(String deleteType, String quantity) {
        // broadcast the result
        Intent intent = new Intent();
        intent.setAction(MtuseConstants.matDetailActivity);
        Bundle bundle = new Bundle();
        if (TextUtils.equals(deleteType, MtuseConstants.changeType)) {
            model.setWbs(wbsId);
            model.setWbsdesc(wbsText.getText().toString());
            model.setUseqty(quantity);
            model.setChanged(true);
            bundle.putSerializable("data", model);
        }
        bundle.putInt("position", position);
        bundle.putString("flag", deleteType);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        
        // The broadcast goes out before the screen closes, so the listening screen receives the
        // result whatever the user chose.
        finish();
    }
    
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            model = (MtuseCatedataModel) intent.getSerializableExtra("data");
            // If an extra is missing, the defaults are read-only, not isMtuse, and position 0.
            allowEdit = intent.getBooleanExtra("allowEdit", false);
            isMtuse = intent.getBooleanExtra("isMtuse", false);
            position = intent.getIntExtra("position", 0);
        }
    
        if (isMtuse) {
            topLayout.setVisibility(View.GONE);
        }else {
            topLayout.setVisibility(View.VISIBLE);
        }
    
        // Relies on taskEnabled having been read in initDate before this call.
        if (!TextUtils.equals("1", taskEnabled)) {
            wbsLayout.setVisibility(View.GONE);
        }
        
        // init view
        fillFields();
    }
    
    private void updateEditState() {
        quantityEdit.setEnabled(allowEdit);
        wbsText.setEnabled(allowEdit);
        
        int color = getResources().getColor(R.color.Black);
        int color2 = getResources().getColor(R.color.greay);
        // In read-only mode every label is black. In edit mode the fixed fields' labels turn grey
        // while the quantity and task labels stay black, marking the fields the user can change.
        if (!allowEdit) {
            color2 = color;
        }else {
            // Applied only when the quantity field is editable.
            quantityEdit.setQianFenWei_Dnum(this,"2");
        }
        
        matCodeLabel.setTextColor(color2);
        matDescLabel.setTextColor(color2);
        uomLabel.setTextColor(color2);
        brandLabel.setTextColor(color2);
        modelLabel.setTextColor(color2);
        specLabel.setTextColor(color2);
        qtyLabel.setTextColor(color);
        wbsLabel.setTextColor(color);
    }
    
    @Override
    protected void findViewById()
    {
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsText = (TextView) findViewById(R.id.tv_wbsdesc);
        qtyLabel = (TextView) findViewById(R.id.tv_quantityres);
        quantityEdit = (QianFenWeiEditText) findViewById(R.id.et_quantity);
        
        matCodeLabel = (TextView) findViewById(R.id.tv_matcoderes);
        matCodeText = (TextView) findViewById(R.id.tv_matcode);
        matDescLabel = (TextView) findViewById(R.id.tv_matdescres);
        matDescText = (TextView) findViewById(R.id.tv_matdesc);
        uomLabel = (TextView) findViewById(R.id.tv_uomdescres);
        uomText = (TextView) findViewById(R.id.tv_uomdesc);
        brandLabel = (TextView) findViewById(R.id.tv_brandres);
        brandText = (TextView) findViewById(R.id.tv_brand);
        modelLabel = (TextView) findViewById(R.id.tv_modelres);
        modelText = (TextView) findViewById(R.id.tv_model);
        specLabel = (TextView) findViewById(R.id.tv_specres);
        specText = (TextView) findViewById(R.id.tv_spec);
        
        notesEdit = (EditText) findViewById(R.id.et_notes);
        // Notes are always read-only, even in edit mode.
        notesEdit.setEnabled(false);
        
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        
        // Called here because checkAndSubmit later needs the stock warning text that initLabels
        // stores.
        initLabels();
    }
    
    @Override
    protected boolean registerReceiver()
    {
        return false;
    }
    
    @Override
    protected void oonReceive(String action, int resultCode, Bundle results)
    {
    
    }
    
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter)
    {
    
    }
    
    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        // Read before getIntentData because that method hides the task row unless this value is
        // "1".
        taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
    
        new MaterialPresenter(this);
        getIntentData();
        initBottomButtons();
    }
    
    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_Material_MaterialDetail);
        navBarLayout.setHomeAsUp(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and so is a result with no data or no Wbs
        // object.
        if (requestCode == wbsRequestCode){
            if (data == null){
                return;
            }
            Bundle bundle = data.getExtras();
            Wbs wbs = (Wbs) bundle.getSerializable("data");
            if (wbs == null){
                return;
            }
            // The text is updated only when a different task is chosen. It shows
            // "path/description", or just the description when the path is empty; for example path
            // "A/B" and description "C" show "A/B/C".
            if (!TextUtils.equals(wbsId, wbs.getWbs())){
                wbsId = wbs.getWbs();
                String taskString = null;
                if (!TextUtils.isEmpty(wbs.getPath()))
                    taskString = wbs.getPath() + "/" + wbs.getWbsdesc();
                else
                    taskString = wbs.getWbsdesc();
                wbsText.setText(taskString);
            }
            // The background is reset to white after any valid result, including a pick of the
            // same task.
            wbsText.setBackgroundResource(R.color.white);
        }
    
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.tv_wbsdesc:
                // Passes the current task id and the project id to the picker, whose result
                // returns to onActivityResult under wbsRequestCode. This click is only registered
                // in edit mode.
                FindTaskActvitiy.start(this, FindTaskActvitiy.useMaterialType, wbsId, projectId, wbsRequestCode);
                break;
        }
    }
}
