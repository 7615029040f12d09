/*
 * Runs a timed two-sided conversation. Each side's start button begins or ends its own talking
 * turn, and the p1Active and p2Active checks in both start handlers allow only one turn at a time.
 * While a turn runs, updateTimerThread reposts itself on customHandler and shows the total elapsed
 * time; stopping a turn adds its length to the shared total and to that side's own time. The
 * finish dialog saves names, image ids, counts, per-side times and the date through
 * DataBaseHelper.insertArg, and the restart dialog zeroes every counter and timer.
 */
package stark.talk2me.Screens;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stark.talk2me.Helpers.DataBaseHelper;
import stark.talk2me.R;

public class ArguingScreen extends AppCompatActivity {


    private ImageView ivAnimal1, ivAnimal2;
    private TextView timerValue,status1,status2;
    private ImageButton startButtonP1, interButtonP1, quesButtonP1,
            startButtonP2, interButtonP2, quesButtonP2,submitButton,restartButton;
    /**
     * Uptime in milliseconds when the current turn began; it is reset on every start, so each turn
     * is measured on its own.
     */
    private long startTime = 0L;


    /**
     * Created with the activity on its thread, so updateTimerThread runs there and may update
     * views directly.
     */
    private Handler customHandler = new Handler();
    /**
     * Length of the running turn, refreshed by each tick; after a stop it keeps the last measured
     * value until the next start or a restart.
     */
    long timeInMilliseconds = 0L;
    /**
     * Sum of all finished turns in the session, grown by the stop handlers.
     */
    long timeSwapBuff = 0L;
    /**
     * Finished turns plus the running one; the finish dialog treats zero here as no conversation.
     */
    long updatedTime = 0L;

