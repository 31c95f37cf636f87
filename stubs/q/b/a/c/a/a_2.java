// Stands in for the ProGuard-renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter: a(int,int) is addItemType.
package q.b.a.c.a;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class a_2<T, K extends BaseViewHolder> extends b_2<T, K> {

    public a_2(List<T> data) {
        super(data);
    }

    /** addItemType */
    protected void a(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }
}
