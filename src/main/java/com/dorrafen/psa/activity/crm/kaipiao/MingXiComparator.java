package com.dorrafen.psa.activity.crm.kaipiao;

import java.util.Comparator;

/**
 * Orders the lines of an invoice request by their row number, then by contract and term; a line
 * with the same row, contract and term counts as the same line.
 */
public class MingXiComparator implements Comparator<K_Model_MingXi> {

    @Override
    public int compare(K_Model_MingXi left, K_Model_MingXi right) {
        // Rows compare as numbers, so "2" sorts before "10", unlike text order.
        int result = Integer.compare(rowOf(left), rowOf(right));
        if (result == 0) {
            // Null ids compare as "", so null and "" count as equal.
            result = text(left.getContractid()).compareTo(text(right.getContractid()));
        }
        if (result == 0) {
            result = text(left.getTermid()).compareTo(text(right.getTermid()));
        }
        return result;
    }

    private int rowOf(K_Model_MingXi item) {
        try {
            // parseInt also throws NumberFormatException for null, so a null row goes last too.
            return Integer.parseInt(item.getRow());
        } catch (NumberFormatException e) {
            // Lines not saved yet have no row and go last.
            return Integer.MAX_VALUE;
        }
    }

    private String text(String value) {
        return value == null ? "" : value;
    }
}
