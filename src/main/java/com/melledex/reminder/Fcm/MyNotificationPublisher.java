/*
 * Broadcast receiver for a reminder alarm. On each broadcast it reads the local time of day. Only
 * between 09:00:00 and 22:00:00, inclusive, it starts a repeating vibration and plays the reminder
 * sound, then stops both after four seconds.
 */
package com.melledex.reminder.Fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.melledex.reminder.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyNotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    /**
     * Formats only the time of day, for example 14:30:05 becomes "143005", which is the form
     * checktimings parses.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
    String currenttime;
    Vibrator mVibrator;
    MediaPlayer mp;
    @Override
    public void onReceive(Context context, Intent intent) {




        Log.e("ararm received","alerm received ");


        Date currentTime = new Date();
        currenttime = sdf.format(currentTime);
        Log.e("hour",""+currenttime);

        // The bounds are exclusive, so "085959" is rejected while "090000" and "220000" both pass.
        if(checktimings(currenttime,"085959","220001")){


            // The first value is the delay before vibrating and the second is the on time. Repeat
            // index 0 loops the pattern until cancel is called.
            long[] pattern = {500, 500};

            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
            } else {
                mVibrator.vibrate(pattern, 0);
            }



            mp = MediaPlayer.create(context, R.raw.reminder);
            mp.start();


            // The Handler binds to the looper of the thread running onReceive, normally the main
            // thread. The runnable stops the vibration and the sound through the receiver's fields
            // 4000 ms later.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            mVibrator.cancel();
                            mp.stop();
                            mp.release();


                        }
                    },
                    4000);




        }



    }
    /**
     * Parses all three strings with the same pattern, so they land on the same epoch day and only
     * the time of day is compared. Any parse failure returns false.
     */
    private boolean checktimings(String Timings, String from, String to) {

        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        try{
            Date d = sdf.parse(Timings);
            Date f = sdf.parse(from);
            Date t = sdf.parse(to);
            if(d.after(f) && d.before(t)){
                return true;
            }else {
                return false;
            }
        }catch (ParseException e){
            e.printStackTrace();

        }
        return false;
    }
}
