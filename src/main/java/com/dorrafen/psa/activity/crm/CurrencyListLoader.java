/*
 * Fetches the currency list for a customer over HTTP and delivers it either to a Handler or as an
 * EventBus event. loadCurrencies builds a token-bearing URL with customid, customgroup and type,
 * then issues an asynchronous GET. On a success code it parses the datas array with fastjson into
 * Currency objects, and the type argument decides the delivery route.
 */
package com.dorrafen.psa.activity.crm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CurrencyListLoader类是用于加载币种列表数据的类
 */
public class CurrencyListLoader {

    public static String currencyUrl = "/app/comm/findcurrency"; // 币种列表获取地址


    private Activity activity;
    private AsyncHttpController httpClient;

    /**
     * 构造函数，初始化HttpClient和上下文
     *
     * @param activity 当前的Activity
     */
    public CurrencyListLoader(Activity activity) {
        this.httpClient = AsyncHttpController.getInstance(activity);
        this.activity = activity;
    }

    /**
     * 加载币种列表数据
     *
     * @param handler  消息处理的Handler
     * @param customid 客户ID
     * @param type     类型（为“2”时通过事件总线发布结果）
     */
    public void loadCurrencies(final Handler handler, String customid, String customGroup, final String type) {
        // 构建请求URL
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, currencyUrl, "customid", customid, "customgroup", customGroup, "type", type);
        // The callback runs later, so this method returns nothing useful; results arrive only
        // through the bus or the handler.
        httpClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject res = (JSONObject) response;
                try {
                    // 判断响应码
                    if (res.getString("code").equals("2") || res.getString("code").equals("0")) {
                        ArrayList<Currency> currencies = new ArrayList<>();
                        JSONArray jsonArray = res.getJSONArray("datas");
                        // An empty array leaves currencies as an empty list, and that empty list
                        // is still delivered.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            currencies = new ArrayList<>(JSON.parseArray(jsonArray.toString(), Currency.class));
                        }
                        // 判断类型，类型为“2”时发布事件，否则通过Handler发送
                        if (TextUtils.equals("2", type)) {
                            // 发布事件总线事件，通知其他组件
                            EventBus.getDefault().post(new InvoiceConstants(currencies, InvoiceConstants.invoiceCurrency, 0));
                        } else {
                            // handler must be non-null on this path; receivers match what 1667 and
                            // cast obj to ArrayList<Currency>.
                            Message message = Message.obtain();
                            message.what = 1667;
                            message.obj = currencies;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }
}
