package com.dorrafen.psa.activity.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the list fragments: inflates getLayoutId(), lets the subclass bind its views and load its
 * data, registers a broadcast receiver for the actions the subclass names (when
 * isRegisterBroadcast() is true) and hands each received action to onReceive. onUserVisible follows
 * the pager's visibility hint and hide/show; onFragmentDestroy runs when the view goes away.
 */
public abstract class BaseFragment2 extends Fragment {

    protected Context context;

    private View contentView;
    private BroadcastReceiver receiver;
    private boolean viewCreated;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract boolean isRegisterBroadcast();

    protected abstract void registerActions(IntentFilter filter);

    protected abstract void onReceive(String action, Bundle bundle);

    protected abstract void onUserVisible(boolean isVisible);

    protected abstract void onFragmentDestroy();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onAttach normally sets context before this runs. The activity is the fallback when
        // context is still null.
        if (context == null) {
            context = getActivity();
        }
        contentView = inflater.inflate(getLayoutId(), container, false);
        initViews(contentView);
        // The receiver is registered once per created view and unregistered in onDestroyView, so a
        // rebuilt view leaves no second receiver behind.
        if (isRegisterBroadcast()) {
            IntentFilter filter = new IntentFilter();
            registerActions(filter);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    BaseFragment2.this.onReceive(intent.getAction(), intent.getExtras());
                }
            };
            // Registered on context, and onDestroyView unregisters through the same field. context
            // must therefore not be swapped while the receiver is live.
            context.registerReceiver(receiver, filter);
        }
        initData(savedInstanceState);
        // Set only after initData, so hint changes that arrive earlier are not passed on. The
        // check below replays a hint that is already true.
        viewCreated = true;
        if (getUserVisibleHint()) {
            onUserVisible(true);
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            onUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewCreated) {
            onUserVisible(!hidden);
        }
    }

    /**
     * Returns true when the permission is already granted; otherwise asks for it with request code
     * 100 and the answer arrives in onRequestPermissionsResult.
     */
    protected boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{permission}, 100);
        return false;
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // Cleared before onFragmentDestroy so that later hint or hide changes are not sent to a
        // view that is gone.
        viewCreated = false;
        onFragmentDestroy();
        super.onDestroyView();
    }
}
