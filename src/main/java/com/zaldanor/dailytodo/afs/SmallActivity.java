/*
 * Drives the timer screen for one named task. It starts TimerService, sends it numbered commands
 * on the com.zaldanor.dailytodo.servicere broadcast, and gets ticks and change notices back on
 * com.zaldanor.dailytodo.activityre through SmallReceiver. A state number kept in ZhuangTai (below
 * 2 idle, 2 running, 3 paused, 4 done) is what buttonGroupF5 turns into the visible button group,
 * music button and sound label. The isSmall extra picks one view from each pair and changes how
 * stop and save behave. Saving writes counters through DataLab and TodayZhuangTai and then opens
 * DoneActivity.
 */
package com.zaldanor.dailytodo.afs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mylist.ListSound;
import com.zaldanor.dailytodo.mylist.ListTheme;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.OneActivity;
import com.zaldanor.dailytodo.mytool.SmallZhuangTai;
import com.zaldanor.dailytodo.mytool.TheNow;
import com.zaldanor.dailytodo.mytool.TodayZhuangTai;
import com.zaldanor.dailytodo.mytool.YinXiao;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;
import com.zaldanor.dailytodo.mytool.ZhuangTai;
import com.zaldanor.dailytodo.other.CustomCircleProgressBar;

/**
 * The order of entry points matters: onCreate reads the extras, builds the helpers and registers
 * the receiver. onResume runs on first show and on every return from the option screens, and
 * rebuilds the views from the stored state each time.
 */
public class SmallActivity extends AppCompatActivity {

    //views
    private LinearLayout rootView, buttonGroup1, buttonGroup2, buttonGroup3, buttonGroup4;
    /**
     * bSave holds whichever of the two save views bindView keeps for the current isSmall mode.
     */
    private ImageView bStart, bPause, bListSetting, bMusic, bGo, bStop, bSave, bCancel;
    /**
     * Ring progress. The code sets 0 and 360 directly, and the tick formula gives values from
     * about 1 up to 361.
     */
    private CustomCircleProgressBar jinDu;
    /**
     * nameText is bound only when isSmall is false, so in small mode it stays null.
     */
    private TextView timeText, soundText, nameText;

    //values
    private int time, theme, doneTime;
    /**
     * Always time * 60000, in milliseconds; for example, 25 minutes gives 1500000.
     */
    private long myTime;
    /**
     * zhengJishi is the label shown instead of a formatted time when isZheng is set and the timer
     * is idle.
     */
    private String name, zhengJishi;

    //helpers
    private YvYianZhuangTai yvYianZhuangTai;
    private Resources r;
    private Context context, masterContext;
    /**
     * One serviceReIntent is reused for every broadcast to the service. Each send first overwrites
     * its "command" extra, because the previous value would otherwise still be attached.
     */
    private Intent serviceReIntent, thisIntent;
    /**
     * isButtonGroupFollowingRe starts true and is cleared by the first tick SmallReceiver handles.
     * That tick is the only one that switches the stored state and the views to running.
     */
    private boolean isSmall, isButtonGroupFollowingRe, isZheng;
    private TodayZhuangTai todayZhuangTai;
    private MyDate myDate;
    private ZhuangTai zhuangTai;
    private SmallZhuangTai smallZhuangTai;
    /**
     * One instance of each listener is shared. buttonGroupF5 swaps them on timeText so that only
     * the idle state opens the time picker.
     */
    private TimeTextTo timeTo;
    private TimeTextNotTo timeNotTo;
    private SmallReceiver smallReceiver;
    private ListSound listSound;
    private YinXiao yinXiao;
    private ListTheme listTheme;
    private NotificationManager manager;
    private TheNow theNow;
    private DataLab dataLab;

