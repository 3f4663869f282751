/*
 * Robolectric tests that toggle MainActivity's switches. They check the stored "1"/"0" flags, read
 * back through a fresh SessionManager, and the alarms held by the shadow AlarmManager. Each
 * scheduled alarm must repeat hourly and is identified by the receiver class its PendingIntent
 * targets. The second test builds a new activity to confirm that switch states are restored from
 * the stored flags.
 */
package com.melledex.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.melledex.reminder.Fcm.MyNotificationPublisher;
import com.melledex.reminder.Fcm.MyNotificationPublisher_Water;
import com.melledex.reminder.Util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs the activity through onCreate, so the switch listeners are already attached
     * when the tests toggle them.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private List<String> hourlyAlarms() {
        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
            // The component of the saved intent names the receiver class that the alarm broadcasts
            // to.
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return receivers;
    }

    private String status(String key) {
        return new SessionManager(activity).getstatus().get(key);
    }

    @Test
    public void switchingARemindersStoresItsStatusAndSetsItsHourlyAlarm() {
        activity.sw_water.setChecked(true);
        assertEquals("1", status(SessionManager.KEY_WATER_REMINDERSTATUS));
        assertEquals(Arrays.asList(MyNotificationPublisher_Water.class.getName()), hourlyAlarms());

        activity.sw_sanitizer.setChecked(true);
        assertEquals("1", status(SessionManager.KEY_SANITIZER_REMINDERSTATUS));
        // Two alarms exist, not one replacing the other, because the two PendingIntents differ by
        // their receiver component.
        assertEquals(2, hourlyAlarms().size());

        activity.sw_water.setChecked(false);
        assertEquals("0", status(SessionManager.KEY_WATER_REMINDERSTATUS));
        // Switching water off removes only its own alarm, leaving the sanitizer alarm in place.
        assertEquals(Arrays.asList(MyNotificationPublisher.class.getName()), hourlyAlarms());

        activity.sw_sanitizer.setChecked(false);
        assertEquals("0", status(SessionManager.KEY_SANITIZER_REMINDERSTATUS));
        assertTrue(hourlyAlarms().isEmpty());
    }

    @Test
    public void aNewStartShowsTheRemindersAsTheyWereLeft() {
        activity.sw_water.setChecked(true);

        // App storage persists within one test, so the new activity reads the flag just saved; the
        // sanitizer flag was never set, so its switch stays off.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.sw_water.isChecked());
        assertFalse(again.sw_sanitizer.isChecked());
    }
}
