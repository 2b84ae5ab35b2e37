/*
 * Tests the timer's rules at a finer grain than TimerTest by speaking to SmallActivity and
 * TimerService through their broadcasts. tick() sends the screen a time value and command() sends
 * the service a command number. Effects are read from the screen, the ZhuangTai state, the media
 * player shadows and the database. A TimerTest instance supplies the setup, the stored item, the
 * running service and its helper methods, so both classes open and run the timer the same way. The
 * later tests end or close a run in different ways, then check what is credited and what the next
 * MainActivity start brings back.
 */
package com.zaldanor.dailytodo;

import static com.zaldanor.dailytodo.Host.text;
import static com.zaldanor.dailytodo.Host.confirm;
import static com.zaldanor.dailytodo.Host.tap;
import static com.zaldanor.dailytodo.TimerTest.close;
import static com.zaldanor.dailytodo.TimerTest.ring;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.OptManyThingActivity;
import com.zaldanor.dailytodo.afs.SmallActivity;
import com.zaldanor.dailytodo.afs.TimerService;
import com.zaldanor.dailytodo.mytool.SmallZhuangTai;
import com.zaldanor.dailytodo.mytool.TheNow;
import com.zaldanor.dailytodo.mytool.TodayZhuangTai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

/** The rules jobs 5-9 rest on: time text, ring degrees, credits, service commands, coming back. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {
    /**
     * A plain field, so JUnit runs none of its methods; setUp calls its setUp by hand, and its
     * app, lab, state and svc are used throughout.
     */
    private final TimerTest t = new TimerTest();

    @Before
    public void setUp() throws Exception {
        t.setUp(); // Host.newProcess() and the master row
    }

    private void tick(long time) {
        // Stands in for the service's tick: the screen redraws from the time in ms carried in the
        // extra.
        t.app.sendBroadcast(new Intent("com.zaldanor.dailytodo.activityre").putExtra("time", time));
        Host.idle(0);
    }

    private void command(int command) {
        // Sends the service one command number through its broadcast; each test reads the effect
        // afterwards.
        t.app.sendBroadcast(new Intent("com.zaldanor.dailytodo.servicere").putExtra("command", command));
        Host.idle(0);
    }

    private boolean stopped() {
        // True once the service has called stopSelf.
        return shadowOf(t.svc.get()).isStoppedBySelf();
    }

    @Test
    public void timeTextAndRingDegrees() {
        TheNow now = TheNow.setTheNow(0);
        // Milliseconds become minutes and whole seconds, rounding down: 59999 is 0:59 and 70000 is
        // 1:10. 99960000 is 1666:00, with no hours split off.
        assertEquals("0:00", now.getTimeName(0));
        assertEquals("0:59", now.getTimeName(59999));
        assertEquals("1:10", now.getTimeName(70000));
        assertEquals("1666:00", now.getTimeName(99960000));

        ActivityController<SmallActivity> c = t.item(25);
        SmallActivity s = c.get();
        // For a 25-minute item, 1500000 ms left draws 1 degree and half (750000) draws 181. 1001
        // ms left shows 0:01 with the ring full at 360. 1000 ms counts as the end, shown as done
        // with state 4.
        tick(1500000);
        assertEquals(1, ring(s), 0);
        tick(750000);
        assertEquals("12:30", text(s, R.id.small_activity_time_text));
        assertEquals(181, ring(s), 0);
        tick(1001);
        assertEquals("0:01", text(s, R.id.small_activity_time_text));
        assertEquals(360, ring(s), 0);
        tick(1000);
        assertEquals("done", text(s, R.id.small_activity_time_text));
        assertEquals(4, t.state.get());

        // With state 3 and a stored pause time, resuming redraws from that time rather than from
        // the last tick.
        t.state.set(3);
        t.state.setPauseTime(750000);
        c.pause().resume();
        assertEquals("12:30", text(s, R.id.small_activity_time_text));
        assertEquals(181, ring(s), 0);

        // The ring is centred in its box, whatever the box's shape.
        View bar = s.findViewById(R.id.small_activity_JinDu);
        // A 300 by 500 box. The Canvas override records drawCircle's centre so it can be checked
        // against the box's middle.
        bar.layout(0, 0, 300, 500);
        float[] centre = new float[2];
        bar.draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                centre[0] = x;
                centre[1] = y;
            }
        });
        assertEquals("150.0 250.0", centre[0] + " " + centre[1]);
    }

    @Test
    public void serviceCommands() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each media source reports a 5000 ms length, and every player created is kept so the test
        // can count them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SmallActivity s = t.item(1).get();
        t.start(s);
        // Command 4 starts a player and sets play state 1. Command 9 stops it but leaves play
        // state at 1. A second 4 then creates a new player.
        command(4);
        assertTrue(players.get(0).isReallyPlaying());
        assertEquals(1, t.state.getPlayZhuangtai());
        command(9);
        assertFalse(players.get(0).isReallyPlaying());
        assertEquals(1, t.state.getPlayZhuangtai());
        command(4);
        assertEquals(2, players.size());
        // Command 2 sets state 3 and stops the player. The time stays at 1:00 through 3 s, and
        // command 4 in this state creates no player.
        command(2);
        assertEquals(3, t.state.get());
        assertFalse(players.get(1).isReallyPlaying());
        Host.idle(3000);
        assertEquals("1:00", text(s, R.id.small_activity_time_text));
        command(4);
        assertEquals(2, players.size());
        // Command 5 sets play state 0. Command 0 leaves the service running, while command 3
        // returns state to 1 and stops it.
        command(5);
        assertEquals(0, t.state.getPlayZhuangtai());
        command(0);
        assertFalse(stopped());
        command(3);
        assertEquals(1, t.state.get());
        assertTrue(stopped());

        // Commands 7 and 8 each stop the service, leaving state 4 and 2 respectively.
        t.start(s);
        command(7);
        assertEquals(4, t.state.get());
        assertTrue(stopped());
        t.start(s);
        command(8);
        assertEquals(2, t.state.get());
        assertTrue(stopped());

        // A whole minute runs out before the screen is closed, so state stays 4.
        ActivityController<SmallActivity> c = t.item(1);
        t.start(c.get());
        Host.idle(60000);
        close(c);
        assertEquals(4, t.state.get());
    }

    @Test
    public void theServiceHoldsOneWakeLockAndNoneOnceDestroyed() {
        SmallActivity s = t.item(25).get();
        t.start(s);
        Host.idle(5000);
        // The lock taken during the first run.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        tap(s, R.id.small_activity_b_pause, R.id.small_activity_b_go);
        // Pausing and going on starts the service again, and by then the first wake lock has been
        // released.
        t.svc = Host.service(s, TimerService.class, t.svc);
        Host.idle(5000);
        assertFalse(first.isHeld());
        tap(s, R.id.small_activity_b_pause, R.id.small_activity_b_stop);
        confirm();

        t.start(s); // the stopped service is destroyed, a new one starts and stops within 5 s
        tap(s, R.id.small_activity_b_pause, R.id.small_activity_b_stop);
        confirm();
        t.svc.destroy();
        Host.idle(5000);
        // After that service is destroyed, the latest wake lock is not held either.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void endingWithoutSavingCreditsNothing() {
        ActivityController<SmallActivity> c = t.item(1);
        SmallActivity s = c.get();
        t.start(s);
        Host.idle(60000);
        // Cancelling and confirming resets the screen to 1:00 and state 1, and stops the service.
        tap(s, R.id.small_activity_b_cancel);
        confirm();
        assertEquals("1:00", text(s, R.id.small_activity_time_text));
        assertEquals(1, t.state.get());
        assertTrue(stopped());

        t.start(s);
        Host.idle(5000);
        // A back press with confirmation during a run ends it the same way and finishes the
        // screen.
        s.onBackPressed();
        confirm();
        assertTrue(s.isFinishing());
        assertEquals(1, t.state.get());
        assertTrue(stopped());
        // Neither ending credits anything: item, paper, master and today totals all stay 0.
        assertEquals(0, t.lab.readOneInt("item", "Read", "isx"));
        assertEquals(0, t.lab.readOneInt("paper", "Read", "allx"));
        assertEquals(0, t.lab.readOneInt("master", "one", "alltime"));
        assertEquals(0, new TodayZhuangTai(s).getTodayTime());
    }

    @Test
    public void finishedCountUpReopenedKeepsItsMinutes() {
        // A length of 1666 makes the item count up.
        ActivityController<SmallActivity> c = t.item(1666);
        t.start(c.get());
        Host.idle(125000);
        // After 125 s the run is stopped and the screen closed. MainActivity then reopens the
        // timer, which shows 2:00 rather than 2:05, and saving credits 2 minutes.
        tap(c.get(), R.id.small_activity_b_stop);
        close(c);
        MainActivity main = Host.start(MainActivity.class);
        SmallActivity s = Host.follow(main, SmallActivity.class).get();
        assertEquals("2:00", text(s, R.id.small_activity_time_text));
        tap(s, R.id.small_activity_b_save);
        assertEquals(2, t.lab.readOneInt("paper", "Read", "alltime"));
    }

    @Test
    public void renamedItemComesBackAfterTheProcessDied() throws Exception {
        SmallActivity s = t.item(1).get();
        tap(s, R.id.small_activity_b_list_setting);
        OptManyThingActivity many = Host.follow(s, OptManyThingActivity.class).get();
        ((TextView) many.findViewById(R.id.opt_edit_text)).setText("Book");
        // Saving the new name renames the stored item, and the timer's title follows it.
        tap(many, R.id.opt_save2);
        assertEquals("Book time", text(s, R.id.small_activity_name));
        t.start(s);
        Host.idle(10500);
        // The process dies while the timer runs: nothing of it runs on, what it stored stays.
        t.svc.destroy();
        Host.newProcess();
        MainActivity main = Host.start(MainActivity.class);
        ActivityController<SmallActivity> back = Host.follow(main, SmallActivity.class);
        // The reopened timer carries the new name and length 1, with state 3 and the last stored
        // time, 0:51.
        assertEquals("Book", back.getIntent().getStringExtra("name"));
        assertEquals(1, back.getIntent().getIntExtra("time", 0));
        assertEquals(3, t.state.get());
        assertEquals("0:51", text(back.get(), R.id.small_activity_time_text));
        // A new service, started with no earlier controller, carries on from that time one second
        // at a time.
        t.svc = Host.service(back.get(), TimerService.class, null);
        Host.idle(1000);
        assertEquals("0:50", text(back.get(), R.id.small_activity_time_text));
    }

    @Test
    public void quickTimerComesBackWithItsOwnLength() {
        SmallZhuangTai quick = new SmallZhuangTai(t.app);
        // The quick timer's own stored length and theme, matching the extras it is launched with.
        quick.setSTime(1);
        quick.setSTheme(4);
        ActivityController<SmallActivity> c = Host.launch(SmallActivity.class, new Intent(t.app, SmallActivity.class)
                .putExtra("isSmall", 1).putExtra("theme", 4).putExtra("time", 1).putExtra("name", ""));
        t.start(c.get());
        Host.idle(60000);
        NotificationManager manager = (NotificationManager) t.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished run's notification, id 7980, opens an intent that still carries the
        // 1-minute length.
        Intent doneTap = shadowOf(shadowOf(manager).getNotification(7980).contentIntent).getSavedIntent();
        assertEquals(1, doneTap.getIntExtra("time", 0));
        close(c);
        MainActivity main = Host.start(MainActivity.class);
        Intent reopened = Host.follow(main, SmallActivity.class).getIntent();
        // After closing, MainActivity reopens the quick timer with isSmall 1 and its own length
        // and theme.
        assertEquals(1, reopened.getIntExtra("isSmall", 0));
        assertEquals(1, reopened.getIntExtra("time", 0));
        assertEquals(4, reopened.getIntExtra("theme", 0));
    }
}
