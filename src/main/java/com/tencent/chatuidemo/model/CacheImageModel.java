/*
 * Holds one image of the viewer: two cache ids (lagerId and normalId), a local data path and the
 * TIMImage it came from, each set and read as is. Nothing is filled at construction, so all start
 * null.
 */
package com.tencent.chatuidemo.model;

import com.tencent.imsdk.TIMImage;

/**
 * 图片浏览中的一张图片：原图和缩略图的缓存id、本地路径和下载用的图片
 */
public class CacheImageModel {

    private String lagerId;
    private String normalId;
    private String datapath;
    private TIMImage image;

    public String getLagerId() {
        return lagerId;
    }

    public void setLagerId(String lagerId) {
        this.lagerId = lagerId;
    }

    public String getNormalId() {
        return normalId;
    }

    public void setNormalId(String normalId) {
        this.normalId = normalId;
    }

    public String getDatapath() {
        return datapath;
    }

    public void setDatapath(String datapath) {
        this.datapath = datapath;
    }

    public TIMImage getImage() {
        return image;
    }

    public void setImage(TIMImage image) {
        this.image = image;
    }
}
