/*
 * Receives Firebase Cloud Messaging events and turns each notification payload into a system
 * notification that opens HomeActivity. onMessageReceived passes the notification part together
 * with the data map to sendNotification. That method builds the notification, may download a large
 * picture named by the data key "picture", creates the channel on newer Android versions and posts
 * under a fixed ID. onNewToken only requests the current token again and logs whether that
 * succeeded.
 */
package com.lanbetec.photoviwer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lanbetec.photoviwer.Activity.HomeActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class MyFirebaseService  extends FirebaseMessagingService {

    private static final String CHANNEL_NAME = "com.lanbetec.photoviwerFCM";
    /**
     * Used by both the builder and the channel created in sendNotification; on Android 8.0 and
     * later the two must match for the notification to appear.
     */
    private static final String CHANNEL_NAME_ID = "com.lanbetec.photoviwerFCM_ID";
    private static final String CHANNEL_DESC = "com.lanbetec.photoviwerFirebase Cloud Messaging";



    private int numMessages = 0;
    /**
     * Data-map key whose value is the URL of the image shown as the big picture.
     */
    public static final String FCM_PARAM = "picture";


    @Override
    public void onNewToken(@NonNull String s) {
        // Requests the current token asynchronously; the listener logs only success or failure,
        // never the token value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e("Tag", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        Log.e("Tag", "FCM registration token received");
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        String from = remoteMessage.getFrom();
        Log.d("FROM", from);
        // sendNotification reads title and body from the notification payload, so a data-only
        // message, which carries none, posts nothing.
        if (notification != null) {
            sendNotification(notification, data);
        }

    }


    private void sendNotification(RemoteMessage.Notification messageBody, Map<String,String> data) {
        Intent intent = new Intent(this, HomeActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, all notifications share one PendingIntent
        // to HomeActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On Android 8.0 and later the channel's light and vibration settings apply, so the
        // builder's setLights and setDefaults matter only on older versions.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_NAME_ID)

                .setContentTitle(messageBody.getTitle())
                .setContentText(messageBody.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo))
                .setColor(getResources().getColor(R.color.white))
                .setLights(Color.WHITE, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.my_small_icon);

        try {
            // The picture is fetched synchronously on the calling thread before posting; an absent
            // or empty value skips it, and an IOException leaves a plain notification.
            String picture = data.get(FCM_PARAM);
            if (picture != null && !"".equals(picture)) {
                URL url = new URL(picture);
                Bitmap bigPicture = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                notificationBuilder.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)
                                .setSummaryText(messageBody.getBody()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0; creating one again with an existing ID does not
        // change its importance, lights or vibration, so edits below take effect only under a new
        // ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel indexChannel = new NotificationChannel(CHANNEL_NAME_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            indexChannel.setDescription(CHANNEL_DESC);
            indexChannel.setShowBadge(true);
            indexChannel.canShowBadge();
            indexChannel.enableLights(true);
            indexChannel.setLightColor(Color.RED);
            indexChannel.enableVibration(true);
            // Alternates off and on durations in milliseconds: wait 100, vibrate 200, wait 300,
            // vibrate 400, wait 500.
            indexChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(indexChannel);
        }

        // Every message uses ID 0, so each new notification replaces the one before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
