// Stand-in for com.onesignal.OSNotificationOpenedResult of the OneSignal Android SDK 4.x (not served by the registry).
package com.onesignal;

public class OSNotificationOpenedResult {

    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
