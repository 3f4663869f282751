/*
 * Calls the two reminder receivers directly and checks their behaviour by time of day. At noon,
 * each must vibrate and play a sound that stops after four seconds of main-looper time. At 23:00,
 * neither may vibrate or even create a player. The hour is set by replacing the default time zone,
 * which tearDown restores after each test.
 */
package com.melledex.reminder.Fcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final TimeZone zone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent intent = new Intent();

    @Before
    public void setUp() {
        // MediaInfo(4000, 0) reports every data source as 4000 ms long with no preparation delay;
        // without a provider the shadow MediaPlayer rejects the receivers' sound source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // picks a fixed-offset default zone in which now reads as hour:00
    private static void nowAt(int hour) {
        // offset is the shift from the current UTC time of day to hour:00, taken modulo one day.
        // For example, at 09:20 UTC with hour 12 it is 2h40m.
        long offset = Math.floorMod(TimeUnit.HOURS.toMillis(hour) - System.currentTimeMillis(), DAY);
        // Offsets above half a day become negative, e.g. 20h turns into -4h, so the value stays
        // within ±12h and fits the int the zone takes.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private void ringsForFourSeconds(BroadcastReceiver receiver, Supplier<MediaPlayer> mp) {
        receiver.onReceive(context, intent);
        assertTrue(vibrating());
        assertTrue(mp.get().isPlaying());

        // Advances the main looper's clock by four seconds, matching the 4000 ms media length,
        // after which vibration and playback must both have stopped.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(vibrating());
        assertFalse(mp.get().isPlaying());
    }

    @Test
    public void sanitizerReminderRingsForFourSecondsAtNoon() {
        nowAt(12);
        MyNotificationPublisher receiver = new MyNotificationPublisher();
        // mp is fetched through a Supplier because it is only known after onReceive; it stays null
        // when nothing rings, as the night test shows.
        ringsForFourSeconds(receiver, () -> receiver.mp);
    }

    @Test
    public void waterReminderRingsForFourSecondsAtNoon() {
        FirebaseApp.initializeApp(context);
        nowAt(12);
        MyNotificationPublisher_Water receiver = new MyNotificationPublisher_Water();
        ringsForFourSeconds(receiver, () -> receiver.mp);
    }

    @Test
    public void neitherReminderRingsAtNight() {
        nowAt(23);
        MyNotificationPublisher sanitizer = new MyNotificationPublisher();
        MyNotificationPublisher_Water water = new MyNotificationPublisher_Water();
        sanitizer.onReceive(context, intent);
        water.onReceive(context, intent);
        assertFalse(vibrating());
        // A null mp shows that no player was created at all, not merely that one was stopped.
        assertNull(sanitizer.mp);
        assertNull(water.mp);
    }
}
