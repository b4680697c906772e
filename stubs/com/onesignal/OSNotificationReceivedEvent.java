// Stand-in for com.onesignal.OSNotificationReceivedEvent of the OneSignal Android SDK 4.x (not served by the registry).
package com.onesignal;

public class OSNotificationReceivedEvent {

    private final OSNotification notification;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** The extension is done: the notification given (null for none) is displayed. */
    public void complete(OSNotification notification) {
        if (notification != null) OneSignal.displayed.add(notification);
    }
}
