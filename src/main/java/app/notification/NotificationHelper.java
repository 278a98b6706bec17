/*
 * Creates notification channels from API 26 on, tells whether one exists, and posts notifications
 * that open a given activity when tapped. All three methods are static and share no state.
 */
package app.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import io.obsavel.R;

/** Notification channels and notifications that open one of the app's screens when tapped. */
public class NotificationHelper {

    /** Channels exist from API 26 on; before that every channel counts as present. */
    public static boolean hasChannel(Context context, String id) {
        // Short-circuits below API 26, so getNotificationChannel, which exists only from then on,
        // is never called there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getSystemService(NotificationManager.class).getNotificationChannel(id) != null;
    }

    /**
     * Below API 26 this does nothing, which matches hasChannel reporting every channel as present
     * there. The channel gets default importance.
     */
    public static void createChannel(Context context, String id, String name, String description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** Posts a new notification each call; a tap opens the given activity. */
    public static void showNotification(Context context, String channelId, String title, String body,
                                        Class<? extends Activity> activityClass) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification for the same activity
        // class share one PendingIntent, since the intents carry no extras to tell them apart.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                new Intent(context, activityClass), PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped. Its id is the current time
        // truncated to an int, so two calls in the same millisecond share an id and the second
        // replaces the first.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(intent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify((int) System.currentTimeMillis(), builder.build());
    }
}
