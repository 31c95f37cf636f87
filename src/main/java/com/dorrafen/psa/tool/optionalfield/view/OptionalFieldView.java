/*
 * A LinearLayout that builds an input form from a list of optional field models, one input helper
 * per field, chosen by the field's type code. setFields gives each field derived ids and lets
 * TextInputUtils, NumberUtils or DateUtils build its view; the views reach the form through
 * onAddClick. A text helper calls onSearchResult(Object), which gathers the values of the fields
 * named in the model's param list and opens OptionalFieldSearchActivity. The host activity must
 * pass the returned Intent to onSearchResult(int, Intent), which puts the chosen model back at its
 * position. getServiceData validates all fields, copies on-screen values into the models and
 * serializes them as a JSON array.
 */
package com.dorrafen.psa.tool.optionalfield.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.tool.optionalfield.utils.DateUtils;
import com.dorrafen.psa.tool.optionalfield.utils.NumberUtils;
import com.dorrafen.psa.tool.optionalfield.utils.TextInputUtils;
import com.dorrafen.psa.tool.optionalfield.utils.ViewController;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionalFieldView extends LinearLayout implements ViewController.OnAddViewListener, ViewController.OnSearchListener {

    /**
     * fieldModels字段列表
     */
    private List<OptionalfieldsModel> fieldModels = new ArrayList<OptionalfieldsModel>();

    /**
     * 参照字段列表
     */
    private List<OptionalfieldsModel> referenceModels = new ArrayList<OptionalfieldsModel>();
    /**
     * Helpers for types "1", "3" and "4". They are matched to models by comparing each helper's id
     * with the model's modelID.
     */
    private List<TextInputUtils> textInputs = new ArrayList<TextInputUtils>();
    private List<DateUtils> dateInputs = new ArrayList<DateUtils>();
    private List<NumberUtils> numberInputs = new ArrayList<NumberUtils>();


    private LinearLayout container;

    private Context context;
    /**
     * Date pattern from the "config" preferences ("" if unset); collectValues passes it to
     * DateUtil.normalizeDate.
     */
    private String dateFormat;

    public interface OnFindOPFViewListener{
    }

    //在Activity的onActivityResult方法中使用，用于接收OPF返回
    public void onSearchResult(int requestCode, Intent data) {
        // The result Intent carries the updated model under "data"; a null Intent or a missing
        // model is ignored.
        if (data == null) return;
        Bundle bundle = data.getExtras();
        OptionalfieldsModel searchedModel = (OptionalfieldsModel) bundle.getSerializable("data");
        if(null == searchedModel){
            return;
        }
        // Only reference types "3" and "4" are applied.
        switch (searchedModel.getType()) {
            case "3":
            case "4":
                // Replaces the entry at the index setFields recorded. The text helper whose id
                // equals the model id then updates the view with the returned view id.
                fieldModels.set(searchedModel.getIntposition(),searchedModel);
                for (int i = 0; i < textInputs.size(); i++) {
                    if (searchedModel.getModelID() == textInputs.get(i).getId()) {
                        textInputs.get(i).handleSearchResult(requestCode, data, searchedModel.getView_id());
                    }
                }
                break;
        }
    }

    public void setOnFindOPFViewLinstener(OnFindOPFViewListener onFindOPFViewListener) {
    }


    public OptionalFieldView(Context context, AttributeSet attrs) {

        super(context, attrs);
        /*OPF排序*/
        new Comparator<OptionalfieldsModel>() {
            @Override
            public int compare(OptionalfieldsModel lhs, OptionalfieldsModel rhs) {
                String a = lhs.getOptfieldcode();
                String b = rhs.getOptfieldcode();
                int result = a.compareTo(b);
                if (result == 0) {
                    return a.compareTo(b);
                }
                return result;
            }
        };
        // Inflates the layout into this view; container is where every field view is added.
        LayoutInflater.from(context).inflate(R.layout.opf_view_layout, this);
        container = (LinearLayout) findViewById(R.id.ll_all);
        this.context = context;
        dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat","");
    }

    /**
     * 添加OPF字段至页面
     * @param opfmodels：相关OPF字段数据
     * @param editable：字段是否可编辑
     * */
    public void setFields(List<OptionalfieldsModel> opfmodels, boolean editable) {
        //拷贝一个新的字段列表数据
        fieldModels = new ArrayList<>();
        // The list is copied so the caller's list is not changed structurally. The model objects
        // are still shared and are changed below.
        fieldModels.addAll(opfmodels);
        container.removeAllViews();

        if (null != fieldModels && fieldModels.size() != 0) {

            //清空数组数据
            textInputs.clear();
            dateInputs.clear();
            numberInputs.clear();

            for (int i = 0; i < fieldModels.size(); i++) {
                OptionalfieldsModel fieldModel = fieldModels.get(i);
                //每个字段设置ID
                fieldModel.setView_id(1000 + i);
                fieldModel.setView_finderid(2000 + i);
                fieldModel.setModelID(3000 + i);
                fieldModel.setLayoutId(4000 + i);
                fieldModel.setIntposition(i);
                int page_type = -1;

                // Maps "1", "3" and "4" to the text helper, "2" to the number helper and "5" to
                // the date helper. Any other type keeps page_type -1 and gets no view.
                switch (fieldModel.getType()) {
                    case "1":
                        page_type = 0;
                        break;
                    case "2"://数字输入
                        page_type = 3;
                        break;
                    case "3":
                        page_type = 1;
                        break;
                    case "4":
                        page_type = 2;
                        break;
                    case "5"://日期输入
                        page_type = 4;
                        break;
                    default:
                        break;
                }
                switch(page_type){
                    case 0:
                    case 1:
                    case 2:
                        TextInputUtils textInput = new TextInputUtils(context, fieldModel, editable);
                        // A helper's id is its model's modelID; validateFields and onSearchResult
                        // find helpers through this match.
                        textInput.setId(fieldModel.getModelID());
                        textInput.setOnAddViewControlListener(this);
                        // Only text helpers get the search listener, so only types "1", "3" and
                        // "4" can open the search screen.
                        textInput.setOnSearchControlListener(this);
                        textInput.initView();
                        textInputs.add(textInput);
                        break;
                    case 3:
                        NumberUtils numberUtils = new NumberUtils(context, fieldModel, editable);
                        numberUtils.setId(fieldModel.getModelID());
                        numberUtils.setOnAddViewControlListener(this);
                        numberUtils.initView();
                        numberInputs.add(numberUtils);
                        break;
                    case 4:
                        DateUtils dateUtils = new DateUtils(context, fieldModel, editable);
                        dateUtils.setId(fieldModel.getModelID());
                        dateUtils.setOnAddViewControlListener(this);
                        dateUtils.initView();
                        dateInputs.add(dateUtils);
                        break;
                }
            }
        }
    }
    /**
     * 设置参照字段数据
     * @param opfmodels：参照字段数据
     * */
    public void setReferenceFields(List<OptionalfieldsModel> opfmodels) {
        // The contents are replaced. onSearchResult adds matching entries from this list as search
        // conditions after the form's own fields.
        referenceModels.clear();
        referenceModels.addAll(opfmodels);
    }

    private boolean getAllownull() {
        // Values are copied into the models only when every field passes validation.
        boolean allownull = validateFields();
        if (allownull) {
            collectValues();
            return true;
        }
        return false;
    }

    private void collectValues() {
        if(null == fieldModels){
            return;
        }
        for(OptionalfieldsModel bean : fieldModels){
            // For text types, code and description are both overwritten only when the on-screen
            // text differs from the stored description. For example, a picked value with code
            // "A01" and description "[A01] Steel" keeps code "A01" unless the user edits the text.
            if(TextUtils.equals("1",bean.getType()) || TextUtils.equals("3",bean.getType()) || TextUtils.equals("4",bean.getType())){
                // Looks up the input by the view id setFields assigned and reads it as an
                // EditText.
                String value = ((EditText) findViewById(bean.getView_id())).getText().toString();
                if(!TextUtils.equals(bean.getValuedesc(),value)){
                    bean.setValuecode(value);
                    bean.setValuedesc(value);
                }
            }else if(TextUtils.equals("2",bean.getType())){
                String value = ((EditText) findViewById(bean.getView_id())).getText().toString();
                // Number text is stored in both code and description after
                // CommonUtils.removeCommas.
                bean.setValuedesc(CommonUtils.removeCommas(value));
                bean.setValuecode(CommonUtils.removeCommas(value));
            }else if(TextUtils.equals("5",bean.getType())){
                String value = ((TextView) findViewById(bean.getView_id())).getText().toString();
                try{
                    // The date text is normalized with the configured pattern; any exception
                    // stores "" in both code and description.
                    bean.setValuedesc(DateUtil.normalizeDate(context,value,dateFormat));
                    bean.setValuecode(DateUtil.normalizeDate(context,value,dateFormat));
                }catch(Exception e){
                    bean.setValuedesc("");
                    bean.setValuecode("");
                }
            }
        }
    }

    /**
     * 获取服务器交互数据
     * */
    public String getServiceData() {
        JSONArray array = new JSONArray();
        // The same "[]" result is returned when there are no fields and when validation fails.
        if (null == fieldModels || fieldModels.size() == 0 || !getAllownull()) {
            return array.toString();
        }
        if (null !=fieldModels ) {
            for (int i = 0; i < fieldModels.size(); i++) {
                OptionalfieldsModel fieldModel = fieldModels.get(i);
                try {
                    // Each entry carries optfieldcode, valuecode and valuedesc.
                    JSONObject object = new JSONObject();
                    object.put("optfieldcode", fieldModel.getOptfieldcode());
                    object.put("valuecode",fieldModel.getValuecode());
                    object.put("valuedesc",fieldModel.getValuedesc());
                    array.put(object);
                } catch (Exception e) {
                }

            }
        }
        return array.toString();
    }

    /**
     * 添加字段视图
     */
    @Override
    public void onAddClick(View v) {
        // Field views are appended to the container in the order the helpers call this.
        container.addView(v);
    }

    /**
     * 打开参照搜索页面，参数中的字段值作为搜索条件
     * */
    @Override
    public void onSearchResult(Object model) {
        boolean showSearch = false; //参数中含 fuzzysearch 时显示搜索框
        OptionalfieldsModel fieldModel = (OptionalfieldsModel)model;

        JSONArray array = new JSONArray();
        // Copies the current screen values into the models without validating them, so typed
        // values become search conditions.
        collectValues();

        try {
            // A null param array throws when its length is read; the outer catch then sends an
            // empty condition array with showSearch false.
            String[] params = fieldModel.getParam();
            int length = params.length;
            int matchedCount = 0;
            boolean hasFuzzySearch = false;
            boolean searchReferences = true;
            for (int i = 0; i < length; i++) {
                String a = params[i];
                // fuzzysearch itself adds no condition here; the search screen builds that entry
                // from its search box.
                if (TextUtils.equals("fuzzysearch", a)) {
                    matchedCount++;
                    hasFuzzySearch = true;
                    int paramLength;
                    try {
                        paramLength = fieldModel.getParam().length;
                    } catch (Exception e) {
                        searchReferences = false;
                        break;
                    }
                    // Example: param ["fuzzysearch","F1"] with a form field F1 whose description
                    // is "X". fuzzysearch counts 1 of 2 and scanning goes on. F1 then adds
                    // {"optfieldcode":"F1","valuedesc":"X"}, and the count reaches 2.
                    if (matchedCount == paramLength) {
                        break;
                    }
                }
                try {
                    for (OptionalfieldsModel bean : fieldModels) {
                        if (TextUtils.equals(a, bean.getOptfieldcode())) {
                            JSONObject object = new JSONObject();
                            object.put("optfieldcode", a);
                            object.put("valuedesc", bean.getValuedesc());
                            array.put(object);
                            matchedCount++;
                            // This break only ends the scan over the form fields for the current
                            // code; the outer loop continues.
                            if (matchedCount == fieldModel.getParam().length) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    searchReferences = false;
                    break;
                }
            }
            showSearch = hasFuzzySearch;

            // Reference fields are searched after the form fields for every param code, and their
            // matches are appended to the same array.
            if (searchReferences) {
                try {
                    String[] param = fieldModel.getParam();
                    int paramLength = param.length;
                    for (int i = 0; i < paramLength; i++) {
                        String a = param[i];
                        for (OptionalfieldsModel bean : referenceModels) {
                            if (TextUtils.equals(a, bean.getOptfieldcode())) {
                                JSONObject object = new JSONObject();
                                object.put("optfieldcode", a);
                                object.put("valuedesc", bean.getValuedesc());
                                array.put(object);
                                matchedCount++;
                                if (matchedCount == fieldModel.getParam().length) {
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            showSearch = false;
        }

        // The search screen gets the field model, the condition array and the search-box flag.
        // context must be an Activity for the cast below.
        Intent i = new Intent(context,OptionalFieldSearchActivity.class);
        i.putExtra("data",fieldModel);
        i.putExtra("showsearch",showSearch);
        i.putExtra("param",array.toString());
        ((Activity) context).startActivityForResult(i,OptionalFieldSearchActivity.searchRequestCode);

    }
    /**
     * 是否必填、格式验证，提交数据前
     * @return 全部通过时为true
     */
    public boolean validateFields() {
        // Checks every field without stopping early, so each invalid helper gets its error
        // background.
        boolean isValid = true;
        if(null != fieldModels && fieldModels.size() != 0){
            for(int i = 0;i<fieldModels.size();i++){
                // Text types "1", "3" and "4" are validated by the text helper whose id matches
                // the field's modelID.
                if("1".equals(fieldModels.get(i).getType())||"3".equals(fieldModels.get(i).getType())||"4".equals(fieldModels.get(i).getType())){
                    for (int j=0;j<textInputs.size();j++){
                        if(fieldModels.get(i).getModelID() == textInputs.get(j).getId()){
                            TextInputUtils editText = textInputs.get(j);
                            if(!textInputs.get(j).isValid(fieldModels.get(i))){
                                editText.setBackground();
                                isValid = false;
                            }
                        }
                    }
                }
                // Number fields are validated by the number helper whose id matches.
                if("2".equals(fieldModels.get(i).getType())){
                    for (int j=0;j<numberInputs.size();j++){
                        if(fieldModels.get(i).getModelID() == numberInputs.get(j).getId() && !numberInputs.get(j).isValid(fieldModels.get(i))){
                            numberInputs.get(j).setBackground();
                            isValid = false;
                        }
                    }
                }
                // Date fields are validated by the date helper whose id matches.
                if("5".equals(fieldModels.get(i).getType())){
                    for (int j=0;j<dateInputs.size();j++){
                        if(fieldModels.get(i).getModelID() == dateInputs.get(j).getId()){
                            DateUtils editText = dateInputs.get(j);
                            if(!dateInputs.get(j).isValid(fieldModels.get(i))){
                                editText.setBackground();
                                isValid = false;
                            }
                        }
                    }
                }
            }
        }
        return  isValid;
    }


}
