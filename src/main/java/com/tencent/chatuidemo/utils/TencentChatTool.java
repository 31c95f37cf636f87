/*
 * A singleton that links the IM SDK session to the app's own server. It logs in with the id and
 * signature the app's login stored, logs out, and keeps process-wide flags that other classes
 * read. After a message goes out through the SDK, sendPosttoService posts a text summary of it to
 * the app server, and noDisturbing posts a group's mute setting the same way. Both posts are
 * fire-and-forget: their handlers do nothing with the reply, and an empty URL skips the request.
 * contactSendMessage sends one custom message to several chats and counts the callbacks down
 * before closing the screen.
 */
package com.tencent.chatuidemo.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.contant.C_Model_ContantMain;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.tencent.chatuidemo.model.CustomMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯IM的登录、登出，以及聊天消息、免打扰设置与服务器的同步
 */
public class TencentChatTool {

    /** Forward targets, as ChatFragment compares them with the literals "c2c" and "group". */
    public static final String CHATFORWARD_C2C = "c2c";
    public static final String CHATFORWARD_GROUP = "group";
    /** Broadcast: the group owner removed members. */
    public static final String OWNERREMOVEGROUPPERSON = "OWNERREMOVEGROUPPERSON";

    /** Whether the IM login has succeeded. */
    public static boolean ISLOGINED = false;
    /** Whether the IM status reported to the server is "online". */
    public static boolean isShowLine = false;

    // 聊天消息同步到服务器（离线推送）
    private static final String SENDMESSAGE_URL = "/app/comm/sendimmessage";
    // 群消息免打扰设置
    private static final String GROUPSETUP_URL = "/app/comm/updategroupsetup";

    /**
     * Created lazily by getInstance; the synchronized accessor stops two threads from each
     * creating one.
     */
    private static TencentChatTool instance;

    public static synchronized TencentChatTool getInstance() {
        if (instance == null) {
            instance = new TencentChatTool();
        }
        return instance;
    }

    private TencentChatTool() {
    }

    /**
     * Logs in to IM with the id and signature the login reply stored; sets ISLOGINED on success.
     */
    public void login(final Context context, final TIMCallBack callBack) {
        // Both values are read with MODE_MULTI_PROCESS so a value another process of the app wrote
        // is seen; the app's own login must have saved them before this runs.
        String imId = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.imId, Context.MODE_MULTI_PROCESS);
        String imSig = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.imSig, Context.MODE_MULTI_PROCESS);
        TIMManager.getInstance().login(imId, imSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // The flag is reset on failure too, so a failed re-login does not leave an earlier
                // success standing.
                ISLOGINED = false;
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                ISLOGINED = true;
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout() {
        // A failed logout leaves ISLOGINED unchanged.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                ISLOGINED = false;
            }
        });
    }

    /**
     * 清除通知栏的消息通知
     */
    public void clearNotification() {
        // Uses the application context, so no Activity is needed; cancelAll removes every
        // notification this app posted, not only chat ones.
        NotificationManager manager = (NotificationManager) PSAApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Tells the server about a message sent to id (a user or a group), so it can notify the
     * receivers who are offline. empid is the receiving employee in a one-to-one chat, "" in a group.
     */
    public void sendPosttoService(TIMMessage message, String id, TIMConversationType type, String empid) {
        // Nothing is posted without a message or a target id.
        if (message == null || TextUtils.isEmpty(id)) {
            return;
        }
        Context context = PSAApplication.getInstance();
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, SENDMESSAGE_URL);
        // An empty URL drops the post with no sign to the caller.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("imid", id);
        // Any conversation type other than Group is reported as "c2c".
        params.put("type", type == TIMConversationType.Group ? CHATFORWARD_GROUP : CHATFORWARD_C2C);
        params.put("empid", empid == null ? "" : empid);
        // The content is the one-line summary built by getSummary; for example, a text message
        // sends its text and an image sends its bracketed tag.
        params.put("content", getSummary(message));
        // Both handlers are empty, so the reply never changes client state.
        AsyncHttpController.getInstance(context).post(context, url, params, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }

    private String getSummary(TIMMessage message) {
        // Only the first element decides the summary; a message with no elements gives "".
        if (message.getElementCount() == 0) {
            return "";
        }
        TIMElem elem = message.getElement(0);
        if (elem.getType() == TIMElemType.Text) {
            return ((TIMTextElem) elem).getText();
        } else if (elem.getType() == TIMElemType.Image) {
            // Image, file and location summaries start with a bracketed tag; files and locations
            // add the file name or the location description.
            return "[图片]";
        } else if (elem.getType() == TIMElemType.File) {
            return "[文件]" + ((TIMFileElem) elem).getFileName();
        } else if (elem.getType() == TIMElemType.Location) {
            return "[位置]" + ((TIMLocationElem) elem).getDesc();
        } else if (elem.getType() == TIMElemType.Custom) {
            try {
                // The custom payload bytes are read as UTF-8 text; every JVM supports UTF-8, so
                // the catch is not reached in practice.
                return new String(((TIMCustomElem) elem).getData(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
        // Any other element type gives an empty summary.
        return "";
    }

    /**
     * Saves the "no disturbing" setting of a group on the server: flag "1" mutes it, "0" unmutes.
     */
    public void noDisturbing(String groupId, String groupName, String notice, String flag) {
        Context context = PSAApplication.getInstance();
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, GROUPSETUP_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("groupid", groupId);
        // Name and notice default to "" when null; groupId and flag are sent as given.
        params.put("groupname", groupName == null ? "" : groupName);
        params.put("notice", notice == null ? "" : notice);
        params.put("silence", flag);
        AsyncHttpController.getInstance(context).post(context, url, params, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }

    /**
     * Shares a contact card with each chosen colleague in a one-to-one chat, then closes the
     * picker once all have been sent.
     */
    public void contactSendMessage(final Context context, C_Model_ContantMain contactModel, List<SortModel> selected) {
        // Null entries and entries with no IM id are dropped first, so the counter below matches
        // the sends actually made.
        final List<SortModel> targets = new ArrayList<>();
        if (selected != null) {
            for (SortModel model : selected) {
                if (model != null && !TextUtils.isEmpty(model.getImid())) {
                    targets.add(model);
                }
            }
        }
        // With no valid target nothing is sent and the screen stays open.
        if (targets.isEmpty()) {
            return;
        }
        // A one-element array lets the anonymous callbacks share one count. With three targets it
        // goes 3, 2, 1, 0, and only the last finished send shows the toast and closes the screen.
        final int[] pending = {targets.size()};
        for (final SortModel model : targets) {
            // A new message is built for each target rather than reusing one across conversations.
            TIMMessage message = new CustomMessage(CustomMessage.Type.TYPING, contactModel).getMessage();
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, model.getImid())
                    .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {
                            // A failed send shows the SDK's error text but still counts down, so
                            // the screen still closes once every send has answered.
                            ToastUtil.toastShortMessage(desc);
                            done();
                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            // Only successful sends are reported to the server, with the
                            // receiver's employee id as empid.
                            sendPosttoService(timMessage, model.getImid(), TIMConversationType.C2C, model.getEmployee());
                            done();
                        }

                        private void done() {
                            if (--pending[0] == 0) {
                                ToastUtil.toastShortMessage(ResourceCache.getInstance(context).getLocalizedString(R.string.share_success));
                                // The screen is closed only when context is an Activity; with any
                                // other context the toast is the only effect.
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        }
                    });
        }
    }
}
