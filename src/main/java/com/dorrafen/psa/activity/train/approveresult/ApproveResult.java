/*
 * Carries one loaded payload with the action tag naming the request that produced it and the total
 * row count; TrainApproveListManager.onLoadResult acts only on APPROVE_LIST_ACTION results and
 * reads the payload as a list of TrainModel.
 */
package com.dorrafen.psa.activity.train.approveresult;

public class ApproveResult<T> {
    public static String APPROVE_LIST_ACTION = "TRAIN_MAIN_APPROVELIST";
    public static String APPROVE_DETAIL_ACTION = "TRAIN_MAIN_APPROVEDETAIL";
    public static String DETAIL_ACTION = "TRAIN_DETAIL";

    private T data;
    private String action;
    private int total;

    public ApproveResult(T data, String action, int total) {
        this.data = data;
        this.action = action;
        this.total = total;
    }

    public T getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
