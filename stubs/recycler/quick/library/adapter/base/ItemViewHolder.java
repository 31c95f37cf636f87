// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in recycler.quick.library.adapter.base (not published anywhere).
package recycler.quick.library.adapter.base;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }

    public ItemViewHolder setImage(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
