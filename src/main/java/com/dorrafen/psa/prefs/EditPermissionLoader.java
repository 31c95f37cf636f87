package com.dorrafen.psa.prefs;

import android.content.Context;

import java.util.Map;

/**
 * 合同配置权限：登录时保存在 "ContractLiscense_sp" 中的 contract 设置。
 */
public class EditPermissionLoader {
    public static String prefsName = "ContractLiscense_sp";

    public static Map<String, String> load(Context context) {
        // Only these three keys are asked for. Add a key here to read another setting.
        return CookieTool.getValues(context, prefsName, "editable", "checkconprice", "contteam");
    }
}
