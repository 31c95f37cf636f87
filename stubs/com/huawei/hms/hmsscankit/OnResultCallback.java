// Stand-in for the Huawei Scan Kit's OnResultCallback; the vendor SDK is only in Huawei's own repository.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] results);
}
