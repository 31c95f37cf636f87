/*
 * Exposes the scan-line drawable resource ID as a constant that a static initializer assigns.
 */
package com.dorrafen.scan.library;

public final class ScanResourceIds {

    public final static int qr_scan_line;

    static {
        qr_scan_line = R.drawable.qr_scan_line;
    }
}
