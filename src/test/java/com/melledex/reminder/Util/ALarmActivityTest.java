/*
 * Robolectric tests for ALarmActivity. Launched with title and body extras, it must show them, set
 * the action bar title, start loading an ad, and start vibration and sound. Tapping the cancel
 * view must stop both and finish the activity. Launched with no extras, it shows empty text but
 * still rings, and pausing and stopping it silences it.
 */
package com.melledex.reminder.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.google.android.gms.ads.AdView;
import com.melledex.reminder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ALarmActivityTest {

    @Before
    public void setUp() {
        // Reports each sound source as 4000 ms long with no prepare delay, so the shadow player
        // accepts it and can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void showsThePushAndCancelStopsTheAlarm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALarmActivity.class)
                .putExtra("title", "Water").putExtra("bodyNotificatation", "Drink now");
        ALarmActivity activity = Robolectric.buildActivity(ALarmActivity.class, intent).setup().get();

        assertEquals("Water", activity.tv_title.getText().toString());
        assertEquals("Drink now", activity.tv_body.getText().toString());
        assertEquals("Water & Sanitizer Reminder", activity.getSupportActionBar().getTitle().toString());
        // Only checks that an ad request was started during setup.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        assertTrue(vibrating());
        assertTrue(activity.mp.isPlaying());

        activity.lvCancel.performClick();
        assertFalse(vibrating());
        assertFalse(activity.mp.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithoutExtrasAndLeavingStopsTheAlarm() {
        ActivityController<ALarmActivity> controller = Robolectric.buildActivity(ALarmActivity.class).setup();
        ALarmActivity activity = controller.get();
        // A missing title extra shows as empty text, not as "null".
        assertEquals("", activity.tv_title.getText().toString());
        assertTrue(activity.mp.isPlaying());

        // Pause then stop follows the lifecycle of leaving the screen; vibration and sound must
        // both end there, with no cancel tap.
        controller.pause().stop();
        assertFalse(vibrating());
        assertFalse(activity.mp.isPlaying());
    }
}
