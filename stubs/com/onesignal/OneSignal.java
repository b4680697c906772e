// Stand-in for the OneSignal Android SDK 4.x (com.onesignal.OneSignal), which the registry does not serve.
// It keeps the tags and the external user id the app tells it, and hands a push given to it to the
// received-notification extension named in the manifest meta-data "com.onesignal.NotificationServiceExtension"
// and, when opened, to the handler set with setNotificationOpenedHandler.
// Not in the SDK: receiveNotification/openNotification (how a push is given to the stand-in),
// getSentTags/getExternalUserId (what it was told) and getDisplayed (the pushes the extension
// completed for display).
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OneSignal {

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static OSNotificationOpenedHandler openedHandler;
    private static final Map<String, String> tags = new LinkedHashMap<>();
    private static String externalUserId;
    static final List<OSNotification> displayed = new ArrayList<>();

    /**
     * Does nothing in this stub; in the SDK, this call starts its setup.
     */
    public static void initWithContext(Context context) {
    }

    /**
     * The id is dropped in this stub; the SDK needs it to register the device for pushes.
     */
    public static void setAppId(String newAppId) {
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /**
     * Kept only in this map in this stub; the SDK also sends each tag to its server.
     */
    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void deleteTag(String key) {
        tags.remove(key);
    }

    /**
     * Dropped in this stub, unlike the tags; the SDK links the email to the device on its server,
     * and logoutEmail undoes that.
     */
    public static void setEmail(String newEmail) {
    }

    public static void logoutEmail() {
    }

    public static void setExternalUserId(String newExternalUserId) {
        externalUserId = newExternalUserId;
    }

    public static void removeExternalUserId() {
        externalUserId = null;
    }

    // ---- the stand-in's own members ----

    /** A push arrives: the extension named in the manifest gets it, as the SDK does on a received push. */
    public static void receiveNotification(Context context, OSNotification notification) {
        OSRemoteNotificationReceivedHandler extension = extension(context);
        if (extension != null) {
            extension.remoteNotificationReceived(context, new OSNotificationReceivedEvent(notification));
        }
    }

    /** The user opens a push: the handler the app set gets it. */
    public static void openNotification(OSNotification notification) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenedResult(notification));
        }
    }

    public static Map<String, String> getSentTags() {
        return new LinkedHashMap<>(tags);
    }

    public static String getExternalUserId() {
        return externalUserId;
    }

    public static List<OSNotification> getDisplayed() {
        return new ArrayList<>(displayed);
    }

    private static OSRemoteNotificationReceivedHandler extension(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString("com.onesignal.NotificationServiceExtension");
            if (className == null) {
                return null;
            }
            return (OSRemoteNotificationReceivedHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("OneSignal notification extension could not be created", e);
        }
    }
}
