// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) utils.TelePhoneCatcheData (app-added): the employees the chat shows names and photos for.
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.qcloud.tim.uikit.modules.PsaEmployeeModel;

import java.util.ArrayList;
import java.util.List;

public class TelePhoneCatcheData {
    private static final TelePhoneCatcheData instance = new TelePhoneCatcheData();
    private final List<PsaEmployeeModel> data = new ArrayList<>();

    public static TelePhoneCatcheData getInstance() {
        return instance;
    }

    public void setData(List<PsaEmployeeModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public List<PsaEmployeeModel> getData() {
        return data;
    }

    public PsaEmployeeModel findByImid(String imid) {
        for (PsaEmployeeModel model : data) {
            if (imid != null && imid.equals(model.getImid())) {
                return model;
            }
        }
        return null;
    }
}
