package com.dorrafen.psa.activity.crm.contract;

import java.util.List;

/**
 * Keys of the contract screens, and the event ContractRepository posts on EventBus with a loaded
 * list: the contract list (with its row count and total amount) or the user-defined channels.
 */
public class ContractConstants {

    /**
     * Values of type that say which list data holds.
     */
    public static final String TYPE_CONTRACT_LIST = "contract_list";
    public static final String TYPE_CUSTOM_FIELDS = "contract_userdefined_list";

    public static final String KEY_UUID = "uuid";
    public static final String CHANNEL_ALL = "all";
    public static final String MY_CHANNEL_TYPE = "contract_my_channel";
    public static final String MORE_CHANNEL_TYPE = "contract_more_channel";

    private List<?> data;
    private String type;
    private int total;
    private String totalMoney;

    /**
     * totalMoney stays null with this constructor; only the contract list passes it.
     */
    public ContractConstants(List<?> data, String type, int total) {
        this.data = data;
        this.type = type;
        this.total = total;
    }

    public ContractConstants(List<?> data, String type, int total, String totalMoney) {
        this(data, type, total);
        this.totalMoney = totalMoney;
    }

    public List<?> getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public String getTotalMoney() {
        return totalMoney;
    }
}
