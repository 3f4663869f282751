/*
 * Turns each incoming Firebase data message into an on-screen alarm. The title and body are copied
 * from the payload into a new FcmNotification. That object goes to two paths: a task queued on the
 * main thread that opens ALarmActivity at once and then clears every notification this app has
 * shown, and a system notification whose tap opens the same activity. Because the main-thread task
 * is queued rather than run inline, it may run before or after sendNotification posts its
 * notification. Refreshed registration tokens are only logged.
 */
package com.melledex.reminder.Fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melledex.reminder.R;
import com.melledex.reminder.Util.ALarmActivity;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Replaced on every data message, so it holds only the most recent message's values.
     */
    FcmNotification fcmNotification;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> params = remoteMessage.getData();




            // One object per message is shared by the queued task and the notification, so both
            // show the same title and body.
            fcmNotification=new FcmNotification();
            fcmNotification.setBody(params.get("body"));
            fcmNotification.setTitle(params.get("title"));
            postToastMessage(fcmNotification);
            // These reads hit the same map as params, so they yield the same strings that were
            // stored in fcmNotification.
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("body");


            sendNotification(title,body,fcmNotification);


        }
    }

    /**
     * Called when the device gets a new registration token; the token is passed on only to be
     * written to the log.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
    private void sendRegistrationToServer(String token) {
        Log.e("token",token);
    }


    /**
     * Builds and shows a notification that uses the app's raw alarm sound. Tapping it opens
     * ALarmActivity with the title and body as extras.
     */
    private void sendNotification(String title, String body, FcmNotification fcmNotification_object) {
        Uri defaultSoundUri= Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/" + R.raw.alarm);
        Intent intent = new Intent(this, ALarmActivity.class);

        intent.putExtra("bodyNotificatation",fcmNotification_object.getBody());
        intent.putExtra("openactivity","openactivity");
        intent.putExtra("title",fcmNotification_object.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the whole flag set, so the intent ends up with only NEW_TASK and
        // CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A random request code makes each PendingIntent distinct, because extras alone don't tell
        // PendingIntents apart. FLAG_ONE_SHOT lets the intent fire only once.
        int requestCode = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode /*Request code*/, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same id the builder was given. Creating a channel that already exists
            // doesn't create a second one.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Opens ALarmActivity directly from the main thread, so the alarm screen appears without
     * waiting for the user to tap the notification.
     */
    private void postToastMessage(final FcmNotification fcmNotification) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                Log.e("Body1","Get: "+ fcmNotification.getBody());





                Intent newIntent = new Intent(MyFirebaseMessagingService.this, ALarmActivity.class);
                Log.d("title",fcmNotification.getTitle());
                newIntent.putExtra("bodyNotificatation",fcmNotification.getBody());
                newIntent.putExtra("title",fcmNotification.getTitle());
                newIntent.putExtra("openactivity","open");
                // NEW_TASK is required because the activity is started from a Service context, not
                // from an Activity.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // After the screen is launched, cancelAll removes every notification this app has
                // posted.
                startActivity(newIntent);


                ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();



            }
        });
    }





}
