/*
 * Posts a high-priority notification for every broadcast this receiver gets. Its title comes from
 * the intent's "title" extra and its text is fixed. On Android O and later it first registers the
 * pocket_notification channel that the notification is built for.
 */
package pocket.com.bn.general_class.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import pocket.com.bn.R;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    /**
     * The intent must carry extras, because getExtras() returning null would throw here. A missing
     * "title" extra only leaves the notification without a title.
     */
    public void onReceive(Context context, Intent intent) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        System.out.println("=== here notifi ");

        Log.d("BroadcastReceiver::","BroadcastReceiver");
        String channelId = "pocket_notification";
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.pocketicon)
                        .setContentTitle(intent.getExtras().getString("title"))
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentText("Pocket Notification");
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not reset the user's settings for it, so
        // repeating this on every broadcast does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(
                    channelId, "Pocket Notification", NotificationManager.IMPORTANCE_HIGH));
        }
        // The fixed id 0 makes each new broadcast replace the previous notification instead of
        // stacking a new one.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
