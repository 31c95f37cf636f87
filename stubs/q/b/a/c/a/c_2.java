// Stands in for the ProGuard-renamed copy of BRVAH 2.x BaseViewHolder (letters as its callers use them; a/b on booleans are setGone/setVisible).
package q.b.a.c.a;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class c_2 extends BaseViewHolder {

    public c_2(View view) {
        super(view);
    }

    /** setText */
    public c_2 a(int viewId, CharSequence value) {
        setText(viewId, value);
        return this;
    }

    /** setGone: VISIBLE or GONE */
    public c_2 a(int viewId, boolean visible) {
        setGone(viewId, visible);
        return this;
    }

    /** setVisible: VISIBLE or INVISIBLE */
    public c_2 b(int viewId, boolean visible) {
        setVisible(viewId, visible);
        return this;
    }

    /** setBackgroundRes */
    public c_2 a(int viewId, int backgroundRes) {
        setBackgroundRes(viewId, backgroundRes);
        return this;
    }

    /** setImageResource */
    public c_2 b(int viewId, int imageResId) {
        setImageResource(viewId, imageResId);
        return this;
    }

    /** setTextColor */
    public c_2 c(int viewId, int textColor) {
        setTextColor(viewId, textColor);
        return this;
    }

    /** setOnClickListener */
    public c_2 a(int viewId, View.OnClickListener listener) {
        setOnClickListener(viewId, listener);
        return this;
    }

    /** addOnClickListener */
    public c_2 a(int viewId) {
        addOnClickListener(viewId);
        return this;
    }

    /** getView */
    public <T extends View> T b(int viewId) {
        return getView(viewId);
    }
}
