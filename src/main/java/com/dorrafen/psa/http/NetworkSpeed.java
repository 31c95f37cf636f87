/*
 * Estimates traffic since the previous call from the device-wide byte counters. The last readings
 * are kept in two static fields that each call reads and then overwrites.
 */
package com.dorrafen.psa.http;

import android.net.TrafficStats;
import android.util.Log;

/**
 * A quick function to test the bandwidth with the TrafficStats class
 * of Android API.
 */
public class NetworkSpeed {
    /**
     * Both start at 0, so the first call measures everything counted since the counters began
     * rather than a recent interval.
     */
    private static long lastTxBytes = 0L;
    private static long lastRxBytes = 0L;

    public static String measureSpeed(){
        long rxBytesDifference;
        long txBytesDifference;
        long currentRxBytes = TrafficStats.getTotalRxBytes();
        long currentTxBytes = TrafficStats.getTotalTxBytes();
        rxBytesDifference = currentRxBytes - lastRxBytes;
        txBytesDifference = currentTxBytes - lastTxBytes;
        lastRxBytes = currentRxBytes;
        lastTxBytes = currentTxBytes;
        // The divisor is 1.0, so each figure is just the bytes since the last call divided by
        // 1024; for example, 5,120 received bytes gives 5.0.
        double downloadSecond = 1000L/1000.0;
        double rxBytesDifferenceKB = (double)rxBytesDifference;
        double txBytesDifferenceKB = (double)txBytesDifference;
        double rxBytesDifferenceKBsecond =
                (rxBytesDifferenceKB/downloadSecond/ 1024.0);
        double txBytesDifferenceKBsecond =
                (txBytesDifferenceKB/downloadSecond/ 1024.0);

        double speedUpload = 0.00;
        double speedDownload = 0.00;


        // Rounds to two decimals: 1.2345 becomes round(123.45) = 123, then 1.23. A zero or
        // negative difference leaves the value at 0.0.
        if(rxBytesDifferenceKBsecond>0){
            double rmDownload = Math.round(rxBytesDifferenceKBsecond*100);
            speedDownload = rmDownload /100;
        }

        if(txBytesDifferenceKBsecond>0){
            double rmUpload = Math.round(txBytesDifferenceKBsecond*100);
            speedUpload = rmUpload /100;

        }
        Log.i("NetworkSpeed", "Download Speed: " + speedDownload + " MB/s");
        Log.i("NetworkSpeed", "Upload Speed: "+ speedUpload + " MB/s");
        // Only the upload figure is returned; the download figure is only logged.
        return speedUpload+" MB/s";

    }
}
