// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.message.MessageInfoUtil: builds messages of each kind and reads received ones.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.File;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String message) {
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);
        timMessage.addElement(elem);
        MessageInfo info = selfMessage(timMessage, MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(message);
        return info;
    }

    /** An image message from a file path (app-added; the kit's own form takes a Uri). */
    public static MessageInfo buildImageMessagePath(String path, boolean appPhoto) {
        TIMMessage timMessage = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        timMessage.addElement(elem);
        MessageInfo info = selfMessage(timMessage, MessageInfo.MSG_TYPE_IMAGE);
        info.setDataPath(path);
        info.setExtra("[图片]");
        return info;
    }

    public static MessageInfo buildFileMessage(String path) {
        TIMMessage timMessage = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        elem.setFileName(new File(path).getName());
        timMessage.addElement(elem);
        MessageInfo info = selfMessage(timMessage, MessageInfo.MSG_TYPE_FILE);
        info.setDataPath(path);
        info.setExtra("[文件]");
        return info;
    }

    public static MessageInfo buildLocationMessage(double latitude, double longitude, String desc) {
        TIMMessage timMessage = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        elem.setDesc(desc);
        timMessage.addElement(elem);
        MessageInfo info = selfMessage(timMessage, MessageInfo.MSG_TYPE_LOCATION);
        info.setExtra("[位置]" + desc);
        return info;
    }

    public static MessageInfo buildCustomMessage(String data) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        timMessage.addElement(elem);
        MessageInfo info = selfMessage(timMessage, MessageInfo.MSG_TYPE_CUSTOM);
        info.setExtra("[自定义消息]");
        return info;
    }

    private static MessageInfo selfMessage(TIMMessage timMessage, int type) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(timMessage);
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis());
        return info;
    }

    public static MessageInfo TIMMessage2MessageInfo(TIMMessage timMessage, boolean isGroup) {
        if (timMessage == null || timMessage.getElementCount() == 0) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(timMessage);
        info.setGroup(isGroup);
        info.setFromUser(timMessage.getSender());
        info.setSelf(timMessage.isSelf());
        info.setMsgTime(timMessage.timestamp() * 1000);
        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
        TIMElem elem = timMessage.getElement(0);
        TIMElemType type = elem.getType();
        if (type == TIMElemType.Text) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(((TIMTextElem) elem).getText());
        } else if (type == TIMElemType.Image) {
            info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
            info.setDataPath(((TIMImageElem) elem).getPath());
            info.setExtra("[图片]");
        } else if (type == TIMElemType.File) {
            info.setMsgType(MessageInfo.MSG_TYPE_FILE);
            info.setDataPath(((TIMFileElem) elem).getPath());
            info.setExtra("[文件]");
        } else if (type == TIMElemType.Location) {
            info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
            info.setExtra("[位置]" + ((TIMLocationElem) elem).getDesc());
        } else if (type == TIMElemType.Custom) {
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra("[自定义消息]");
        } else if (type == TIMElemType.GroupTips) {
            info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
            info.setExtra("[群提示]");
        } else {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra("");
        }
        return info;
    }
}
