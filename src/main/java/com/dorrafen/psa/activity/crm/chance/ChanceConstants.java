package com.dorrafen.psa.activity.crm.chance;

/**
 * Keys of the sales-chance list: its channels (tabs) and their cache, the fragment arguments,
 * the refresh broadcast and the EventBus types of SalesChanceList.
 */
public class ChanceConstants {

    /**
     * Channel uuids; each pairs with the KEY_ constant of the same suffix.
     */
    public static final String UUID_ALL = "all";
    public static final String UUID_GOING = "going";
    public static final String UUID_WIN = "win";
    public static final String UUID_LOSE = "lose";
    public static final String UUID_COMMUNICATION = "communication";

    /** Phase values the list sends to /app/chance/findlist. */
    public static final String KEY_ALL = "0";
    public static final String KEY_GOING = "1";
    public static final String KEY_WIN = "2";
    public static final String KEY_LOSE = "3";
    /**
     * Unlike the three numeric phases above, this is a word, and it equals UUID_COMMUNICATION.
     */
    public static final String KEY_COMMUNICATION = "communication";

    public static final String ARG_CHANNEL_KEY = "phase";
    public static final String ARG_RANGE = "range";

    /**
     * Keys under which the shown and hidden channel lists are cached. A changed value no longer
     * finds lists stored under the old one.
     */
    public static final String CHANNEL_CACHE_KEY = "sales_chance_channels";
    public static final String UNSELECTED_CHANNELS_KEY = "sales_chance_other_channels";

    /**
     * Sender and receivers of the refresh broadcast must use this exact string.
     */
    public static final String ACTION_REFRESH = "SaleChanceListActivity_refresh";

    public static final String LIST_EVENT = "sales_chance_list";
    public static final String SUMMARY_EVENT = "sales_chance_summary";
}
