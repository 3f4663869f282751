/*
 * Robolectric tests for the push path. A fresh service instance is built for each test and
 * receives messages and new tokens directly. The first test checks that a message without data
 * posts nothing and starts nothing. A message with a title and body must post a notification on
 * the default channel whose tap opens ALarmActivity, and must also start that activity with the
 * text as extras. The last test runs FcmNotificationBuilder against a local FCM-like server that
 * runs as a separate Java process.
 */
package com.melledex.reminder.Fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.melledex.reminder.R;
import com.melledex.reminder.Util.ALarmActivity;
import com.melledex.reminder.Util.Conatant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @Test
    public void aPushPostsTheNotificationAndOpensTheAlarmScreen() {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage.Builder("123456789012@fcm.googleapis.com").build());
        // Idling the main looper lets any posted work run first, so the zero and null checks also
        // cover effects that happen after a delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notificationManager).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        service.onMessageReceived(new RemoteMessage.Builder("123456789012@fcm.googleapis.com")
                .addData("title", "Water").addData("body", "Drink now").build());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(ALarmActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The started activity is checked only after the looper is idled, while the notification
        // above is read straight away.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ALarmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Water", started.getStringExtra("title"));
        // The body extra key is spelled bodyNotificatation, the same key ALarmActivityTest
        // supplies.
        assertEquals("Drink now", started.getStringExtra("bodyNotificatation"));
    }

    @Test
    public void aNewTokenIsLogged() {
        service.onNewToken("device-token");
        // The token must be the first log entry under the tag "token".
        assertEquals("device-token", ShadowLog.getLogsForTag("token").get(0).msg);
    }

    @Test
    public void sendDeliversThePushToFcm() throws Exception {
        // Port argument 0 lets the OS pick a free port, and the server prints the chosen one on
        // its first output line.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FcmServer.java", "0").start();
        try {
            BufferedReader printed = new BufferedReader(new InputStreamReader(server.getInputStream()));
            Conatant.FCM_SEND_URL = "http://localhost:" + printed.readLine().replaceAll("\\D", "") + "/fcm/send";
            Conatant.FCM_SERVER_KEY = "server-key";

            FcmNotificationBuilder.initialize().title("Water").message("Drink now")
                    .firebaseToken("device-token").send();

            // send() posts on its own thread, so this blocking readLine simply waits for the
            // server to print what it received, in FcmServer's "to … data … Authorization …"
            // format.
            assertEquals("to device-token data {\"title\":\"Water\",\"body\":\"Drink now\"}"
                    + " Authorization key=server-key", printed.readLine());
        } finally {
            // Kills the server process even when an assertion above fails.
            server.destroy();
        }
    }
}