    @Override
    protected void onResume() {
        super.onResume();

        // Stores the current mode in ZhuangTai as 1 or 0 on every resume, because the time may
        // have changed while another screen was open.
        if (isZheng) zhuangTai.setIsZheng(1);
        else zhuangTai.setIsZheng(0);

        // The button groups are set from the stored state before the text. For state 4 in
        // countdown mode this writes "done", which the later branches then leave in place.
        buttonGroupF5(0);

        // nowRestTime is the time stored at pause. When it is 0 in state 3, the paused branch is
        // skipped and the final else resets the display to the full time.
        long nowRestTime = zhuangTai.getPauseTime();
        int n = zhuangTai.get();

        //timeText
        if (n < 2) {
            //not started
            if (myTime > 5999000)
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);

            // Idle: isZheng mode shows the label. Otherwise the full set time is formatted by
            // theNow.
            if (isZheng) timeText.setText(zhengJishi);
            else timeText.setText(theNow.getTimeName(myTime));

        } else if (n == 2) {
            //running: the receiver updates the text
        } else if (n == 3 && nowRestTime != 0) {
            //paused
            theNow.setTime(nowRestTime);

            // In isZheng mode the stored value is mapped as 99960000 - value. For example, a
            // stored 99900000 is shown as 60000 ms; the ring is left alone in this mode.
            if (isZheng) {
                nowRestTime = (nowRestTime - 99960000) * -1;
                timeText.setText(theNow.getTimeName(nowRestTime));
            } else {
                timeText.setText(theNow.getTimeName(nowRestTime));
                // Progress = remaining / (myTime / 360) * -1 + 361, using long division. With 25
                // minutes, myTime / 360 = 4166; 750000 remaining gives 180, so the progress is
                // 181. A full 1500000 gives 1.
                jinDu.setProgress((int) (nowRestTime / (myTime / 360) * -1 + 361));
            }

            // Uses the mapped value, so in isZheng mode the size follows the number shown rather
            // than the raw stored one.
            if (nowRestTime > 5999000)
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);

