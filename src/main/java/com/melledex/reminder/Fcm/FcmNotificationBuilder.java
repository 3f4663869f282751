/*
 * Collects a title, message and device token through chained setters, then posts them to FCM as
 * one data message over HTTP. initialize() starts an empty builder, and each setter returns the
 * same builder so calls can be chained. send() reads the three fields only later, inside its own
 * background thread. The endpoint URL and server key are read from static fields of Conatant at
 * that moment, which is why PushTest can point them at a local server before calling send().
 */
package com.melledex.reminder.Fcm;

import android.util.Log;

import com.melledex.reminder.Util.Conatant;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class FcmNotificationBuilder {

    private static final String TAG = "FcmNotificationBuilder";

    private String title;
    private String message;
    private String firebaseToken;

    public static FcmNotificationBuilder initialize() {
        return new FcmNotificationBuilder();
    }

    public FcmNotificationBuilder title(String title) {
        this.title = title;
        return this;
    }

    public FcmNotificationBuilder message(String message) {
        this.message = message;
        return this;
    }

    public FcmNotificationBuilder firebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
        return this;
    }

    /**
     * Returns at once; the request, response reading and any failure all happen on the new thread,
     * so the caller never learns the outcome.
     */
    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Title and body go under "data" rather than "notification", giving a body
                    // shaped like {"to":"device-token","data":{"title":"Water","body":"Drink
                    // now"}}.
                    JSONObject data = new JSONObject();
                    data.put("title", title);
                    data.put("body", message);
                    JSONObject root = new JSONObject();
                    root.put("to", firebaseToken);
                    root.put("data", data);

                    HttpURLConnection connection = (HttpURLConnection) new URL(Conatant.FCM_SEND_URL).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization", "key=" + Conatant.FCM_SERVER_KEY);
                    OutputStream os = connection.getOutputStream();
                    os.write(root.toString().getBytes("UTF-8"));
                    os.close();

                    int code = connection.getResponseCode();
                    // HttpURLConnection throws from getInputStream for 4xx and 5xx codes, so error
                    // bodies must be read from getErrorStream instead.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    // The \A delimiter makes Scanner return the whole response as a single token;
                    // an empty body makes next() throw, which the catch below logs.
                    Log.d(TAG, "Response " + code + ": " + new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    // Network, JSON and encoding failures all end here and are only logged.
                    Log.e(TAG, "send failed", e);
                }
            }
        }).start();
    }
}
