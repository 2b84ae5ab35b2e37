/*
 * A foreground service that counts down from theNow.getTime() in one-second ticks. On each tick it
 * broadcasts the remaining milliseconds on "com.zaldanor.dailytodo.activityre" and rewrites the
 * notification text. Every tenth tick it saves the remaining time to zhuangTai. Other components
 * steer it with "com.zaldanor.dailytodo.servicere" broadcasts carrying an int "command"; these
 * pause, stop, or switch the sound. The state in zhuangTai is set to 2 while running, 3 when
 * paused, 1 on stop and 4 on finish. On finish it plays a sound, vibrates twice, shows "D O N E",
 * reopens SmallActivity and stops itself two seconds later.
 */
package com.zaldanor.dailytodo.afs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mylist.ListTheme;
import com.zaldanor.dailytodo.mytool.Sounder;
import com.zaldanor.dailytodo.mytool.TheNow;
import com.zaldanor.dailytodo.mytool.YinXiao;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

public class TimerService extends Service{

    private TheNow theNow;
    private Context context;
    private ListTheme listTheme;
    private PendingIntent notfGoPendingIntent;
    /**
     * The four act* fields are copied from the start intent and forwarded unchanged to
     * SmallActivity through the notification's content intent.
     */
    private int actIsSmall;
    private String actName;
    private int actTheme;
    private int actTime;

    private String notfId;
    private Notification notification;
    private RemoteViews remoteViews;
    private Intent reIntent;

    private ZhuangTai zhuangTai;
    private YinXiao yinXiao;
    private Sounder sounder;
    private Vibrator vibrator;
    /**
     * Last millisUntilFinished seen by onTick; pauseTimer saves this value.
     */
    private long now;

    private CountDownTimer countDownTimer;
    private TimerReceiver timerReceiver;

