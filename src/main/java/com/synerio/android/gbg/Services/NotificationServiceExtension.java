/*
 * Reacts to each incoming OneSignal notification before display. When the payload carries a
 * "count", it stores that value as the unread count, sets the launcher badge and signals
 * UPDATE_UNREAD_COUNT. Every notification then triggers both conversation refresh signals.
 */
package com.synerio.android.gbg.Services;

import android.content.Context;

import app.EventBus;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONException;

import badge.BadgeHelper;

import common.Prefs;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();
        if (notification.getAdditionalData() != null) {
            if (notification.getAdditionalData().has("count")) {
                try {
                    // If the value cannot be read as an int, the stored count and badge stay
                    // unchanged, but UPDATE_UNREAD_COUNT is still posted after the catch.
                    int unreadCount = notification.getAdditionalData().getInt("count");
                    Prefs.putInt(context, "UNREAD_COUNT", unreadCount);
                    BadgeHelper.setBadgeCount(context, unreadCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getInstance().postSignal("UPDATE_UNREAD_COUNT");
            }
        }
        // These signals go out for every notification, with or without additional data.
        EventBus.getInstance().postSignal("REFRESH_CONVERSATIONS");
        EventBus.getInstance().postSignal("REFRESH_CONVERSATION");
        // Hands the notification back for display; until then the SDK holds it.
        notificationReceivedEvent.complete(notification);
    }
}
