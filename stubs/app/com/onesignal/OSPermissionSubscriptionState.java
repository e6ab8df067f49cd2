/*
 * Stand-in for the OneSignal push SDK's state (see OneSignal.java): push permission not enabled,
 * not subscribed, and no user id or push token (null), as the SDK answers before the device registers.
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
            return null;
        }

        public String getPushToken() {
            return null;
        }
    }
}
