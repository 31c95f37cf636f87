// Stand-in for Tencent IM SDK (imsdk) TIMTextElem: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
