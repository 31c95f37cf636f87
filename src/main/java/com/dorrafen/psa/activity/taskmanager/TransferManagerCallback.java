/*
 * Handles the reply to a quit or join POST. On code "0" it broadcasts a list-refresh action chosen
 * by listType. After a join of type "1", it then asks whether to take over as manager and calls
 * the controller's transferManager on confirm.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.tool.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class TransferManagerCallback extends HaiResponseHandler
   {
       /**
        * Captured from requestQuitOrJoinTask: the list marker, the quit or join type, and the task
        * uuid.
        */
       final TaskMainListController controller;
   		final String listType;
   		final String joinType;
   		final String taskUuid;


       TransferManagerCallback( TaskMainListController controller , String listType , String joinType , String taskUuid)
        {
            super();
            this.controller = controller;
            this.listType = listType;
            this.joinType = joinType;
            this.taskUuid = taskUuid;
        }

       @Override
       public void onHaiSuccess(Object result) {
            try {
                String code = ((JSONObject) result).getString("code");
                if ("0".equals(code)) {
                	 Log.i("tag", "oonReceive==code0");
                    Intent intent = new Intent();
                    // listType "0" sends the personal refresh action; any other value sends the
                    // team one.
                    if("0".equals(listType)){
                    	intent.setAction("TaskMainListController");
                    }else{
                    	intent.setAction("TaskMainListController_TEAM");
                    }
                    controller.context.sendBroadcast(intent);
                    
                	// Only join type "1" offers the manager transfer; type "2" joins without the
                	// prompt, and a quit ends after the broadcast.
                	if ("1".equals(joinType)) {// 加入
						DialogHelper.getInstance().showOkCancelDialog(controller.context, R.string.areusuremanager, R.string.Message, 0, 0, null,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Passes "1" as the list, so the refresh after a transfer
										// always uses the team action, whatever this request's
										// listType was.
										controller.transferManager(taskUuid, "1");
										
									}
								}, false);
					}
                    
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

       @Override
       public void onHaiSuccessOther(Object result) {
       }
   }
