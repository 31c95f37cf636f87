/*
 * Serializable bean with one private field per value and a getter and setter for each. There is no
 * logic and no checking, so every value is stored and returned exactly as given. Settings such as
 * allownull, maxlength, minlength and decimalformat are kept as strings, so any number or flag
 * reading is up to the caller. The two arrays, param and value, are handed in and out by
 * reference, so changing an element after set or get changes the model as well.
 */
package com.dorrafen.psa.tool.optionalfield;

import java.io.Serializable;

/**
 * One optional (custom) field of a document as the server sends it; view_id, view_finderid, modelID, layoutId and intposition are set on the phone when its views are built.
 */
public class OptionalfieldsModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape; adding,
     * removing or retyping a field changes it, and copies serialized before the change no longer
     * read back.
     */
    private String type;
    private String optfieldcode;
    private String optfielddesc;
    private String valuecode;
    private String valuedesc;
    private String defcode;
    private String defdesc;
    private String code;
    private String keycode;
    private String field1;
    private String field2;
    /**
     * Kept as text, not a boolean; nothing in this class parses it.
     */
    private String allownull;
    private String validate;
    /**
     * maxlength and minlength are strings, so an empty or non-numeric value is stored as is.
     */
    private String maxlength;
    private String minlength;
    private String decimalformat;
    /**
     * param and value are separate arrays, and nothing here ties their lengths together.
     */
    private String[] param;
    private String[] value;
    /**
     * The int fields start at 0, so until a setter runs, 0 cannot be told apart from a value that
     * was never set.
     */
    private int view_id;
    private int view_finderid;
    private int modelID;
    private int layoutId;
    private int intposition;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptfieldcode() {
        return optfieldcode;
    }

    public void setOptfieldcode(String optfieldcode) {
        this.optfieldcode = optfieldcode;
    }

    public String getOptfielddesc() {
        return optfielddesc;
    }

    public void setOptfielddesc(String optfielddesc) {
        this.optfielddesc = optfielddesc;
    }

    public String getValuecode() {
        return valuecode;
    }

    public void setValuecode(String valuecode) {
        this.valuecode = valuecode;
    }

    public String getValuedesc() {
        return valuedesc;
    }

    public void setValuedesc(String valuedesc) {
        this.valuedesc = valuedesc;
    }

    public String getDefcode() {
        return defcode;
    }

    public void setDefcode(String defcode) {
        this.defcode = defcode;
    }

    public String getDefdesc() {
        return defdesc;
    }

    public void setDefdesc(String defdesc) {
        this.defdesc = defdesc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getAllownull() {
        return allownull;
    }

    public void setAllownull(String allownull) {
        this.allownull = allownull;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public String getMinlength() {
        return minlength;
    }

    public void setMinlength(String minlength) {
        this.minlength = minlength;
    }

    public String getDecimalformat() {
        return decimalformat;
    }

    public void setDecimalformat(String decimalformat) {
        this.decimalformat = decimalformat;
    }

    public String[] getParam() {
        return param;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setParam(String[] param) {
        this.param = param;
    }

    /**
     * Returns the stored array itself, so writing into it changes this model.
     */
    public String[] getValue() {
        return value;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setValue(String[] value) {
        this.value = value;
    }

    public int getView_id() {
        return view_id;
    }

    public void setView_id(int view_id) {
        this.view_id = view_id;
    }

    public int getView_finderid() {
        return view_finderid;
    }

    public void setView_finderid(int view_finderid) {
        this.view_finderid = view_finderid;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getIntposition() {
        return intposition;
    }

    public void setIntposition(int intposition) {
        this.intposition = intposition;
    }
}
