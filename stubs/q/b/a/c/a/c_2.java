// Stands in for the ProGuard-renamed copy of BRVAH 2.x BaseViewHolder; its callers use the BaseViewHolder names.
package q.b.a.c.a;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class c_2 extends BaseViewHolder {

    public c_2(View view) {
        super(view);
    }
}
