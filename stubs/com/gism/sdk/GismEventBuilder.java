/*
 * Each call returns a new builder; only onCustomEvent leaves the action null.
 */
package com.gism.sdk;

import com.gism.sdk.event.CustomGismEvent;

/**
 * Stand-in for UC Gism's event builders, which no registry serves.
 */
public class GismEventBuilder {
    public static CustomGismEvent.Builder onRegisterEvent() {
        return new CustomGismEvent.Builder().action("register");
    }

    public static CustomGismEvent.Builder onCustomEvent() {
        return new CustomGismEvent.Builder();
    }

    public static CustomGismEvent.Builder onPayEvent() {
        return new CustomGismEvent.Builder().action("pay");
    }

    public static CustomGismEvent.Builder onUpgradeEvent() {
        return new CustomGismEvent.Builder().action("upgrade");
    }
}
