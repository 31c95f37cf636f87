package com.dorrafen.psa.activity.projectapproval;

/**
 * Kinds of WBS tree that ActivityProjApprovalWBSMain shows; the values travel as the "type"
 * extra and as the mode string of ProjApprovalWbsAdapter.
 */
public class ApprovalType {
    public static final int REVENUE = 100;
    public static final int STANDARD_ESTIMATE = 101;
    /**
     * Values only need to differ from one another. No kind here uses 102.
     */
    public static final int BUDGET = 103;
    public static final int BASIC_ESTIMATE = 104;
}