            //auto start
            if (zhuangTai.getAutoStart() == 1) {
                // Auto start is 1 after Start or Go, and is cleared by pause, by tapping the sound
                // label and by the done state. So a pause made by leaving the screen resumes here,
                // while a pause the user chose does not.
                Toast.makeText(context, r.getString(R.string.zidongjixu), Toast.LENGTH_SHORT).show();
                // go() starts the service again and switches the views to running.
                go();
            }
        } else if (n == 4) {
            //done
            if (!isZheng) jinDu.setProgress(360);
            else {
                // Done in isZheng mode: the minutes are taken from the current text by dropping
                // its last three characters, so "37:00" gives 37. If parsing fails, the previously
                // stored minutes are kept.
                String nowTimeString = timeText.getText().toString();
                try {
                    zhuangTai.setZhengMinTime(Integer.parseInt(nowTimeString.substring(0, nowTimeString.length() - 3)));
                } catch (Exception ignored) {

                }
                // Rewrites the text from the stored minutes, so it always ends in ":00".
                timeText.setText(zhuangTai.getZhengMinTime() + ":00");
            }

        } else {
            // Reached for any other state number, and for state 3 with no stored time; both reset
            // the display to the full set time.
            if (myTime > 5999000)
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);

            timeText.setText(theNow.getTimeName(myTime));

            // If the formatted text equals "1666:00", the zhengJishi label is shown in its place.
            if (timeText.getText().toString().equals("1666:00"))
                timeText.setText(zhengJishi);
        }

        //sound name
        soundText.setText(listSound.getSoundName(zhuangTai.getPlayId()));

        // A one-time hint staged through getMain: below 3 it shows this toast and moves to 3. The
        // music button uses the next stage, 4.
        if (zhuangTai.getMain() < 3) {
            Toast.makeText(context, r.getString(R.string.shijianqiehuanshuoming), Toast.LENGTH_LONG).show();
            zhuangTai.setMain(3);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this window turn the screen on when it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_small);

        yvYianZhuangTai = new YvYianZhuangTai(this);

        // All strings in this class are read through this Resources object, which comes from
        // YvYianZhuangTai rather than from the activity.
        r = yvYianZhuangTai.getR();
        zhengJishi = r.getString(R.string.zhengjishi);
        context = this;
        OneActivity.setOneActivity(this);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        myDate = new MyDate(context);
        thisIntent = getIntent();
        // A missing extra counts as small mode, because the default is 1.
        isSmall = thisIntent.getIntExtra("isSmall", 1) == 1;
        isButtonGroupFollowingRe = true;
        timeTo = new TimeTextTo();
        timeNotTo = new TimeTextNotTo();
        // bindView needs isSmall, timeTo and timeNotTo set first. It reads isSmall directly, and
        // the listeners it installs use the other fields only when clicked.
        bindView();

        serviceReIntent = new Intent("com.zaldanor.dailytodo.servicere");
        smallReceiver = new SmallReceiver();
        yinXiao = YinXiao.getYinXiao(context);
        dataLab = DataLab.getDataLab(context);
        masterContext = context.getApplicationContext();
        // ZhuangTai and SmallZhuangTai are built on the application context; TodayZhuangTai uses
        // the activity.
        zhuangTai = new ZhuangTai(masterContext);
        smallZhuangTai = new SmallZhuangTai(masterContext);
        todayZhuangTai = new TodayZhuangTai(context);
        listTheme = new ListTheme();

        //globalValue
        name = thisIntent.getStringExtra("name");
        // Stores the task name so that later reads through ZhuangTai see the task shown here.
        zhuangTai.setNowName(name);
        theme = thisIntent.getIntExtra("theme", 0);
        // Defaults to 25 minutes when the extra is missing.
        time = thisIntent.getIntExtra("time", 25);
        // Only the large layout shows the name line.
        if (!isSmall) nameText.setText(name + r.getString(R.string.shijian));

        // A time of 1666 selects isZheng mode; the receiver re-evaluates this when the time
        // changes.
        isZheng = time == 1666;

        rootView.setBackgroundResource(listTheme.getTheme(theme));

        listSound = new ListSound(context);

        //paper
        if (!dataLab.isDataHave("paper", name) && !name.equals(""))
            dataLab.creatOnePaper(name, myDate.getNowDate(), 0, 0, 0, 0, 0, 0);

        // int multiplication, widened into the long field.
        myTime = time * 60000;
        // theNow is rebuilt from myTime here and again whenever the time changes; all formatting
        // goes through it.
        theNow = TheNow.setTheNow(myTime);

        //BroadcastReceiver
        IntentFilter smallReIntentFilter = new IntentFilter();
        smallReIntentFilter.addAction("com.zaldanor.dailytodo.activityre");
        // Registered as not exported, so only broadcasts from this app reach it; it is paired with
        // the unregister call in onDestroy.
        ContextCompat.registerReceiver(this, smallReceiver, smallReIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        if (isSmall)
            Toast.makeText(context, r.getString(R.string.smallshuoming), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Warns only when the state is running. The pause command below is still sent in every
        // state.
        if (zhuangTai.get() == 2)
            Toast.makeText(context, r.getString(R.string.zidongzanting), Toast.LENGTH_SHORT).show();

        serviceReIntent.putExtra("command", 2);
        sendBroadcast(serviceReIntent);

        // This changes only the views; the stored state number is not touched here.
        buttonGroupF5(3);

        // Unregistering failures are swallowed, so onDestroy always completes.
        try {
            unregisterReceiver(smallReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindView() {

        rootView = findViewById(R.id.small_activity_root);

        buttonGroup1 = findViewById(R.id.small_activity_b_group1);
        buttonGroup2 = findViewById(R.id.small_activity_b_group2);
        buttonGroup3 = findViewById(R.id.small_activity_b_group3);
        // Each pair of alternative views works the same way: hide the one not used, then keep the
        // other in the field. In small mode, group0 stands in as buttonGroup4.
        if (isSmall) {
            buttonGroup4 = findViewById(R.id.small_activity_b_group4);
            buttonGroup4.setVisibility(View.GONE);
            buttonGroup4 = findViewById(R.id.small_activity_b_group0);
        } else {
            buttonGroup4 = findViewById(R.id.small_activity_b_group0);
            buttonGroup4.setVisibility(View.GONE);
            buttonGroup4 = findViewById(R.id.small_activity_b_group4);
        }

        bStart = findViewById(R.id.small_activity_b_start);
        bPause = findViewById(R.id.small_activity_b_pause);
        bListSetting = findViewById(R.id.small_activity_b_list_setting);
        bMusic = findViewById(R.id.small_activity_b_music);
        bGo = findViewById(R.id.small_activity_b_go);
        bStop = findViewById(R.id.small_activity_b_stop);
        // The same pattern picks the save button for each mode.
        if (isSmall) {
            bSave = findViewById(R.id.small_activity_b_save);
            bSave.setVisibility(View.GONE);
            bSave = findViewById(R.id.small_activity_b_save_small);
        }else {
            bSave = findViewById(R.id.small_activity_b_save_small);
            bSave.setVisibility(View.GONE);
            bSave = findViewById(R.id.small_activity_b_save);
        }
        bCancel = findViewById(R.id.small_activity_b_cancel);
        jinDu = findViewById(R.id.small_activity_JinDu);
        soundText = findViewById(R.id.small_activity_music_text);
        // Small mode hides both the large time text and the name view, so nameText is never bound.
        if (isSmall){
            timeText = findViewById(R.id.small_activity_time_text);
            timeText.setVisibility(View.GONE);
            timeText = findViewById(R.id.small_activity_name);
            timeText.setVisibility(View.GONE);
            timeText = findViewById(R.id.small_activity_time_text_small);
        }else {
            timeText = findViewById(R.id.small_activity_time_text_small);
            timeText.setVisibility(View.GONE);
            timeText = findViewById(R.id.small_activity_time_text);
            nameText = findViewById(R.id.small_activity_name);
        }

        //setOnClickListener
        bStart.setOnClickListener(new StartDo());

        // Opens OptManyThingActivity with the theme, the name and the mode, with no transition
        // animation.
        bListSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oNeedIntent = new Intent(context, OptManyThingActivity.class);

                oNeedIntent.putExtra("theme", theme).putExtra("name", name);
                if (isSmall) oNeedIntent.putExtra("isSmall", 1);
                else oNeedIntent.putExtra("isSmall", 0);

                startActivity(oNeedIntent);
                overridePendingTransition(0, 0);
            }
        });

        // Pause: sends command 2, animates in the paused group, and clears auto start so that
        // onResume will not restart the timer.
        bPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceReIntent.putExtra("command", 2);
                sendBroadcast(serviceReIntent);

                buttonAni();

                buttonGroupF5(3);
                zhuangTai.setAutoStart(0);
            }
        });

        bMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-time hint for the music button, staged after the one in onResume.
                if (zhuangTai.getMain() < 4) {
                    Toast.makeText(context, r.getString(R.string.yinyueqiehuanshuoming), Toast.LENGTH_LONG).show();
                    zhuangTai.setMain(4);
                }
                // A play state of 1 sends command 5 and hides the label; any other value sends 4
                // and shows it. The stored play state is flipped to match.
                if (zhuangTai.getPlayZhuangtai() == 1) {

                    serviceReIntent.putExtra("command", 5);
                    sendBroadcast(serviceReIntent);
                    zhuangTai.setPlayZhuangtai(0);

                    soundTextAni(false);

                } else {
                    serviceReIntent.putExtra("command", 4);
                    sendBroadcast(serviceReIntent);
                    zhuangTai.setPlayZhuangtai(1);

                    soundTextAni(true);
                }
            }
        });

        soundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto start is cleared so that coming back from the music picker does not resume
                // a paused timer.
                zhuangTai.setAutoStart(0);
                Intent intent = new Intent(context, OptMusicActivity.class);
                intent.putExtra("theme", theme);
                startActivity(intent);
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        });

        // Resume from pause: restarts the service and sets auto start so that a later pause caused
        // by leaving the screen resumes on return.
        bGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                go();

                zhuangTai.setAutoStart(1);
            }
        });

        bStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In small mode, stop resets at once without asking: it sends command 3, shows the
                // full time and returns to idle.
                if (isSmall){
                    if (myTime > 5999000)
                        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                    else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                    timeText.setText(theNow.getTimeName(myTime));

                    if (timeText.getText().toString().equals("1666:00"))
                        timeText.setText(zhengJishi);

                    serviceReIntent.putExtra("command", 3);
                    sendBroadcast(serviceReIntent);
                    buttonGroupF5(1);
                    zhuangTai.set(1);
                }else {
                    // In the large layout, isZheng mode ends with command 7 and the done state.
                    // The done views then read the minutes from the text so they can be saved.
                    if (isZheng) {
                        serviceReIntent.putExtra("command", 7);
                        sendBroadcast(serviceReIntent);
                        zhuangTai.set(4);
                        buttonGroupF5(4);
                    } else {
                        // A countdown asks for confirmation first; showCoverDialog type 0 does the
                        // reset.
                        showCoverDialog(0, false);
                    }
                }
            }
        });

        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every notification of this app, including the one showHighN posts.
                manager.cancelAll();

                serviceReIntent.putExtra("command", 8);
                sendBroadcast(serviceReIntent);

                // In small mode nothing is written: commands 8 and 3 are sent and the screen goes
                // back to idle.
                if (isSmall) {

                    serviceReIntent.putExtra("command", 3);
                    sendBroadcast(serviceReIntent);
                    if (myTime > 5999000)
                        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                    else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                    timeText.setText(theNow.getTimeName(myTime));
                    buttonGroupF5(1);
                    zhuangTai.set(1);

                }else {
                    // Replaces this button's own listener with a no-op so that repeated taps
                    // cannot save twice during the delays; the activity finishes afterwards.
                    bSave.setOnClickListener(new StartNull());

                    // isZheng mode saves the minutes parsed from the screen; a countdown saves the
                    // full set time.
                    if (isZheng) doneTime = zhuangTai.getZhengMinTime();
                    else doneTime = time;

                    // The state is set to idle before writing, so the next screen to read
                    // ZhuangTai sees no running timer.
                    zhuangTai.set(1);
                    doSave();
                    aniDone();
                    yinXiao.play(1);
                    // Waits 600 ms for the sound and the scale animation, opens DoneActivity, and
                    // finishes this screen 1000 ms after that.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, DoneActivity.class);
                            intent.putExtra("theme", theme);
                            intent.putExtra("name", name);
                            intent.putExtra("thetime", doneTime);
                            startActivity(intent);
                            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }, 600);
                }
            }
        });

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 asks whether to discard the result; isDestroy is false, so the screen
                // stays open.
                showCoverDialog(1, false);
            }
        });
    }

    /**
     * Adds one finished session to the task's "paper" record, to the "master"/"one" totals and to
     * today's time. The minutes come from the same rule the save button uses.
     */
    private void doSave() {
        int useTime;
        if (isZheng) useTime = zhuangTai.getZhengMinTime();
        else useTime = time;

        // Sets the "isx" flag to 1 on the task's item record.
        dataLab.writeInt("item", name, "isx", 1);

        int allTime, allX, lastX, mostX, monthX;
        allTime = dataLab.readOneInt("paper", name, "alltime");
        allX = dataLab.readOneInt("paper", name, "allx");
        lastX = dataLab.readOneInt("paper", name, "lastx");
        mostX = dataLab.readOneInt("paper", name, "mostx");
        monthX = dataLab.readOneInt("paper", name, "moonx");

        if (myDate.getDayNumber(lastX, myDate.getNowDate()) == 2)
            dataLab.writeInt("paper", name, "mostx", mostX + 1);

        // Totals are in minutes; for example, 120 stored plus a 25-minute session gives 145.
        dataLab.writeInt("paper", name, "alltime", allTime + useTime);
        dataLab.writeInt("paper", name, "lastx", myDate.getNowDate());
        dataLab.writeInt("paper", name, "allx", allX + 1);
        dataLab.writeInt("paper", name, "moonx", monthX + 1);

        int allTime0, allX0, monthX0;
        // Each global counter is read and then written back plus the session, one at a time.
        allTime0 = dataLab.readOneInt("master", "one", "alltime");
        dataLab.writeInt("master", "one", "alltime", allTime0 + useTime);
        allX0 = dataLab.readOneInt("master", "one", "allx");
        dataLab.writeInt("master", "one", "allx", allX0 + 1);
        monthX0 = dataLab.readOneInt("master", "one", "moonx");
        dataLab.writeInt("master", "one", "moonx", monthX0 + 1);

        // Today's total also grows by the same minutes.
        todayZhuangTai.setTodayTime(todayZhuangTai.getTodayTime() + useTime);
    }

    /**
     * An argument of 0 reads the stored state and chooses from it; 1, 2 and 3 force idle, running
     * and paused; any other value forces done. Only the done branches change stored data: they
     * clear auto start and, in isZheng mode, save the minutes parsed from the text.
     */
    private void buttonGroupF5(int newNumber) {

        if (newNumber == 0) {
            int state = zhuangTai.get();
            // Stored states 0 and 1 both show the idle group and reset the ring.
            if (state < 2) {
                jinDu.setProgress(0);

                buttonGroup1.setVisibility(View.VISIBLE);
                buttonGroup2.setVisibility(View.GONE);
                buttonGroup3.setVisibility(View.GONE);
                buttonGroup4.setVisibility(View.GONE);

                bListSetting.setVisibility(View.VISIBLE);
                bMusic.setVisibility(View.GONE);

                timeText.setOnClickListener(timeTo);

                soundText.setVisibility(View.GONE);

            } else if (state == 2) {
                buttonGroup1.setVisibility(View.GONE);
                buttonGroup2.setVisibility(View.VISIBLE);
                buttonGroup3.setVisibility(View.GONE);
                buttonGroup4.setVisibility(View.GONE);

                bListSetting.setVisibility(View.GONE);
                bMusic.setVisibility(View.VISIBLE);

                timeText.setOnClickListener(timeNotTo);

                if (zhuangTai.getPlayZhuangtai() == 1)
                    soundText.setVisibility(View.VISIBLE);
                else soundText.setVisibility(View.GONE);

            } else if (state == 3) {
                buttonGroup1.setVisibility(View.GONE);
                buttonGroup2.setVisibility(View.GONE);
                buttonGroup3.setVisibility(View.VISIBLE);
                buttonGroup4.setVisibility(View.GONE);

                bListSetting.setVisibility(View.GONE);
                bMusic.setVisibility(View.VISIBLE);

                timeText.setOnClickListener(timeNotTo);

                if (zhuangTai.getPlayZhuangtai() == 1)
                    soundText.setVisibility(View.VISIBLE);
                else soundText.setVisibility(View.GONE);

            } else {
                buttonGroup1.setVisibility(View.GONE);
                buttonGroup2.setVisibility(View.GONE);
                buttonGroup3.setVisibility(View.GONE);
                buttonGroup4.setVisibility(View.VISIBLE);

                bListSetting.setVisibility(View.GONE);
                bMusic.setVisibility(View.GONE);

                timeText.setOnClickListener(timeNotTo);

                soundText.setVisibility(View.GONE);

                // Clearing auto start here keeps onResume from restarting a finished timer.
                zhuangTai.setAutoStart(0);

                if (!isZheng) {
                    jinDu.setProgress(360);
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                    timeText.setText("done");
                } else {
                    // Same parse as in onResume: "42:00" stores 42, and a failing parse keeps the
                    // old value.
                    String nowTimeString = timeText.getText().toString();
                    try {
                        zhuangTai.setZhengMinTime(Integer.parseInt(nowTimeString.substring(0, nowTimeString.length() - 3)));
                    } catch (Exception ignored) {

                    }
                }
            }

        } else if (newNumber == 1) {
            // Idle: empty ring, start group, list settings and time picker available.
            jinDu.setProgress(0);

            buttonGroup1.setVisibility(View.VISIBLE);
            buttonGroup2.setVisibility(View.GONE);
            buttonGroup3.setVisibility(View.GONE);
            buttonGroup4.setVisibility(View.GONE);

            bListSetting.setVisibility(View.VISIBLE);
            bMusic.setVisibility(View.GONE);

            timeText.setOnClickListener(timeTo);

            soundText.setVisibility(View.GONE);

        } else if (newNumber == 2) {
            buttonGroup1.setVisibility(View.GONE);
            buttonGroup2.setVisibility(View.VISIBLE);
            buttonGroup3.setVisibility(View.GONE);
            buttonGroup4.setVisibility(View.GONE);

            bListSetting.setVisibility(View.GONE);
            bMusic.setVisibility(View.VISIBLE);

            timeText.setOnClickListener(timeNotTo);

            if (zhuangTai.getPlayZhuangtai() == 1) soundText.setVisibility(View.VISIBLE);
            else soundText.setVisibility(View.GONE);

        } else if (newNumber == 3) {
            buttonGroup1.setVisibility(View.GONE);
            buttonGroup2.setVisibility(View.GONE);
            buttonGroup3.setVisibility(View.VISIBLE);
            buttonGroup4.setVisibility(View.GONE);

            bListSetting.setVisibility(View.GONE);
            bMusic.setVisibility(View.VISIBLE);

            timeText.setOnClickListener(timeNotTo);

            if (zhuangTai.getPlayZhuangtai() == 1) soundText.setVisibility(View.VISIBLE);
            else soundText.setVisibility(View.GONE);

        } else {
            // Done: only buttonGroup4 is shown; save and cancel live there.
            buttonGroup1.setVisibility(View.GONE);
            buttonGroup2.setVisibility(View.GONE);
            buttonGroup3.setVisibility(View.GONE);
            buttonGroup4.setVisibility(View.VISIBLE);

            bListSetting.setVisibility(View.GONE);
            bMusic.setVisibility(View.GONE);

            timeText.setOnClickListener(timeNotTo);

            soundText.setVisibility(View.GONE);

            zhuangTai.setAutoStart(0);

            // A countdown shows a full ring and the word "done" at the larger size.
            if (!isZheng) {
                jinDu.setProgress(360);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                timeText.setText("done");
            } else {
                // isZheng mode keeps the shown time and only records its minutes.
                String nowTimeString = timeText.getText().toString();
                try {
                    zhuangTai.setZhengMinTime(Integer.parseInt(nowTimeString.substring(0, nowTimeString.length() - 3)));
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Starts TimerService with the task's theme, name, time in minutes and mode, then shows the
     * running group.
     */
    private void go() {
        Intent serviceIntent = new Intent(context, TimerService.class);
        serviceIntent.putExtra("theme", theme);
        serviceIntent.putExtra("name", name);
        serviceIntent.putExtra("time", time);
        if (isSmall) serviceIntent.putExtra("isSmall", 1);
        else serviceIntent.putExtra("isSmall", 0);
        // On API 26 and later, startForegroundService is used instead of startService.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            startForegroundService(serviceIntent);
        else startService(serviceIntent);

        buttonGroupF5(2);
    }

    /**
     * A true argument shows the label sliding down 100 px into place; false hides it at once and
     * starts the slide up. Both last 100 ms.
     */
    private void soundTextAni(boolean isTrue) {
        if (isTrue) {
            //show
            soundText.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0f, 0f, -100f, 0f);
            translateAnimation.setDuration(100);
            soundText.setAnimation(translateAnimation);
            translateAnimation.start();

        } else {
            //hide
            soundText.setVisibility(View.GONE);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0f, 0f, 0f, -100f);
            translateAnimation.setDuration(100);
            soundText.setAnimation(translateAnimation);
            translateAnimation.start();
        }
    }

    /**
     * Swaps the running group for the paused one while bGo slides in from +100 px and bStop from
     * -100 px, both in 100 ms and started together.
     */
    private void buttonAni() {
        buttonGroup2.setVisibility(View.GONE);

        //ButtonGo
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(bGo, "translationX", 100, 0);
        animator0.setInterpolator(new DecelerateInterpolator());
        animator0.setDuration(100);

        //ButtonStop
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(bStop, "translationX", -100, 0);
        animator1.setInterpolator(new DecelerateInterpolator());
        animator1.setDuration(100);

        //animatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator0).with(animator1);
        animatorSet.start();

        buttonGroup3.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 confirms stopping; any other type confirms discarding a finished result. With
     * isDestroy true the activity finishes after confirming, and the negative buttons do nothing.
     */
    private void showCoverDialog(int type, boolean isDestroy) {
        //buider
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(r.getString(R.string.tishi));

        if (type == 0) {
            //stop
            dialog.setMessage(r.getString(R.string.quedingtingzhima));

            dialog.setPositiveButton(r.getString(R.string.queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The stop confirmation sends command 3, then 9, then 3 again, all on the same
                    // reused intent.
                    serviceReIntent.putExtra("command", 3);
                    sendBroadcast(serviceReIntent);

                    // When the screen is about to finish, the display reset is skipped.
                    if (!isDestroy) {
                        if (myTime > 5999000)
                            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                        else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                        timeText.setText(theNow.getTimeName(myTime));
                    }

                    serviceReIntent.putExtra("command", 9);
                    sendBroadcast(serviceReIntent);

                    serviceReIntent.putExtra("command", 3);
                    sendBroadcast(serviceReIntent);

                    buttonGroupF5(1);
                    zhuangTai.set(1);

                    if (isDestroy) finish();
                }
            });

            dialog.setNegativeButton(r.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        } else {
            //cancel without saving
            dialog.setMessage(r.getString(R.string.quedingbubaocunma));

            dialog.setPositiveButton(r.getString(R.string.queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (myTime > 5999000)
                        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                    else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                    timeText.setText(theNow.getTimeName(myTime));

                    if (timeText.getText().toString().equals("1666:00"))
                        timeText.setText(zhengJishi);

                    // Discarding returns to idle in the views and the stored state, and then sends
                    // command 8 to the service.
                    buttonGroupF5(1);
                    zhuangTai.set(1);

                    serviceReIntent.putExtra("command", 8);
                    sendBroadcast(serviceReIntent);

                    if (isDestroy) finish();
                }
            });

            dialog.setNegativeButton(r.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        //showDialog
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // Back always clears this app's notifications first.
        manager.cancelAll();

        // Running or paused asks to stop and then finishes; done asks to discard and then
        // finishes. Only the other states leave at once.
        if (zhuangTai.get() == 2 || zhuangTai.get() == 3) showCoverDialog(0, true);
        else if (zhuangTai.get() == 4) showCoverDialog(1, true);
        else super.onBackPressed();
    }

    /**
     * Scales timeText from 1 to 1.2 on both axes in 20 ms as feedback on save; it ends at 1.2.
     */
    private void aniDone() {
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(
                timeText, "scaleX", 1, 1.2f)
                .setDuration(20);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(
                timeText, "scaleY", 1, 1.2f)
                .setDuration(20);

        //animatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator10).with(animator11);
        animatorSet.start();
    }

    /**
     * Posts a high-importance notification with a custom layout; tapping it reopens this activity
     * with the current mode, theme, time and name.
     */
    private void showHighN() {
        Intent intent = new Intent(this, SmallActivity.class);
        if (isSmall) intent.putExtra("isSmall", 1);
        else intent.putExtra("isSmall", 0);
        intent.putExtra("theme", theme);
        intent.putExtra("time", time);
        intent.putExtra("name", name);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 1, so a tap uses
        // these extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification);
        remoteViews.setInt(R.id.notification_theme, "setBackgroundResource", listTheme.getTheme(theme));
        remoteViews.setTextViewText(R.id.n_text, "D O N E");

        //wake the screen
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Both wake locks are acquired with timeouts (5 s and 3 s), so they release themselves
        // without an explicit release call.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DailyToDo:Notification");
        PowerManager.WakeLock wakeLock2 = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DailyToDo:Notification2");
        wakeLock.acquire(5 * 1000L);
        wakeLock2.acquire(3 * 1000L);

        String channelId = "con.zaldanor.dailytodo.n2";
        String channelName = getString(R.string.app_name);

        // Notification channels exist only from API 26 on; creating the same channel again is
        // accepted by NotificationManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(notificationChannel);
        }

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setChannelId(channelId)
                .setShowWhen(false)
                .setSmallIcon(R.mipmap.ico_s)
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .build();
        // The fixed id 7980 means a new notification replaces the earlier one instead of stacking.
        manager.notify(7980, notification);
    }

    /**
     * No-op listener used to disable a view's taps for a while.
     */
    private class StartNull implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Start: marks the state as running, disables start, time and list taps, fills the ring and
     * plays sound 3. After 750 ms it empties the ring, calls go(), plays sound 4 and restores the
     * start and list listeners. timeText is not restored here, because go() sets timeNotTo.
     */
    private class StartDo implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            zhuangTai.set(2);
            StartNull startNull = new StartNull();
            bStart.setOnClickListener(startNull);
            timeText.setOnClickListener(startNull);
            bListSetting.setOnClickListener(startNull);
            // Resets the shared TheNow to the full time before the service starts.
            theNow.setTime(myTime);
            // Auto start is set so that leaving the screen while running resumes the timer on
            // return.
            zhuangTai.setAutoStart(1);

            jinDu.setProgress(360);

            yinXiao.play(3);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jinDu.setProgress(0);

                    //Go
                    go();

                    yinXiao.play(4);

                    bStart.setOnClickListener(new StartDo());
                    bListSetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent oNeedIntent = new Intent(context, OptManyThingActivity.class);

                            oNeedIntent.putExtra("theme", theme).putExtra("name", name);
                            if (isSmall) oNeedIntent.putExtra("isSmall", 1);
                            else oNeedIntent.putExtra("isSmall", 0);

                            startActivity(oNeedIntent);
                            overridePendingTransition(0, 0);
                        }
                    });
                }
            }, 750);
        }
    }

    /**
     * Installed on timeText in every state except idle, so taps there do nothing.
     */
    class TimeTextNotTo implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Opens OptTimeActivity for the current task. The isSmall extra is added only in small mode.
     */
    class TimeTextTo implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OptTimeActivity.class);
            if (isSmall) intent.putExtra("isSmall", 1);
            // myTime is cast to int before dividing, so 1500000 gives 25.
            intent.putExtra("time", (int) myTime / 60000);
            intent.putExtra("theme", theme);
            intent.putExtra("name", name);
            startActivity(intent);
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    /**
     * The "time" extra carries either a tick or a control code. Values above 99990000 are control
     * codes: name, theme, time, notification, or finish for any other code. Smaller values are
     * ticks that update the text, the ring and the state.
     */
    private class SmallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which a countdown treats as finished.
            long nowTime = intent.getLongExtra("time", 0);

            if (nowTime > 99990000) {
                if (nowTime == 99999999) {
                    //name changed
                    name = intent.getStringExtra("name");
                    zhuangTai.setNowName(name);
                    // Uses nameText, which only the large layout binds.
                    nameText.setText(name + r.getString(R.string.shijian));

                } else if (nowTime == 99998888) {
                    //theme changed
                    if (isSmall) theme = smallZhuangTai.getSTheme();
                    else theme = dataLab.readOneInt("item", name, "theme");
                    rootView.setBackgroundResource(listTheme.getTheme(theme));

                } else if (nowTime == 99997777) {
                    //time changed
                    if (isSmall) time = smallZhuangTai.getSTime();
                    else time = dataLab.readOneInt("item", name, "time");

                    // The time, TheNow and the mode are all recomputed together, so the later
                    // ticks are formatted against the new time.
                    myTime = time * 60000;
                    theNow = TheNow.setTheNow(myTime);
                    if (time == 1666) isZheng = true;
                    else isZheng = false;

                } else if (nowTime == 99991234) {
                    //Notification
                    showHighN();

                } else {
                    // Any other code above 99990000 closes the screen.
                    finish();
                }
            } else {
                if (isZheng) {
                    // isZheng ticks are mapped as 99960000 - value. For example, 99950000 becomes
                    // 10000 ms on screen.
                    nowTime = (nowTime - 99960000) * -1;
                    timeText.setText(theNow.getTimeName(nowTime));

                    // Only the first tick switches to running, which also covers a screen reopened
                    // while the service was already running.
                    if (isButtonGroupFollowingRe) {
                        zhuangTai.set(2);
                        buttonGroupF5(2);
                        isButtonGroupFollowingRe = false;
                    }

                    // Ticks switch to the smaller 60dip size above 5999950 ms.
                    if (nowTime > 5999950)
                        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                    else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);

                } else {
                    if (nowTime > 5999950)
                        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                    else timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);

                    // Above 1000 ms the tick is shown and the ring advances with the same formula
                    // as in onResume; 1000 ms or less marks the countdown as done.
                    if (nowTime > 1000) {
                        timeText.setText(theNow.getTimeName(nowTime));
                        jinDu.setProgress((int) (nowTime / (myTime / 360) * -1 + 361));

                        if (isButtonGroupFollowingRe) {
                            zhuangTai.set(2);
                            buttonGroupF5(2);
                            isButtonGroupFollowingRe = false;
                        }

                    } else {
                        zhuangTai.set(4);
                        buttonGroupF5(4);
                    }
                }
            }
        }
    }
}
