/*
 * Template fragment that runs subclass hooks in a fixed lifecycle order. onCreateView inflates the
 * layout from getLayoutResId and, when needsReceiver is true, registers a broadcast receiver whose
 * filter the subclass fills. onActivityCreated builds the progress dialog, then calls bindViews,
 * initListeners and initData in that order, but only if a view was inflated. A shared Handler
 * dismisses the progress dialog and passes each message on to onHandleMessage. onDestroyView
 * unregisters the receiver, empties the handler queue, dismisses the dialog and then calls
 * releaseResources.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.dialog.TimerDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContractFragment extends Fragment {
    /**
     * Created lazily the first time a view needs it and kept afterwards, so later onCreateView and
     * onDestroyView calls register and unregister the same object.
     */
    private BroadcastReceiver receiver;
    /**
     * Read again on every onCreateView; 0 skips inflation, so the fragment returns whatever
     * rootView already held, which is null on first creation.
     */
    private int layoutId;

    private View rootView;
    /**
     * Built in onActivityCreated; it stays null until then, or if no activity was attached at that
     * point.
     */
    protected TimerDialog progressDialog;
    private Context context;
    /**
     * Every distinct what code the handler has dispatched; a code already present is not added
     * again, and clearMessages walks this list.
     */
    private List<Integer> handledMessages = new ArrayList<>();

    /**
     * Both shorter constructors delegate here with a null context; dismissProgress does not
     * depend on it.
     */
    @SuppressLint("ValidFragment")
    public BaseContractFragment(){
        this(null);
    }

    @SuppressLint("ValidFragment")
    public BaseContractFragment(Context context) {
        this(context, null);
    }

    @SuppressLint("ValidFragment")
    public BaseContractFragment(Context context, Object extra) {
        // The extra argument is ignored; only the context is stored.
        this.context = context;
    }

    /**
     * 获取当前布局ID, 0表示没有布局
     */
    protected abstract int getLayoutResId();

    /**
     * 是否需要注册广播接收器
     */
    protected abstract boolean needsReceiver();

    /**
     * 注册广播过滤器
     */
    protected abstract void addFilterActions(IntentFilter filter);

    /**
     * 处理消息
     */
    protected abstract void onHandleMessage(Message message);

    /**
     * 处理广播
     * @param action
     */
    protected abstract void onBroadcastReceived(String action, Bundle extra);

    /**
     * 绑定views
     */
    protected abstract void bindViews(View rootView);

    /**
     * 注册事件监听器
     */
    protected abstract void initListeners();

    /**
     * 页面可见性改变
     * @param visibleToUser
     */
    protected abstract void onVisibilityChanged(boolean visibleToUser, Bundle arguments);

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle arguments);

    /**
     * 释放资源
     */
    protected abstract void releaseResources();

    /**
     * The receiver drops null intents and forwards the action with the extras, which may still be
     * null, so subclasses must accept a null Bundle.
     */
    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null) {
                    String action = intent.getAction();
                    Bundle extra = intent.getExtras();
                    onBroadcastReceived(action, extra);
                }
            }
        };
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Dismissing first means any reply, whether success or error, ends the spinner before the
     * subclass reacts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if(!handledMessages.contains(msg.what)) {
                handledMessages.add(msg.what);
            }
            onHandleMessage(msg);
        }
    };

    /**
     * The final call with null removes every pending message and callback on this handler, so
     * after onDestroyView no queued reply reaches onHandleMessage.
     */
    private void clearMessages() {
        if(handledMessages != null && handledMessages.size() > 0) {
            for(Integer what : handledMessages) {
                handler.removeMessages(what);
            }
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Synchronized on the fragment instance. The dismiss is skipped when the dialog is null or
     * already hidden.
     */
    protected synchronized void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            // Dismiss runs only while attached, which avoids
            // touching a dialog whose window may be gone.
            if(getActivity() != null) {
                progressDialog.dismiss();
            }
        }
    }

    protected Handler getHandler() {
        return handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is created before the subclass hooks so that initData can already rely on it;
        // it is skipped when getActivity is null.
        initProgressDialog(getActivity());
        if(rootView != null) {
            bindViews(rootView);
            initListeners();
            initData(getArguments());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, so fields such as receiver, handler and
        // subclass state persist, while onCreateView and onActivityCreated run again for the new
        // activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutId = getLayoutResId();
        if(layoutId != 0) {
            rootView = inflater.inflate(layoutId, null, false);
        }
        if(needsReceiver()) {
            if(receiver == null) {
                initReceiver();
            }
            IntentFilter filter = new IntentFilter();
            addFilterActions(filter);
            if(getActivity() != null) {
                // Registration is against the current activity, which onDestroyView must still
                // return in order to unregister it.
                getActivity().registerReceiver(receiver, filter);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver goes first so no broadcast arrives during teardown; then queued messages
        // are dropped, the dialog closed and the subclass releases its own resources last.
        if(receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        clearMessages();
        dismissProgress();
        releaseResources();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers may call this before any view exists, so onVisibilityChanged must not assume
        // views are bound.
        onVisibilityChanged(isVisibleToUser, getArguments());
    }

    private void initProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        // The dialog layout is passed as a raw numeric resource id; the title is set from a
        // drawable id.
        progressDialog = new TimerDialog(context, 2130903495);
        progressDialog.setTitleResId(R.drawable.dashedline_orange);
        progressDialog.setProgressBarId(R.id.ivProgress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Bundle数据接口
     */
    public interface OnBundleListener {
        void onBundle(Bundle bundle);
    }
}
