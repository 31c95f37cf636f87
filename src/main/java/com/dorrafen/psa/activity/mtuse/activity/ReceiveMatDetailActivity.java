/*
 * Shows one material line of a receipt without editing. The model arrives as a Serializable "data"
 * extra put there by start, and the field captions come from ResourceCache's localized strings.
 * initDate uses the views that findViewById binds, so it needs that method to have run first. The
 * task row is hidden unless the stored task setting is "1". No broadcasts are used, and the
 * receiver hooks are empty.
 */
package com.dorrafen.psa.activity.mtuse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;

/**
 * Read-only detail of one material line of a receipt, opened from ReceiveDetailActivity.
 */
public class ReceiveMatDetailActivity extends BaseActivity {

    /**
     * Each value view has a matching caption view ending in Label, whose text initDate sets from
     * localized strings.
     */
    protected LinearLayout wbsLayout;
    protected TextView wbsLabel, wbsText;
    protected TextView qtyLabel, quantityText;
    protected TextView matCodeLabel, matCodeText;
    protected TextView matDescLabel, matDescText;
    protected TextView uomLabel, uomText;
    protected TextView brandLabel, brandText;
    protected TextView modelLabel, modelText;
    protected TextView specLabel, specText;
    /**
     * Notes has no caption view. Its localized hint acts as the caption, and a hint shows only
     * while the text is empty.
     */
    protected TextView notesText;
    protected MtuseCatedataModel model;

    /**
     * The model goes in as a Serializable extra under "data", the key initDate reads back.
     */
    public static void start(Context context, MtuseCatedataModel model) {
        Intent intent = new Intent(context, ReceiveMatDetailActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    /**
     * Adds no actions, which matches registerReceiver returning false and the empty oonReceive.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.receive_matdetail_layout;
    }

    @Override
    protected void findViewById() {
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsText = (TextView) findViewById(R.id.tv_wbsdesc);
        qtyLabel = (TextView) findViewById(R.id.tv_quantityres);
        quantityText = (TextView) findViewById(R.id.tv_quantity);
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
        notesText = (TextView) findViewById(R.id.tv_notes);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Captions are set before the model check, so they show even when no model arrives.
        ResourceCache cache = ResourceCache.getInstance(this);
        matCodeLabel.setText(cache.getLocalizedString(R.string.APP_Material_Code));
        matDescLabel.setText(cache.getLocalizedString(R.string.APP_Material_MaterialName));
        uomLabel.setText(cache.getLocalizedString(R.string.unit_of_m));
        brandLabel.setText(cache.getLocalizedString(R.string.APP_Material_Brand));
        modelLabel.setText(cache.getLocalizedString(R.string.APP_Material_Model));
        specLabel.setText(cache.getLocalizedString(R.string.Pur_Specification));
        wbsLabel.setText(cache.getLocalizedString(R.string.Task));
        qtyLabel.setText(cache.getLocalizedString(R.string.qty));
        notesText.setHint(cache.getLocalizedString(R.string.Notes));

        // The task row shows only when the task setting is "1", as on the request's line detail.
        String taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        if (!TextUtils.equals("1", taskEnabled)) {
            wbsLayout.setVisibility(View.GONE);
        }

        // Without a model the screen keeps its captions and leaves every value empty.
        model = (MtuseCatedataModel) getIntent().getSerializableExtra("data");
        if (model == null) {
            return;
        }
        matCodeText.setText(model.getMatcode());
        matDescText.setText(model.getMatdesc());
        uomText.setText(model.getUomdesc());
        brandText.setText(model.getBrand());
        modelText.setText(model.getModel());
        specText.setText(model.getSpec());
        notesText.setText(model.getNotes());
        wbsText.setText(model.getWbsdesc());
        // Quantity is formatted to two decimals by CommonUtils.formatDecimal. The other fields are
        // shown as the model gives them.
        quantityText.setText(CommonUtils.formatDecimal(model.getUseqty(), 2));
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Stores the bar in the inherited field; setHomeAsUp wires the home icon to this activity.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_Material_MaterialDetail);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {
    }

    @Override
    protected void Destroy() {
    }
}
