// Stands in for the ProGuard-renamed copy of BRVAH 2.x BaseQuickAdapter: a(K,T) is convert, f_2/g_2/h_2 are the child-click, click and long-click listeners.
package q.b.a.c.a;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class b_2<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /** mData: the same list, kept in step with it. */
    protected List<T> z;

    public b_2(int layoutResId, List<T> data) {
        super(layoutResId, data);
        z = mData;
    }

    public b_2(List<T> data) {
        super(data);
        z = mData;
    }

    @Override
    public void setNewData(List<T> data) {
        super.setNewData(data);
        z = mData;
    }

    protected abstract void a(K helper, T item);

    @Override
    protected void convert(K helper, T item) {
        a(helper, item);
    }

    /** setNewData */
    public void a(List<T> data) {
        setNewData(data);
    }

    /** setOnItemChildClickListener */
    public void a(final f_2 listener) {
        setOnItemChildClickListener(listener == null ? null : new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                listener.a(b_2.this, view, position);
            }
        });
    }

    /** setOnItemClickListener */
    public void a(final g_2 listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.a(b_2.this, view, position);
            }
        });
    }

    /** setOnItemLongClickListener */
    public void a(final h_2 listener) {
        setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return listener.a(b_2.this, view, position);
            }
        });
    }

    /** OnItemChildClickListener */
    public interface f_2 {
        void a(b_2 adapter, View view, int position);
    }

    /** OnItemClickListener */
    public interface g_2 {
        void a(b_2 adapter, View view, int position);
    }

    /** OnItemLongClickListener */
    public interface h_2 {
        boolean a(b_2 adapter, View view, int position);
    }
}
