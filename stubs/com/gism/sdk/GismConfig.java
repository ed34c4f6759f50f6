/*
 * newBuilder ignores its context; build returns the builder's single config object, not a copy.
 */
package com.gism.sdk;

import android.content.Context;

/**
 * Stand-in for UC Gism's configuration, which no registry serves.
 */
public class GismConfig {
    private String appId;
    private String appName;
    private String appChannel;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public String toString() {
        return "appID=" + appId + " appName=" + appName + " appChannel=" + appChannel;
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
