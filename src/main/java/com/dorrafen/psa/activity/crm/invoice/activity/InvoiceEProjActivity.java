/*
 * Shows one invoice line item passed in the launching Intent and, when editing is allowed, lets
 * the user change its quantity, unit price or amount, then sends the result back through the
 * default EventBus as an update or a delete before finishing. Tapping a value field records which
 * one is being edited in editTarget and opens a bottom input bar with the keyboard. inputWatcher
 * copies each keystroke, formatted, into that field. When the keyboard hides, onSoftStateChanged
 * runs recalculate, which derives the dependent value and the tax. saveEntry then also works out
 * the pre-tax amount and unit price.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceEticketProjModel;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class InvoiceEProjActivity extends BaseActivity implements View.OnClickListener,SoftListenerView.SoftStateListener {

    protected InvoiceEticketProjModel projModel;
    protected TextView nameLabel;
    protected TextView nameText;
    protected TextView classificationLabel;
    protected TextView classificationText;
    protected TextView specLabel;
    protected TextView specText;
    protected TextView uomLabel;
    protected TextView uomText;
    protected TextView quantityLabel;
    protected TextView quantityText;
    protected TextView unitPriceLabel;
    protected TextView unitPriceText;
    protected TextView amountLabel;
    protected TextView amountText;
    protected TextView rateLabel;
    protected TextView rateText;
    protected TextView taxAmtLabel;
    protected TextView taxAmtText;
    protected boolean editAllowed;
    protected TextView saveButton;
    protected TextView deleteButton;
    protected LinearLayout bottomButtons;
    protected SoftListenerView softListenerView;
    protected String editTarget;
    protected EditText inputEdit;
    protected LinearLayout bottomInput;
    protected TextView sendMessageButton;
    /**
     * Turned on by the first beginEdit; until then onSoftStateChanged ignores keyboard events, so
     * keyboard changes before any edit do not run recalculate.
     */
    protected boolean editing=false;
    /**
     * Filled by applyLabels and read by fillViews for a TAXFREE rate, so applyLabels must run
     * before fillViews.
     */
    protected String taxFreeText;

    private void deleteEntry(){
        // The delete event carries a null model; only the action type tells the receiver what to
        // do.
        InvoiceConstants invoiceConstants = new InvoiceConstants(null,InvoiceConstants.invoiceEprojDelete,0);
        EventBus.getDefault().post(invoiceConstants);
        finish();
    }

    /**
     * Hides the input bar, brings the buttons back and derives the dependent value from the field
     * that was edited. Every value read from a field goes through removeCommas before it is
     * parsed. The rate is a percentage, so it is divided by 100.
     */
    private void recalculate(){
        bottomButtons.setVisibility(View.VISIBLE);
        bottomInput.setVisibility(View.GONE);
        String qty = quantityText.getText().toString();
        qty = CommonUtils.removeCommas(qty);

        String price = unitPriceText.getText().toString();
        price = CommonUtils.removeCommas(price);

        String amt = amountText.getText().toString();
        amt = CommonUtils.removeCommas(amt);

        String rate = projModel.getRate();
        rate = CommonUtils.removeCommas(rate);

        Double dblQty = Double.parseDouble(qty);
        Double dblPrice = Double.parseDouble(price);
        Double dblAmt = Double.parseDouble(amt);
        Double dblRate = Double.parseDouble(rate);
        dblRate = dblRate / 100;
        // If quantity or price was edited, the amount is recomputed as their product: quantity 3
        // at price 12.50 gives amount 37.5, shown with two decimals. If the amount was edited, the
        // unit price becomes amount ÷ quantity: 100 over 4 gives 25.
        if(TextUtils.equals("1",editTarget) || TextUtils.equals("2",editTarget)){
            dblAmt = dblQty * dblPrice;
            amountText.setText(CommonUtils.formatDecimal("" + dblAmt,2));
        }else if(TextUtils.equals("3",editTarget)){
            dblPrice = dblAmt / dblQty;
            unitPriceText.setText(CommonUtils.formatDecimal("" + dblPrice,2));
        }
        // The amount is treated as tax-inclusive, so the tax is the share of it above the net. At
        // rate 13 and amount 113, 113 / 1.13 × 0.13 = 13. For target "1" or "2", dblAmt is the
        // newly computed product. For rate id "0" or "TAXFREE", the tax field is left as it is.
        if (!TextUtils.equals(projModel.getRateid(),"0") && !TextUtils.equals(projModel.getRateid(),"TAXFREE")) {
            Double taxAmt = (dblAmt / (1 + dblRate)) * dblRate;
            taxAmtText.setText(CommonUtils.formatDecimal("" + taxAmt,2));
        }

    }

    private void applyLabels(){
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        nameLabel.setText(resourceCache.getLocalizedString(R.string.Invoice_EProj));
        classificationLabel.setText(resourceCache.getLocalizedString(R.string.Invoice_Type));
        specLabel.setText(resourceCache.getLocalizedString(R.string.standard));
        uomLabel.setText(resourceCache.getLocalizedString(R.string.material_unit));
        quantityLabel.setText(resourceCache.getLocalizedString(R.string.qty));
        unitPriceLabel.setText(resourceCache.getLocalizedString(R.string.Invoice_UnitPrice));
        amountLabel.setText(resourceCache.getLocalizedString(R.string.Invoice_Amt));
        rateLabel.setText(resourceCache.getLocalizedString(R.string.Exp_InvTaxRate));
        taxAmtLabel.setText(resourceCache.getLocalizedString(R.string.taxamt));
        sendMessageButton.setText(resourceCache.getLocalizedString(R.string.done));
        saveButton.setText(resourceCache.getLocalizedString(R.string.save));
        deleteButton.setText(resourceCache.getLocalizedString(R.string.delete));
        taxFreeText = resourceCache.getLocalizedString(R.string.Invoice_TaxFree);
    }

    /**
     * Stores the field texts exactly as displayed, plus the pre-tax values computed from
     * comma-stripped numbers. Then it posts an update event with the model and closes.
     */
    private void saveEntry(){
        String qty = quantityText.getText().toString();
        qty = CommonUtils.removeCommas(qty);

        String amt = amountText.getText().toString();
        amt = CommonUtils.removeCommas(amt);

        // For a zero or tax-free rate, the tax is taken as 0 and the tax field is ignored, so the
        // pre-tax amount equals the amount.
        String tax = (TextUtils.equals(projModel.getRateid(), "0") || TextUtils.equals(projModel.getRateid(), "TAXFREE")) ? "0" : CommonUtils.removeCommas(taxAmtText.getText().toString());

        Double dblQty = Double.parseDouble(qty);
        Double dblAmt = Double.parseDouble(amt);
        Double dblTax = Double.parseDouble(tax);
        // Example: amount 113 with tax 13 gives a pre-tax amount of 100; at quantity 4 the pre-tax
        // unit price is 25. Each value is formatted with the "#.00" pattern and then passed
        // through formatDecimal to two places.
        Double  noTaxAmt = dblAmt - dblTax;
        Double noTaxPrice = noTaxAmt / dblQty;
        DecimalFormat df2  = new DecimalFormat("#.00");

        projModel.setQuantity(quantityText.getText().toString());
        projModel.setUnitprice(unitPriceText.getText().toString());
        projModel.setAmount(amountText.getText().toString());
        projModel.setTaxamt(taxAmtText.getText().toString());
        projModel.setAmount_no(CommonUtils.formatDecimal(df2.format(noTaxAmt),2));
        projModel.setUnitprice_no(CommonUtils.formatDecimal(df2.format(noTaxPrice),2));
        InvoiceConstants invoiceConstants = new InvoiceConstants(projModel,InvoiceConstants.invoiceEprojUpdate,0);
        EventBus.getDefault().post(invoiceConstants);
        finish();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(intent!=null){
            // The keys "data" and "allowEdit" must match the ones launch writes. If "allowEdit" is
            // absent, the screen is read-only.
            projModel = (InvoiceEticketProjModel) intent.getSerializableExtra("data");
            editAllowed = intent.getBooleanExtra("allowEdit",false);
            if (intent.getStringExtra("entity") != null) {
                intent.getStringExtra("entity");
            }
        }
    }

    private void bindListeners(){
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        quantityText.setOnClickListener(this);
        unitPriceText.setOnClickListener(this);
        amountText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        softListenerView.setSoftListener(this);
        // The two-decimal setting is applied before limitDecimalInput is attached to the shared
        // input box.
        CommonUtils.setDecimalPlaces(2);
        CommonUtils.limitDecimalInput(inputEdit);
        // inputWatcher is attached after limitDecimalInput, so the text it mirrors is text the box
        // has already accepted.
        inputEdit.addTextChangedListener(inputWatcher);
    }

    private void fillViews(){
        // The name line joins the type description and the name with a hyphen.
        nameText.setText(projModel.getTypedesc() + "-" + projModel.getName());
        classificationText.setText(projModel.getClassificationdesc());
        specText.setText(projModel.getSpec());
        uomText.setText(projModel.getUom());
        quantityText.setText(projModel.getQuantity());
        unitPriceText.setText(projModel.getUnitprice());
        amountText.setText(projModel.getAmount());
        if(TextUtils.equals(projModel.getRateid(),"TAXFREE"))
            rateText.setText(taxFreeText);
        else
            rateText.setText(projModel.getRate() + " %");
        taxAmtText.setText(projModel.getTaxamt());
        // Read-only mode hides the save and delete bar, and setEditable also disables every
        // tappable field.
        if(editAllowed){
            bottomButtons.setVisibility(View.VISIBLE);
        }else{
            bottomButtons.setVisibility(View.GONE);
        }
        setEditable();
    }

    private void setEditable(){
        nameText.setEnabled(editAllowed);
        amountText.setEnabled(editAllowed);
        quantityText.setEnabled(editAllowed);
        unitPriceText.setEnabled(editAllowed);
        saveButton.setEnabled(editAllowed);
        deleteButton.setEnabled(editAllowed);
        sendMessageButton.setEnabled(editAllowed);
        inputEdit.setEnabled(editAllowed);
        softListenerView.setEnabled(editAllowed);
    }


    @Override
    protected void findViewById() {
        nameLabel = (TextView)findViewById(R.id.tv_nameres);
        nameText = (TextView)findViewById(R.id.tv_name);
        classificationLabel = (TextView)findViewById(R.id.tv_classificationres);
        classificationText = (TextView)findViewById(R.id.tv_classification);
        specLabel = (TextView)findViewById(R.id.tv_specres);
        specText = (TextView)findViewById(R.id.tv_spec);
        uomLabel = (TextView)findViewById(R.id.tv_uomres);
        uomText = (TextView)findViewById(R.id.tv_uom);
        quantityLabel = (TextView)findViewById(R.id.tv_quantityres);
        quantityText = (TextView)findViewById(R.id.tv_quantity);
        unitPriceLabel = (TextView)findViewById(R.id.tv_unitpiceres);
        unitPriceText = (TextView)findViewById(R.id.tv_unitpice);
        amountLabel = (TextView)findViewById(R.id.tv_amountres);
        amountText = (TextView)findViewById(R.id.tv_amount);
        rateLabel = (TextView)findViewById(R.id.tv_rateres);
        rateText = (TextView)findViewById(R.id.tv_rate);
        taxAmtLabel = (TextView)findViewById(R.id.tv_taxamtres);
        taxAmtText = (TextView)findViewById(R.id.tv_taxamt);
        bottomButtons = (LinearLayout)findViewById(R.id.ll_bottombutton);
        saveButton = (TextView) findViewById(R.id.tv_save);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        softListenerView = (SoftListenerView) findViewById(R.id.soft_listener_holder_view);
        inputEdit = (EditText)findViewById(R.id.ed_input_edit);
        sendMessageButton = (TextView) findViewById(R.id.tv_sendmessage);
        bottomInput = (LinearLayout)findViewById(R.id.ll_bottom);
        // applyLabels runs once the views are bound because it writes into them; it also sets
        // taxFreeText, which fillViews reads.
        applyLabels();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_eprojdetail_layout;
    }

    @Override
    protected void oonReceive(String s, int i, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The model must be read from the Intent before fillViews dereferences it.
        getIntentData();
        fillViews();
    }


    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        this.navBarLayout = mNavBarLayout;
        navBarLayout.setTitle(R.string.Invoice_EProj);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View view) {
        // The codes "1" quantity, "2" unit price and "3" amount are shared with inputWatcher and
        // recalculate; each uses them to pick the field to write.
        switch(view.getId()){
            case R.id.tv_quantity:
                editTarget = "1";
                beginEdit(quantityText);
                break;
            case R.id.tv_unitpice:
                editTarget = "2";
                beginEdit(unitPriceText);
                break;
            case R.id.tv_amount:
                editTarget = "3";
                beginEdit(amountText);
                break;
            case R.id.tv_save:
                saveEntry();
                break;
            case R.id.tv_delete:
                deleteEntry();
                break;
            case R.id.tv_sendmessage:
                // Only hides the bar and the keyboard. The recalculation comes from the
                // keyboard-hidden event that onSoftStateChanged receives.
                bottomInput.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                break;

        }
    }

    /**
     * Copies the chosen field's value, without commas, into the input box and selects it all so
     * that typing replaces it. It also swaps the button bar for the input bar. When editing is not
     * allowed, it does nothing.
     */
    private void beginEdit(TextView editText){
        if(!editAllowed){
            return;
        }
        editing = true;
        String originText = editText.getText().toString();
        originText = CommonUtils.removeCommas(originText);
        inputEdit.setText(originText);
        bottomInput.setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.GONE);
        inputEdit.requestFocus();
        inputEdit.selectAll();
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onSoftStateChanged(SoftListenerView.SoftState softState, int i) {
        if(!editing){
            return;
        }
        // Both branches are posted through a Handler so they run after this callback returns
        // rather than inside it. A shown keyboard keeps the input bar up; a hidden one ends the
        // edit through recalculate.
        if(softState == SoftListenerView.SoftState.SHOW){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    bottomInput.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    bottomButtons.setVisibility(View.GONE);
                }
            });
        }else{
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    recalculate();
                }
            });
        }
    }

    /**
     * Starts the screen with the extras that getIntentData reads back: the model under "data", the
     * edit flag under "allowEdit" and the entity under "entity".
     */
    public static void launch(Context context,String entity,boolean editAllowed,InvoiceEticketProjModel model){
        Intent intent = new Intent(context,InvoiceEProjActivity.class);
        intent.putExtra("data",model);
        intent.putExtra("allowEdit",editAllowed);
        intent.putExtra("entity",entity);
        context.startActivity(intent);
    }


    /**
     * Writes each change of the input box, formatted to two decimals, into the field chosen by
     * editTarget. The field therefore updates while the user types, and recalculate later reads
     * that text. If no target is set, the change is dropped.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputString = s.toString();
            String formatted = CommonUtils.formatDecimal(inputString,2);
            if(TextUtils.equals("1",editTarget)){
                quantityText.setText(formatted);
            }else if(TextUtils.equals("2",editTarget)){
                unitPriceText.setText(formatted);
            }else if(TextUtils.equals("3",editTarget)){
                amountText.setText(formatted);
            }
        }
    };

}
