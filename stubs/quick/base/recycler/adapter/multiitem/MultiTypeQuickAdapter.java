// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in quick.base.recycler.adapter.multiitem (not published anywhere).
package quick.base.recycler.adapter.multiitem;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class MultiTypeQuickAdapter<T, K extends QuickViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    /** mContext, set when the first row is created. */
    protected Context context;

    public MultiTypeQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder = super.onCreateViewHolder(parent, viewType);
        context = mContext;
        return holder;
    }
}
