/*
 * Full-screen alarm screen that can turn the screen on and show over the lock screen. It shows the
 * title and body passed as intent extras, loads a banner ad, loops a vibration pattern and plays
 * the alarm sound. The cancel button, leaving the foreground (onStop) and destruction all stop the
 * vibration and sound and finish every activity in the task affinity.
 */
package com.melledex.reminder.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melledex.reminder.R;

public class ALarmActivity extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayout lvtake,lvCancel;

    String title,body;
    TextView tv_title,tv_body;

    Vibrator mVibrator;
    MediaPlayer mp=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);









        // The same value is passed as both flags and mask, so exactly these three window flags are
        // switched on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Must run before the extras block, because it binds tv_title and tv_body, which that
        // block writes to.
        initToolbar();





        // Without extras, the text views keep whatever the layout sets.
        if (getIntent().getExtras() != null) {
            title= getIntent().getStringExtra("title");
            body =getIntent().getStringExtra("bodyNotificatation");

            Log.d("title",title);

            tv_title.setText(title);
            tv_body.setText(body);

        }


        // 700 ms delay, 700 ms on, repeated from index 0 until cancelled.
        long[] pattern = {700, 700};

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            mVibrator.vibrate(pattern, 0);
        }



        // The player isn't set to loop, so the sound plays once while the vibration keeps
        // repeating.
        mp = MediaPlayer.create(this, R.raw.alarm);
        mp.start();

        // Stops vibration and sound, then closes this activity and all activities below it that
        // share its affinity.
        lvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrator.cancel();
                mp.stop();
                ActivityCompat.finishAffinity(ALarmActivity.this);
            }
        });


    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Water & Sanitizer Reminder");
        lvtake=findViewById(R.id.lvtake);
        lvCancel=findViewById(R.id.lvCancel);

        tv_title=findViewById(R.id.tv_title);
        tv_body=findViewById(R.id.tv_body);

    }


    /**
     * Any move to the background ends the alarm for good, because the activity finishes instead of
     * waiting to be resumed.
     */
    @Override
    public void onStop() {
        super.onStop();
        mVibrator.cancel();

        mp.stop();
        finish();
        ActivityCompat.finishAffinity(ALarmActivity.this);
    }


    /**
     * The only place the MediaPlayer is released. onStop and the cancel button only stop it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mVibrator.cancel();
        mp.stop();
        mp.release();
        finish();
        ActivityCompat.finishAffinity(ALarmActivity.this);
    }
}
