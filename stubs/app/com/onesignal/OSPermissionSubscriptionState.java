/*
 * Stand-in for the OneSignal push SDK's state (see OneSignal.java): push permission not enabled,
 * not subscribed, and user id and push token empty, never null.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {
    public PermissionState getPermissionStatus() {
        return new PermissionState();
    }

    public SubscriptionState getSubscriptionStatus() {
        return new SubscriptionState();
    }

    public static class PermissionState {
        public boolean getEnabled() {
            return false;
        }
    }

    public static class SubscriptionState {
        public boolean getSubscribed() {
            return false;
        }

        public boolean getUserSubscriptionSetting() {
            return false;
        }

        public String getUserId() {
            return "";
        }

        public String getPushToken() {
            return "";
        }
    }
}