    private PowerManager.WakeLock wakeLock;
    /**
     * Created with the service, so it posts to the thread that built the service; it holds only
     * the delayed wake-lock runnable, which onDestroy removes.
     */
    private Handler wakeHandler=new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        readyNotfAndRe();
        context=this;
        yinXiao=YinXiao.getYinXiao(this);
        vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);

        Context applicationContext=getApplicationContext();
        zhuangTai=new ZhuangTai(applicationContext);
        zhuangTai.set(2);

        theNow=TheNow.getTheNow();

        timerReceiver=new TimerReceiver();
        IntentFilter timeFilter=new IntentFilter();
        timeFilter.addAction("com.zaldanor.dailytodo.servicere");
        registerReceiver(timerReceiver,timeFilter);

    }

    /**
     * On API levels above N_MR1 it creates a low-importance channel and goes foreground at once,
     * with a notification that has no tap action yet. On older levels it only prepares the views
     * and the broadcast intent. Id 7979 is reused everywhere, so each startForeground replaces the
     * same notification.
     */
    public void readyNotfAndRe(){
        reIntent=new Intent("com.zaldanor.dailytodo.activityre");
        listTheme=new ListTheme();

        sounder=new Sounder(this);

        remoteViews=new RemoteViews(this.getPackageName(),R.layout.notification);
        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        notfId="con.zaldanor.dailytodo.n";
        String channelName=getString(R.string.app_name);
        int importance=NotificationManager.IMPORTANCE_LOW;

        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1){
            NotificationChannel notificationChannel=new NotificationChannel(notfId,channelName,importance);
            notificationManager.createNotificationChannel(notificationChannel);

            notification=new NotificationCompat.Builder(this,notfId)
                    .setChannelId(notfId)
                    .setShowWhen(false)
                    .setSmallIcon(R.mipmap.ico_s)
                    .setCustomContentView(remoteViews)
                    .build();
            startForeground(7979,notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults when an extra is absent: isSmall 1, theme 0, time 25.
        actIsSmall=intent.getIntExtra("isSmall",1);
        actName=intent.getStringExtra("name");
        actTheme=intent.getIntExtra("theme",0);
        actTime=intent.getIntExtra("time",25);

        Intent goIntent=new Intent(this, SmallActivity.class);
        goIntent.putExtra("isSmall",actIsSmall).putExtra("theme",actTheme).putExtra("time",actTime).putExtra("name",actName);

        // Request code 1 with FLAG_CANCEL_CURRENT means each start replaces the previous pending
        // intent, so a tap always carries the latest extras.
        notfGoPendingIntent=PendingIntent.getActivity(this,1,goIntent,PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setInt(R.id.notification_theme,"setBackgroundResource",listTheme.getNTheme(intent.getIntExtra("theme",0)));

        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1){
            notification=new NotificationCompat.Builder(this,notfId)
                    .setChannelId(notfId)
                    .setShowWhen(false)
                    .setSmallIcon(R.mipmap.ico_s)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(notfGoPendingIntent)
                    .build();
            startForeground(7979,notification);
        }else {
            notification=new NotificationCompat.Builder(context,notfId)
                    .setChannelId(notfId)
                    .setShowWhen(false)
                    .setSmallIcon(R.mipmap.ico_s)
                    .setContent(remoteViews)
                    .setContentIntent(notfGoPendingIntent)
                    .build();
            startForeground(7979,notification);
        }

        // Cancelling first keeps a repeated start from leaving two timers ticking and
        // broadcasting.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        // The length comes from theNow.getTime(), not from the "time" extra; pauseTimer stores the
        // remaining time there, so a later start resumes from it.
        setCountDownTimer(theNow.getTime());

        // The wake lock is taken 5 s after start; each start's lock releases the one before it,
        // onDestroy drops a lock still to come, and a failure is swallowed.
        wakeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PowerManager mPowerManager=(PowerManager) getSystemService(POWER_SERVICE);
                try{
                    if(wakeLock!=null) wakeLock.release();
                    wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DailyToDo:WL");
                    wakeLock.acquire();
                } catch (Exception e) {}
            }
        },5000);

        countDownTimer.start();
        zhuangTai.set(2);
        // Background sound resumes on start only when the play flag was left at 1.
        if(zhuangTai.getPlayZhuangtai()==1){
            sounder.go(zhuangTai.getPlayId());
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        wakeHandler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(timerReceiver);
            stopForeground(true);
            if(wakeLock!=null){
                wakeLock.release();
            }
        } catch (Exception e){
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Reposts the notification under the same id so changed remote views reach the screen.
     */
    public void changeNotf(){
        startForeground(7979,notification);
    }

    private void setCountDownTimer(long t){
        // Ticks every 1000 ms; count belongs to this timer instance, so each new timer starts from
        // zero.
        countDownTimer=new CountDownTimer(t,1000) {
            short count = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                String s;
                if (zhuangTai.getIsZheng() == 1) {
                    // When getIsZheng() is 1 the display counts up as 99960000 minus the remaining
                    // time; for example, 99,900,000 ms remaining shows as 60,000 ms.
                    s = theNow.getTimeName(-1 * (millisUntilFinished - 99960000));
                } else {
                    s = theNow.getTimeName(millisUntilFinished);
                }
                reIntent.putExtra("time", millisUntilFinished);
                sendBroadcast(reIntent);
                remoteViews.setTextViewText(R.id.n_text, s);
                changeNotf();

                now = millisUntilFinished;
                count++;
                // Saves the remaining time every tenth tick, about every ten seconds, rather than
                // on every tick.
                if (count == 10) {
                    zhuangTai.setPauseTime(millisUntilFinished);
                    count = 0;
                }
            }

            @Override
            public void onFinish() {
                zhuangTai.set(4);
                sounder.stop();
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                yinXiao.play(2);
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1){
                    VibrationEffect vibrationEffect=VibrationEffect.createOneShot(1000,250);
                    final VibrationEffect vibrationEffect1=VibrationEffect.createOneShot(600,250);
                    vibrator.vibrate(vibrationEffect);
                    Handler mHandler=new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vibrator.vibrate(vibrationEffect1);
                        }
                    },1150);
                }else {
                    vibrator.vibrate(1000);
                    Handler mHandler=new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vibrator.vibrate(600);
                        }
                    },1150);
                }
                remoteViews.setTextViewText(R.id.n_text,"D O N E");
                changeNotf();

                // Sends the fixed value 99991234 as the time extra in place of a remaining count.
                reIntent.putExtra("time",99991234L);
                sendBroadcast(reIntent);
                try{
                    // Opens SmallActivity with the extras from the last start; a failure to send
                    // is ignored.
                    notfGoPendingIntent.send(0);
                }catch (Exception e){}

                Handler mHandler2=new Handler();
                // The stop is delayed 2000 ms, so the "D O N E" notification stays up that long
                // before onDestroy removes it.
                mHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf();
                    }
                },2000);
            }
        };
    }

    /**
     * The remaining time is written to both zhuangTai and theNow, and the next onStartCommand
     * builds its timer from theNow. With no timer, it stops the service instead.
     */
    private void pauseTimer(){
        sounder.pause();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            zhuangTai.setPauseTime(now);
            theNow.setTime(now);
        }else {
            stopTimer();
        }
    }
    private void stopTimer(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        stopSelf();
    }


    /**
     * Command 2 pauses only while the state is 2. Command 3 stops with state 1, and 7 stops with
     * state 4. Command 4 sets the play flag to 1 and starts the sound unless paused. Command 5
     * stops the sound and clears the flag. Command 8 only stops the service, and 9 stops the sound
     * without touching the flag. Any other value, including a missing extra (0), is ignored.
     */
    private class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int command=intent.getIntExtra("command",0);
            if(command==2&&zhuangTai.get()==2){
                zhuangTai.set(3);
                pauseTimer();
            }else if(command==3){
                zhuangTai.set(1);
                stopTimer();
            }else if(command==4){
                if(zhuangTai.get()!=3){
                    sounder.play(zhuangTai.getPlayId());
                }
                zhuangTai.setPlayZhuangtai(1);
            }else if(command==5){
                sounder.stop();
                zhuangTai.setPlayZhuangtai(0);
            }else if(command==7){
                zhuangTai.set(4);
                stopTimer();
            }else if(command==8){
                stopSelf();
            }else if(command==9){
                sounder.stop();
            }
        }
    }
}
