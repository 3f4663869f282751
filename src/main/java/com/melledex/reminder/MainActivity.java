/*
 * Shows two switches that turn the hourly water and sanitizer reminders on or off. onCreate
 * restores each switch from the "1"/"0" flags kept by SessionManager and only then attaches the
 * listener, so restoring a saved state does not schedule or cancel any alarm. Each later toggle
 * saves the new flag and then schedules or cancels a repeating alarm that broadcasts to that
 * reminder's receiver class.
 */
package com.melledex.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.melledex.reminder.Fcm.MyNotificationPublisher;
import com.melledex.reminder.Fcm.MyNotificationPublisher_Water;
import com.melledex.reminder.Util.SessionManager;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    SessionManager sessionManager;
    Switch sw_water, sw_sanitizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sessionManager = new SessionManager(this);
        HashMap<String, String> status = sessionManager.getstatus();

        sw_water = findViewById(R.id.sw_water);
        sw_sanitizer = findViewById(R.id.sw_sanitizer);
        // A missing flag, or any value other than "1", leaves the switch off.
        sw_water.setChecked("1".equals(status.get(SessionManager.KEY_WATER_REMINDERSTATUS)));
        sw_sanitizer.setChecked("1".equals(status.get(SessionManager.KEY_SANITIZER_REMINDERSTATUS)));
        sw_water.setOnCheckedChangeListener(this);
        sw_sanitizer.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String status = isChecked ? "1" : "0";
        // Any button other than sw_water is treated as the sanitizer switch.
        if (buttonView == sw_water) {
            sessionManager.waterstatus(status);
            setReminder(MyNotificationPublisher_Water.class, isChecked);
        } else {
            sessionManager.sanitizerstatus(status);
            setReminder(MyNotificationPublisher.class, isChecked);
        }
    }

    private void setReminder(Class<?> receiver, boolean on) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Both reminders use request code 0, but their Intents name different receiver classes, so
        // they get separate PendingIntents. Building the same one again when switching off is what
        // lets cancel() find the matching alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, receiver), 0);
        if (on) {
            // The first alarm fires one hour from now and then every hour after that; RTC_WAKEUP
            // wakes the device if it is asleep.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                    AlarmManager.INTERVAL_HOUR, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
