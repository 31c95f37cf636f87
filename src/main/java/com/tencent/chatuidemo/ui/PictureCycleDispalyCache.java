/*
 * Process-wide holder of the image messages from the latest chat list. Each call to
 * cacheImageMessageList rebuilds it from scratch. PictureCycleDisplayActivity copies the list when
 * it opens and pages through it.
 */
package com.tencent.chatuidemo.ui;

import com.tencent.chatuidemo.model.CacheImageModel;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览前缓存当前聊天里的全部图片
 */
public class PictureCycleDispalyCache {

    private static PictureCycleDispalyCache instance;
    /**
     * Owned by the single instance and returned without copying, so a later rebuild changes what
     * earlier callers of getImageList see.
     */
    private final List<CacheImageModel> imageList = new ArrayList<>();

    public static synchronized PictureCycleDispalyCache getInstance() {
        if (instance == null) {
            instance = new PictureCycleDispalyCache();
        }
        return instance;
    }

    private PictureCycleDispalyCache() {
    }

    /**
     * Keeps the image messages of the list, in order, for the picture viewer.
     */
    public void cacheImageMessageList(List<MessageInfo> messages) {
        // Cleared first, so a null or empty list leaves the cache empty rather than stale.
        imageList.clear();
        if (messages == null) {
            return;
        }
        for (MessageInfo info : messages) {
            if (info == null || info.getTIMMessage() == null || info.getTIMMessage().getElementCount() == 0) {
                continue;
            }
            // Only the first element is checked, so a message whose image is not element 0 is
            // skipped.
            TIMElem elem = info.getTIMMessage().getElement(0);
            if (elem.getType() != TIMElemType.Image) {
                continue;
            }
            CacheImageModel model = new CacheImageModel();
            model.setDatapath(info.getDataPath());
            // Original supplies lagerId and the image object, and Thumb supplies normalId. Other
            // image types are ignored, so a model can lack either id.
            for (TIMImage image : ((TIMImageElem) elem).getImageList()) {
                if (image.getType() == TIMImageType.Original) {
                    model.setLagerId(image.getUuid());
                    model.setImage(image);
                } else if (image.getType() == TIMImageType.Thumb) {
                    model.setNormalId(image.getUuid());
                }
            }
            imageList.add(model);
        }
    }

    public List<CacheImageModel> getImageList() {
        return imageList;
    }
}
