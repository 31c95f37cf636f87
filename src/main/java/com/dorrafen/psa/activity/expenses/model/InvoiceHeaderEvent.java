package com.dorrafen.psa.activity.expenses.model;

/**
 * Payload carrier posted on the EventBus by the expense invoice and document requests; type says
 * which request produced it and total is the server row count.
 */
public class InvoiceHeaderEvent<T> {

    /**
     * Value of type for document-list events. Compare it with equals, because type is a String.
     */
    public static String DOC_LIST = "EXPENSE_DOC_LIST";

    private T data;
    private String type;
    private int total;

    public InvoiceHeaderEvent(T data, String type, int total) {
        this.data = data;
        this.type = type;
        this.total = total;
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }
}
