/*
 * Stand-in for the OneSignal push SDK's state (see OneSignal.java): no user id or push token
 * (null), as the SDK answers before the device registers.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {
    public SubscriptionState getSubscriptionStatus() {
        return new SubscriptionState();
    }

    public static class SubscriptionState {
        public String getUserId() {
            return null;
        }

        public String getPushToken() {
            return null;
        }
    }
}
