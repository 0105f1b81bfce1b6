// Stand-in for the vendor push services' part in the device's system (Xiaomi, Meizu, Vivo, Oppo, Honor),
// shared by their SDK stand-ins: a notification message that the vendor delivers is shown in the status
// bar under the app's name and icon. Tapping it hands the message to the app's receiver (Xiaomi, Meizu,
// Vivo: their click callbacks), or opens the app URL that the push names (Oppo, Honor: their intent
// click action).
package standin.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class SystemNotification {

    private static final String CHANNEL_ID = "vendor_push";
    private static int nextId = 1;

    private SystemNotification() {
    }

    /** Shows the message; tapping it sends the broadcast to the app (the vendor's click callback). */
    public static void showClickingBack(Context context, String title, String text, Intent clickBroadcast) {
        int id = nextId++;
        show(context, id, title, text, PendingIntent.getBroadcast(context, id,
                clickBroadcast.setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
    }

    /** Shows the message; tapping it opens the app URL in the app, as an intent click action does. */
    public static void showOpening(Context context, String title, String text, String appUrl) {
        int id = nextId++;
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show(context, id, title, text, PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE));
    }

    private static void show(Context context, int id, String title, String text, PendingIntent onTap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_HIGH));
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        manager.notify(CHANNEL_ID, id, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(onTap)
                .setAutoCancel(true)
                .build());
    }
}
