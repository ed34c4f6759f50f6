/*
 * Holds one third-party channel's reporting parameters as plain fields with getters and setters.
 * No method checks or converts a value.
 */
package com.lorvetor.sdk.third.bean;

/**
 * 第三方渠道统计参数
 */
public class ReporterInfo {
    private String appId;
    private String appKey;
    private int isUpload;
    private int type;
    private String channelName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String toString() {
        // The text lists fields as channelName, type, appId, appKey, isUpload, which is not
        // declaration order. Null strings print as "null", and appKey appears in full.
        return "ReporterInfo{channelName=" + channelName + ", type=" + type + ", appId=" + appId
                + ", appKey=" + appKey + ", isUpload=" + isUpload + "}";
    }
}
