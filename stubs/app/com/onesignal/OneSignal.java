/*
 * Stand-in for the OneSignal push SDK, which is not served here and needs OneSignal's own servers.
 * It answers as a device that is not registered for push.
 */
package com.onesignal;

public class OneSignal {
    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState();
    }
}
