/*
 * toString lists values in insertion order. isRegisterSuccess and isPaySuccess share the key
 * success, so the later call wins.
 */
package com.gism.sdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for UC Gism's events, which no registry serves: one event kind, an action with its
 * key/values, built by one builder that holds every setter the reporters call.
 */
public class CustomGismEvent {
    private final String action;
    private final Map<String, Object> values;

    private CustomGismEvent(String action, Map<String, Object> values) {
        this.action = action;
        this.values = values;
    }

    @Override
    public String toString() {
        return action + " " + values;
    }

    public static class Builder {
        private String action;
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder putKeyValue(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder isRegisterSuccess(boolean success) {
            return putKeyValue("success", success);
        }

        public Builder registerType(String type) {
            return putKeyValue("type", type);
        }

        public Builder isPaySuccess(boolean success) {
            return putKeyValue("success", success);
        }

        public Builder payAmount(int amount) {
            return putKeyValue("amount", amount);
        }

        public Builder contentNum(int num) {
            return putKeyValue("num", num);
        }

        public Builder moneyType(String type) {
            return putKeyValue("moneyType", type);
        }

        public Builder level(int level) {
            return putKeyValue("level", level);
        }

        public CustomGismEvent build() {
            return new CustomGismEvent(action, values);
        }
    }
}
