package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;

/**
 * Page 2 of the sales-chance screen: the chances of phase 1 (going).
 */
public class SalesChanceTwoFragment extends SalesChanceBaseFragment {

    /**
     * Pages One to Four return phases 0 to 3 in order, and no two pages share a phase.
     */
    public SalesChanceTwoFragment(Context context) {
        super(context);
    }

    @Override
    protected int getPhase() {
        return 1;
    }
}
