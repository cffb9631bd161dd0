/*
 * Handles incoming Firebase Cloud Messaging messages. Every message first saves through
 * androidFile. A message with a notification part is then routed by its body text, which may open
 * an activity directly. It always ends with two notifications: id NOTIF_ID from sendNotification
 * and id 0, which opens messagesAct. Data-only messages stop after logging.
 */
package pocket.com.bn.general_class.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.qr.myqrwalletAct;
import pocket.com.bn.tapau.restaurant.ReadyPickup;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final int NOTIF_ID = 1;
    String amountStr, terminalStr, commandStr,midStr, merchantStr, flag;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "FROM" + remoteMessage.getFrom());
        // Runs for every message, before any payload check, and saves "123" through androidFile at
        // path fire.txt.
        androidFile file = new androidFile();
        file.setPath("fire.txt");
        file.save("123");

        // amountStr is filled only when the message has both a data payload and a notification
        // part.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data: " + remoteMessage.getData());
            System.out.println("=== message data:" + remoteMessage.getData());
            if (remoteMessage.getNotification() != null) {
                amountStr = remoteMessage.getNotification().getBody();
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message body: " + remoteMessage.getNotification().getBody());
            System.out.println("=== message body:" + remoteMessage.getNotification().getBody());
            System.out.println("=== message title:" + remoteMessage.getNotification().getTitle());
            commandStr = remoteMessage.getNotification().getBody();
            // The notification body acts as a command. Putting the constant first means a null
            // body matches neither case. "Missed Transaction" opens myqrwalletAct in a fresh task
            // with flag "fromnotification", and CLEAR_TASK drops the existing back stack. "Tapau
            // Order" opens ReadyPickup. NEW_TASK is needed because a Service has no activity task
            // of its own.
            if("Missed Transaction".equals(commandStr)) {
                flag = "fromnotification";
                Intent mIntent = new Intent(this , myqrwalletAct.class);
                mIntent.putExtra("flag", flag);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            } else if("Tapau Order".equals(commandStr)){
                Intent mIntent = new Intent(this , ReadyPickup.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }

            // Runs for every notification message, matched or not, so a routed command still
            // produces both notifications.
            sendNotification("aku calling");
            super.onMessageReceived(remoteMessage);
            Log.d("msg", "onMessageReceived: " + remoteMessage.getData().get("message"));
            Intent intent = new Intent(this, messagesAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT means the tap intent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default")
                    .setSmallIcon(R.drawable.pocketicon)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentTitle("Pocket Notification")
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // Id 0 differs from NOTIF_ID (1), so this notification shows alongside the one from
            // sendNotification instead of replacing it.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }


    // create notification.
    private void sendNotification(String messageBody) {
        // Tapping opens newFace with CLEAR_TOP, which clears any activities above an existing
        // newFace in the back stack.
        Intent intent = new Intent(this, newFace.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* requestCode */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.pocketicon)
                .setContentTitle("Pocket Notification")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(android.app.Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        // VISIBILITY_PUBLIC shows the full content on the lock screen; the setting only exists
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // On O and later the notification posted is mBuilder on the Default channel, with fixed
        // text and no content intent. messageBody and the newFace intent are shown only through
        // notificationBuilder, before O.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "Default")
                            .setSmallIcon(R.drawable.pocketicon)
                            .setContentTitle("Pocket Notification")
                            .setPriority(android.app.Notification.PRIORITY_LOW)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentText("Pocket Notification");
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(this);

            // NOTIF_ID is constant, so each call replaces the previous notification from this
            // method.
            notificationManager.notify(NOTIF_ID, mBuilder.build());
            System.out.println("=== here notification apa 1 ");
        } else {
            NotificationManagerCompat.from(this).notify(NOTIF_ID, notificationBuilder.build());
        }
    }

}
