/*
 * Fetches the attachment list for a contract or another request over HTTP and hands the parsed
 * models to EventBus subscribers instead of returning them. The constructor fixes the contract
 * path and gets the shared HTTP controller. loadAttachments builds a token-carrying URL and issues
 * the GET. On a success code it posts one ApproveEventMessage carrying the list or null.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.procurement.AppealAttachmentModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentListLoader{

	public static String INVOICE_ATTACHMENT_TAG = "ATTACHMENT_DATA_INVOICE";
	public static String ATTACHMENT_DETAIL_TAG = "ATTACHMENT_DETAIL";
	
	protected Context context;
	protected AsyncHttpController requestClient;
	public String attachListUrl;
	

	public AttachmentListLoader(Context context) {
		super();
		this.context = context;
		this.attachListUrl = "/app/contract/attachlist";
		requestClient = AsyncHttpController.getInstance(context);
	}
	
	
	/**
	 * Only the exact tag "CONTRACT" uses attachListUrl with a contractid parameter; any other tag,
	 * including null, passes a null path and sends the same id as reqid.
	 */
	public void loadAttachments(String tag,String contractid) {
        String url;
        if ("CONTRACT".equals(tag)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, attachListUrl, "contractid", contractid);
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, null, "reqid", contractid);
        }

		requestClient.get(context, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object ret) {
				try {
					// Responses whose code is not "2" post nothing, so subscribers then receive no
					// event at all.
					if ("2".equals(((JSONObject) ret).getString("code"))) { // 成功
						JSONArray array = ((JSONObject) ret).getJSONArray("datas");
						if (null != array && array.length() > 0) {
							ArrayList<AppealAttachmentModel> atts = new ArrayList<AppealAttachmentModel>(JSON.parseArray(array.toString(), AppealAttachmentModel.class));
							// Whichever tag was passed in, the event is labelled
							// INVOICE_ATTACHMENT_TAG, so subscribers filter on that one tag.
							EventBus.getDefault().post(new ApproveEventMessage(atts, INVOICE_ATTACHMENT_TAG, 0));
						} else {
							// An absent or empty datas array still posts an event, carrying null
							// rather than an empty list.
							EventBus.getDefault().post(new ApproveEventMessage(null, INVOICE_ATTACHMENT_TAG, 0));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object ret) {
				
			}
		});
	}
	
}
