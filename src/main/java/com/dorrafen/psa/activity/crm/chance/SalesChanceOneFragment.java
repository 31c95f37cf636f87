package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;

/**
 * Page 1 of the sales-chance screen: the chances of phase 0 (all).
 */
public class SalesChanceOneFragment extends SalesChanceBaseFragment {

    /**
     * Pages One to Four return phases 0 to 3 in order, and no two pages share a phase.
     */
    public SalesChanceOneFragment(Context context) {
        super(context);
    }

    @Override
    protected int getPhase() {
        return 0;
    }
}
