package com.dorrafen.psa.activity.expenses.parser;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.model.FailureMsgBean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "msg" array of a failed request into FailureMsgBean entries, one per element, keeping
 * the order the server sent them in. A null or empty array gives an empty list.
 */
public class FailureMsgListParser {

    public List<FailureMsgBean> parse(JSONArray jsonArray) {
        List<FailureMsgBean> list = new ArrayList<FailureMsgBean>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }
        // The org.json array is turned back into text so that fastjson can bind each element to
        // FailureMsgBean.
        list.addAll(JSON.parseArray(jsonArray.toString(), FailureMsgBean.class));
        return list;
    }
}
