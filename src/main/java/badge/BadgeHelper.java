/*
 * Sends the count with this package's name and its launch activity class, which a launcher uses to
 * match the badge to its icon.
 */
package badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the unread count on the launcher icon, through the badge broadcast that launchers listen
 * for.
 */
public class BadgeHelper
{
    public static void setBadgeCount(Context context, int count)
    {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app without a launcher activity gets a null launch intent, and an empty class name is
        // sent.
        ComponentName component = launch != null ? launch.getComponent() : null;

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component != null ? component.getClassName() : "");
        // Launchers that don't handle this action ignore it, and the call reports no result either
        // way.
        context.sendBroadcast(intent);
    }
}