    private int animImg1, animImg2;
    private String animName1, animName2;
    /**
     * At most one of these is true at a time, because a start click does nothing while the other
     * side is talking.
     */
    private boolean p1Active, p2Active;
    /**
     * Question and interruption click counts per side, plus each side's talking time in
     * milliseconds held as an int.
     */
    private int questP1, interP1,timeP1, questP2, interP2,timeP2;
    private String formattedDate;
    private Context con;
    /**
     * Reassigned to the views of whichever dialog was opened last.
     */
    private TextView yes,no,dialogMsg;
    private DataBaseHelper db;
    private MediaPlayer mp, mp2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_arguing);
        Bundle extras = getIntent().getExtras();
        con = this;

        // mp plays on question clicks and mp2 on interruption clicks; both are released in
        // onDestroy.
        mp = MediaPlayer.create(this,R.raw.sound);
        mp2 = MediaPlayer.create(this,R.raw.sound2);

        db = new DataBaseHelper( this);

        //Assign views to variables
        ivAnimal1 = findViewById(R.id.iv_anim1);
        ivAnimal2 = findViewById(R.id.iv_anim2);
        timerValue = findViewById(R.id.argTime);
        status1 = findViewById(R.id.tv_anim1);
        status2 = findViewById(R.id.tv_anim2);
        startButtonP1 = findViewById(R.id.btnStartP1);
        interButtonP1 = findViewById(R.id.btnInterP1);
        quesButtonP1 = findViewById(R.id.btnQuesP1);
        startButtonP2 = findViewById(R.id.btnStartP2);
        interButtonP2 = findViewById(R.id.btnInterP2);
        quesButtonP2 = findViewById(R.id.btnQuesP2);
        submitButton = findViewById(R.id.btnSubmit);
        restartButton = findViewById(R.id.btnRestart);


        //initial values
        p1Active = false;
        p2Active = false;
        interP1 = 0;
        interP2 = 0;
        questP1 = 0;
        questP2 = 0;
        timeP1 = 0;
        timeP2 = 0;
        status1.setText("Press start");
        status2.setText("Press start");

        //Get animal names and image-id's from bundle
        animName1 = extras.getString("animalName1");
        animName2 = extras.getString("animalName2");
        animImg1 = extras.getInt("animalImg1");
        animImg2 = extras.getInt("animalImg2");

        //Get todays date
        Calendar c = Calendar.getInstance();
        // Day-month-year in the default locale, taken when the screen opens rather than when the
        // record is saved.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        formattedDate = df.format(c.getTime());

        //Start Button Listeners
        startButtonP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start: only when nobody is talking. Resetting startTime and posting the runnable
                // makes the display continue from timeSwapBuff instead of from zero.
                if (!p1Active && !p2Active) {
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                    p1Active = true;
                    status1.setText("Now Talking");
                    status2.setText("Now Listening");
                    startButtonP1.setImageResource(R.drawable.btn_stop);
                    startButtonP2.setImageResource(R.drawable.btn_startnonactive);
                    interButtonP2.setImageResource(R.drawable.btn_disactive);
                    quesButtonP2.setImageResource(R.drawable.btn_questionactive);
                    interButtonP1.setImageResource(R.drawable.btn_disactive);
                    quesButtonP1.setImageResource(R.drawable.btn_questionactive);
                    submitButton.setImageResource(R.drawable.btn_finishnonactive);
                    restartButton.setImageResource(R.drawable.btn_restartnonactive);
                }else if(p1Active && !p2Active){
                    timeSwapBuff += timeInMilliseconds;
                    timeP1 += timeInMilliseconds;
                    // Removing the pending tick freezes the display at the total so far.
                    customHandler.removeCallbacks(updateTimerThread);
                    p1Active =false;
                    status1.setText("Press start");
                    status2.setText("Press start");
                    startButtonP1.setImageResource(R.drawable.btn_start);
                    startButtonP2.setImageResource(R.drawable.btn_start);
                    interButtonP2.setImageResource(R.drawable.btn_disnonactive);
                    quesButtonP2.setImageResource(R.drawable.btn_questionnonactive);
                    interButtonP1.setImageResource(R.drawable.btn_disnonactive);
                    quesButtonP1.setImageResource(R.drawable.btn_questionnonactive);
                    submitButton.setImageResource(R.drawable.btn_finish);
                    restartButton.setImageResource(R.drawable.btn_restart);
                }
            }
        });

        // Same logic as the first side's handler with the two sides swapped, so either side can
        // open the session.
        startButtonP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!p1Active && !p2Active) {
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                    p2Active = true;
                    status2.setText("Now Talking");
                    status1.setText("Now Listening");
                    startButtonP2.setImageResource(R.drawable.btn_stop);
                    startButtonP1.setImageResource(R.drawable.btn_startnonactive);
                    interButtonP1.setImageResource(R.drawable.btn_disactive);
                    quesButtonP1.setImageResource(R.drawable.btn_questionactive);
                    interButtonP2.setImageResource(R.drawable.btn_disactive);
                    quesButtonP2.setImageResource(R.drawable.btn_questionactive);
                    submitButton.setImageResource(R.drawable.btn_finishnonactive);
                    restartButton.setImageResource(R.drawable.btn_restartnonactive);
                }else if(p2Active && !p1Active){
                    timeSwapBuff += timeInMilliseconds;
                    timeP2 += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    p2Active =false;
                    status1.setText("Press start");
                    status2.setText("Press start");
                    startButtonP2.setImageResource(R.drawable.btn_start);
                    startButtonP1.setImageResource(R.drawable.btn_start);
                    interButtonP1.setImageResource(R.drawable.btn_disnonactive);
                    quesButtonP1.setImageResource(R.drawable.btn_questionnonactive);
                    interButtonP2.setImageResource(R.drawable.btn_disnonactive);
                    quesButtonP2.setImageResource(R.drawable.btn_questionnonactive);
                    submitButton.setImageResource(R.drawable.btn_finish);
                    restartButton.setImageResource(R.drawable.btn_restart);
                }
            }
        });

        //Interrupt Button Listeners
        interButtonP1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only while some turn runs, and either side may log one whichever side is
                // talking; the same holds for the other three counter buttons.
                if(p2Active || p1Active) {
                    mp2.start();
                    interP1++;
                }
            }
        });
        interButtonP2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(p2Active || p1Active) {
                    mp2.start();
                    interP2++;
                }
            }
        });


        //Question Button Listeners
        quesButtonP1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Question clicks play mp, while interruptions play mp2.
                if(p2Active || p1Active) {
                    mp.start();
                    questP1++;
                }
            }
        });
        quesButtonP2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(p2Active || p1Active) {
                    mp.start();
                    questP2++;
                }
            }
        });


        //Submit Button Listeners
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, and its yes and no handlers close over it.
                final Dialog dialog = new Dialog(con);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_yes_and_no);
                yes = dialog.findViewById(R.id.btn_yes);
                no = dialog.findViewById(R.id.btn_no);
                dialogMsg = dialog.findViewById(R.id.tv_dialog);
                // The message depends on whether any time has been measured since the screen
                // opened or was last restarted.
                if(updatedTime != 0){
                    dialogMsg.setText("Do you want to save and exit ?");
                }else{
                    dialogMsg.setText("No conversation took place.\nSimply exit ?");
                }
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updatedTime != 0) {
                            // When neither side logged a question, each is stored as one;
                            // interruptions get the same treatment below, while the times are
                            // saved as measured.
                            if(questP1 == 0 && questP2 == 0){
                                questP1 = 1;
                                questP2 = 1;
                            }
                            if(interP1 == 0 && interP2 == 0){
                                interP1 = 1;
                                interP2 = 1;
                            }
                            // Times are passed in milliseconds; the activity finishes right after
                            // the insert.
                            db.insertArg(animName1, animName2, animImg1, animImg2, questP1, questP2, interP1, interP2, timeP1 , timeP2 , formattedDate);
                            dialog.dismiss();
                            finish();
                        }else{
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The dialog only opens between turns, so the saved times contain only finished
                // turns.
                if(!p1Active && !p2Active) {
                    dialog.show();
                }
            }
        });


        //Restart Button Listeners
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(con);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_yes_and_no);
                yes = dialog.findViewById(R.id.btn_yes);
                no = dialog.findViewById(R.id.btn_no);
                dialogMsg = dialog.findViewById(R.id.tv_dialog);
                dialogMsg.setText("Do you want to start over ?");
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every counter and all three timer fields; updatedTime at zero
                        // makes the finish dialog treat the session as empty again.
                        interP1 = 0;
                        interP2 = 0;
                        questP1 = 0;
                        questP2 = 0;
                        timeP1 = 0;
                        timeP2 = 0;
                        timeInMilliseconds = 0L;
                        timeSwapBuff = 0L;
                        updatedTime = 0L;
                        timerValue.setText("00:00:00");
                        dialog.dismiss();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // As with finishing, starting over is only offered while no turn is running.
                if(!p1Active && !p2Active) {
                    dialog.show();
                }
            }
        });


        //Get animal images from bundle and assign them to image views
        animImg1 = extras.getInt("animalImg1");
        animImg2 = extras.getInt("animalImg2");
        // Shows the two chosen animal images from their drawable resource ids.
        ivAnimal1.setImageResource(animImg1);
        ivAnimal2.setImageResource(animImg2);

    }

    @Override
    protected void onDestroy() {
        // A turn still running when the screen goes would otherwise keep reposting its tick.
        customHandler.removeCallbacks(updateTimerThread);
        // The players and the database helper were created once in onCreate and are given up here.
        mp.release();
        mp2.release();
        db.close();
        super.onDestroy();
    }


    /**
     * Each tick recomputes elapsed time from uptime instead of adding increments, so gaps between
     * ticks don't skew the count.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: updatedTime 3725000 gives 3725 seconds, 62 minutes and 1 hour; the
            // remainders leave 2 minutes and 5 seconds, shown as 01:02:05.
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            int hours = mins / 60;
            mins = mins % 60;
            secs = secs % 60;

            timerValue.setText(String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // Reposted with no delay, so ticks keep running whenever the message queue is free
            // until a stop handler or onDestroy removes them.
            customHandler.postDelayed(this, 0);
        }

    };

}
