// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) base.BaseFragment: a plain platform fragment.
package com.tencent.qcloud.tim.uikit.base;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
