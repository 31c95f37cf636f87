package com.dorrafen.psa.activity.crm.chance;

import java.io.Serializable;

/**
 * A channel (tab) of the channel editors: its id, name, order and whether it is shown.
 */
public class ChannelItem implements Serializable {

    private int id;
    private String name;
    private int orderId;
    private int selected;
    private String uuid;

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getUuid() {
        return uuid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
