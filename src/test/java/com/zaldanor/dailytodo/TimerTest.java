/*
 * Runs the timer screen and its service end to end, as a user would, with each test calling
 * Host.newProcess() and creating a master row dated 20240101. A test opens a stored item's timer
 * with item(), then taps start and starts the TimerService with start(). Host.idle moves the clock
 * so the service's ticks reach the screen and its notification. Results are read from the
 * ZhuangTai, SmallZhuangTai and TodayZhuangTai stores, the DataLab tables, the notification drawn
 * by notice(), and the sound, vibrator and media player shadows. svc always holds the current
 * service controller and is passed back to Host.service whenever the screen starts the service
 * again.
 */
package com.zaldanor.dailytodo;

import static com.zaldanor.dailytodo.Host.text;
import static com.zaldanor.dailytodo.Host.confirm;
import static com.zaldanor.dailytodo.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.afs.DoneActivity;
import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.OptManyThingActivity;
import com.zaldanor.dailytodo.afs.OptMusicActivity;
import com.zaldanor.dailytodo.afs.OptTimeActivity;
import com.zaldanor.dailytodo.afs.SmallActivity;
import com.zaldanor.dailytodo.afs.TimerService;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.SmallZhuangTai;
import com.zaldanor.dailytodo.mytool.TodayZhuangTai;
import com.zaldanor.dailytodo.mytool.YinXiao;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Jobs 5-9: the timer screen (SmallActivity) and its TimerService, run as Android runs them. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the application Context in setUp; the helpers and TimerRulesTest read through it.
     */
    DataLab lab;
    /**
     * The timer's state number. As the tests assert, it is 1 after a stop or cancel, 3 while
     * paused and 4 when done.
     */
    ZhuangTai state;
    /**
     * The controller of the latest service run; null until start() or a test first calls
     * Host.service.
     */
    ServiceController<TimerService> svc;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        lab = DataLab.getDataLab(app);
        state = new ZhuangTai(app);
        // The master row begins with totals of 0, which saving later raises.
        lab.creatMaster(20240101);
    }

    /** Opens the timer of a stored item, as the item list does. */
    ActivityController<SmallActivity> item(int time) {
        // Each call stores a new item named Read with theme 3, the given minutes, every weekday
        // digit set and isx 0. It then launches the timer with extras that match that item.
        lab.creatOneItem("Read", 3, time, 11111111, 0);
        return Host.launch(SmallActivity.class, new Intent(app, SmallActivity.class)
                .putExtra("isSmall", 0).putExtra("theme", 3).putExtra("time", time).putExtra("name", "Read"));
    }

    /** Taps start and runs the service it starts once the 750 ms intro is over. */
    void start(Activity s) {
        tap(s, R.id.small_activity_b_start);
        Host.idle(750);
        // svc is replaced by the controller for the service this tap started.
        svc = Host.service(s, TimerService.class, svc);
    }

    /** Closes the screen the way the system does (no back press): it is destroyed. */
    static void close(ActivityController<SmallActivity> c) {
        // finish() comes first so the screen ends as finished, not merely stopped.
        c.get().finish();
        c.pause().stop().destroy();
        Host.idle(0);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static float ring(Activity a) {
        // The ring's drawn angle in degrees, read from the view's private progress field.
        return ReflectionHelpers.getField(a.findViewById(R.id.small_activity_JinDu), "progress");
    }

    static int background(View v) {
        // The resource id the view's background drawable was loaded from, used to tell themes
        // apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Scrolls a picker list to a row and taps the view of that row that takes the tap. */
    static void pick(Activity a, int list, int row, int id) {
        RecyclerView rv = a.findViewById(list);
        // Scrolling and idling binds the row, so its ViewHolder exists before the click.
        rv.scrollToPosition(row);
        Host.idle(100);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        Host.idle(0);
    }

    /** The service's foreground notification as it is drawn. */
    View notice() {
        // The notification's RemoteViews are inflated into a spare FrameLayout so its text and
        // background can be read like any view.
        return shadowOf(svc.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void countdownStartsPausesGoesStopsEndsAndSaves() {
        // The paper starts at alltime 30, allx 2 and moonx 2. One saved 1-minute run must raise
        // them to 31, 3 and 3.
        lab.creatOnePaper("Read", 20240101, 30, 2, 0, 0, 2, 0);
        SmallActivity s = item(1).get();
        assertEquals("1:00", text(s, R.id.small_activity_time_text));
        tap(s, R.id.small_activity_b_start);
        // The second button group appears at exactly 750 ms: not at 749, but at 750.
        Host.idle(749);
        assertFalse(shown(s, R.id.small_activity_b_group2));
        Host.idle(1);
        assertTrue(shown(s, R.id.small_activity_b_group2));
        svc = Host.service(s, TimerService.class, svc);
        // Theme 3 gives the notification the nt3 background.
        assertEquals(R.drawable.nt3, background(notice()));
        // After 3 s the screen and the notification both read 0:57, and the ring has begun to
        // fill.
        Host.idle(3000);
        assertEquals("0:57", text(s, R.id.small_activity_time_text));
        assertEquals("0:57", text(notice().findViewById(R.id.n_text)));
        float arc = ring(s);
        assertTrue(arc > 0);

        // Pausing sets state 3 and freezes the time for 5 s. Going on restarts the service, and
        // two more seconds give 0:55 with a fuller ring.
        tap(s, R.id.small_activity_b_pause);
        assertEquals(3, state.get());
        Host.idle(5000);
        assertEquals("0:57", text(s, R.id.small_activity_time_text));
        tap(s, R.id.small_activity_b_go);
        svc = Host.service(s, TimerService.class, svc);
        Host.idle(2000);
        assertEquals("0:55", text(s, R.id.small_activity_time_text));
        assertTrue(ring(s) > arc);

        // Stop works from the paused screen and needs confirmation. It resets to 1:00, state 1 and
        // the first button group.
        tap(s, R.id.small_activity_b_pause);
        tap(s, R.id.small_activity_b_stop);
        confirm();
        assertEquals("1:00", text(s, R.id.small_activity_time_text));
        assertEquals(1, state.get());
        assertTrue(shown(s, R.id.small_activity_b_group1));

        start(s);
        // Running the full minute ends in done and state 4, with D O N E in the notification, the
        // yx_noti sound and a 1000 ms vibration.
        Host.idle(60000);
        assertEquals("done", text(s, R.id.small_activity_time_text));
        assertEquals(4, state.get());
        assertEquals("D O N E", text(notice().findViewById(R.id.n_text)));
        SoundPool pool = ReflectionHelpers.getField(YinXiao.getYinXiao(app), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.yx_noti));
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Saving adds 1 to the item's isx, to the paper's allx and moonx, and to each master
        // total. It also adds the minute to alltime and today's time, and writes today's date to
        // lastx.
        tap(s, R.id.small_activity_b_save);
        assertEquals(1, lab.readOneInt("item", "Read", "isx"));
        assertEquals(3, lab.readOneInt("paper", "Read", "allx"));
        assertEquals(31, lab.readOneInt("paper", "Read", "alltime"));
        assertEquals(new MyDate(s).getNowDate(), lab.readOneInt("paper", "Read", "lastx"));
        assertEquals(3, lab.readOneInt("paper", "Read", "moonx"));
        assertEquals(1, lab.readOneInt("master", "one", "allx"));
        assertEquals(1, lab.readOneInt("master", "one", "alltime"));
        assertEquals(1, lab.readOneInt("master", "one", "moonx"));
        assertEquals(1, new TodayZhuangTai(s).getTodayTime());
        // The DoneActivity is started 600 ms after saving.
        Host.idle(600);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), next.getComponent().getClassName());
        // Built step by step: once visible, Robolectric runs its animations and delays at once.
        ActivityController<DoneActivity> done = Robolectric.buildActivity(DoneActivity.class, next).create();
        // Created but not yet visible, the screen still shows the old totals; 1100 ms after it
        // becomes visible it shows the new ones.
        assertEquals("Focused 2 times", text(done.get(), R.id.done_number));
        assertEquals("Total: 30 min", text(done.get(), R.id.done_time));
        done.start().postCreate(null).resume().visible();
        Host.idle(1100);
        assertEquals("Focused 3 times", text(done.get(), R.id.done_number));
        assertEquals("Total: 31 min", text(done.get(), R.id.done_time));
    }

    @Test
    public void countUpShowsElapsedStopsAtOnceAndCreditsWholeMinutes() {
        SmallActivity s = item(1666).get();
        // Length 1666 shows Count up before starting and counts up from 0:00.
        assertEquals("Count up", text(s, R.id.small_activity_time_text));
        start(s);
        assertEquals("0:00", text(s, R.id.small_activity_time_text));
        // At 125 s the timer shows 2:05. Stop then ends the run at once in state 4 with save
        // shown, and the time stops moving.
        Host.idle(125000);
        assertEquals("2:05", text(s, R.id.small_activity_time_text));
        assertEquals("2:05", text(notice().findViewById(R.id.n_text)));
        tap(s, R.id.small_activity_b_stop);
        assertEquals(4, state.get());
        assertTrue(shown(s, R.id.small_activity_b_save));
        Host.idle(5000);
        assertEquals("2:05", text(s, R.id.small_activity_time_text));
        // Only whole minutes are credited: 125 s adds 2 to the paper, the master and today.
        tap(s, R.id.small_activity_b_save);
        assertEquals(2, lab.readOneInt("paper", "Read", "alltime"));
        assertEquals(2, lab.readOneInt("master", "one", "alltime"));
        assertEquals(2, new TodayZhuangTai(s).getTodayTime());
    }

    @Test
    public void optionsPickLengthThemeAndSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<SmallActivity> c = item(25);
        SmallActivity s = c.get();
        tap(s, R.id.small_activity_time_text);
        OptTimeActivity time = Host.follow(s, OptTimeActivity.class).get();
        // Row 2 of the time list sets 5 minutes on the stored item and closes the picker; resuming
        // the timer reads the new length.
        pick(time, R.id.opt_music_rv, 2, R.id.holder_time_text);
        assertEquals(5, lab.readOneInt("item", "Read", "time"));
        assertTrue(time.isFinishing());
        c.pause().resume();
        assertEquals("5:00", text(s, R.id.small_activity_time_text));

        tap(s, R.id.small_activity_b_list_setting);
        OptManyThingActivity many = Host.follow(s, OptManyThingActivity.class).get();
        // After R.id.opt_go_left, row 2 sets theme 2 on the item, and the timer's background
        // becomes theme2.
        tap(many, R.id.opt_go_left);
        pick(many, R.id.opt_manything_rv, 2, R.id.theme_root);
        assertEquals(2, lab.readOneInt("item", "Read", "theme"));
        assertEquals(R.drawable.theme2, background(s.findViewById(R.id.small_activity_root)));

        start(s);
        // While the timer runs, the music button plays m00.
        tap(s, R.id.small_activity_b_music);
        assertEquals(R.raw.m00, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());
        tap(s, R.id.small_activity_music_text);
        OptMusicActivity music = Host.follow(s, OptMusicActivity.class).get();
        // Row 2 stores play id 2, closes the picker, stops the old player and plays m02 in a new
        // one. Its name, Forest, shows after resuming.
        pick(music, R.id.opt_music_rv, 2, R.id.holder_music_name_plan);
        assertEquals(2, state.getPlayId());
        assertTrue(music.isFinishing());
        assertFalse(players.get(0).isReallyPlaying());
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(R.raw.m02, playing.getSourceResId());
        assertTrue(playing.isReallyPlaying());
        c.pause().resume();
        assertEquals("Forest", text(s, R.id.small_activity_music_text));
        // Tapping music again stops playback and sets play state 0.
        tap(s, R.id.small_activity_b_music);
        assertFalse(playing.isReallyPlaying());
        assertEquals(0, state.getPlayZhuangtai());
    }

    @Test
    public void quickTimerKeepsItsOwnLengthAndThemeAndRecordsNothing() {
        // An item with 25 minutes and theme 3, used to show that the quick timer leaves it
        // untouched.
        lab.creatOneItem("Read", 3, 25, 11111111, 0);
        SmallZhuangTai quick = new SmallZhuangTai(app);
        ActivityController<SmallActivity> c = Host.launch(SmallActivity.class, new Intent(app, SmallActivity.class)
                .putExtra("isSmall", 1).putExtra("theme", quick.getSTheme()).putExtra("time", quick.getSTime()).putExtra("name", ""));
        SmallActivity s = c.get();
        // The quick timer starts at its default length, shown as 25:00.
        assertEquals("25:00", text(s, R.id.small_activity_time_text_small));
        tap(s, R.id.small_activity_time_text_small);
        // Row 1 of the time list sets 1 minute in SmallZhuangTai, not in the item.
        pick(Host.follow(s, OptTimeActivity.class).get(), R.id.opt_music_rv, 1, R.id.holder_time_text);
        assertEquals(1, quick.getSTime());
        c.pause().resume();
        assertEquals("1:00", text(s, R.id.small_activity_time_text_small));

        tap(s, R.id.small_activity_b_list_setting);
        OptManyThingActivity many = Host.follow(s, OptManyThingActivity.class).get();
        // Row 4 of the theme list sets theme 4 in SmallZhuangTai and closes the picker.
        pick(many, R.id.opt_manything_rv, 4, R.id.theme_root);
        assertEquals(4, quick.getSTheme());
        assertTrue(many.isFinishing());
        assertEquals(R.drawable.theme4, background(s.findViewById(R.id.small_activity_root)));
        // The item's stored length and theme are unchanged.
        assertEquals(25, lab.readOneInt("item", "Read", "time"));
        assertEquals(3, lab.readOneInt("item", "Read", "theme"));

        start(s);
        Host.idle(60000);
        assertEquals("done", text(s, R.id.small_activity_time_text_small));
        // After the quick run finishes, its save button resets to 1:00, state 1 and the first
        // button group. It leaves no paper row, no master count and no time for today.
        tap(s, R.id.small_activity_b_save_small);
        assertEquals("1:00", text(s, R.id.small_activity_time_text_small));
        assertEquals(1, state.get());
        assertTrue(shown(s, R.id.small_activity_b_group1));
        assertTrue(lab.getPapers().isEmpty());
        assertEquals(0, lab.readOneInt("master", "one", "allx"));
        assertEquals(0, new TodayZhuangTai(s).getTodayTime());
    }

    @Test
    public void closingPausesAndTheAppOrTheNotificationReturnsToTheTimer() {
        ActivityController<SmallActivity> c = item(1);
        start(c.get());
        Host.idle(10000);
        // Closing a running timer pauses it in state 3, and 5 s later nothing has moved.
        close(c);
        assertEquals(3, state.get());
        Host.idle(5000);

        // Starting MainActivity reopens the paused timer for Read at 0:50. A new service continues
        // it, reaching 0:48 after 2 s.
        MainActivity main = Host.start(MainActivity.class);
        ActivityController<SmallActivity> back = Host.follow(main, SmallActivity.class);
        assertEquals("Read", back.getIntent().getStringExtra("name"));
        assertEquals("0:50", text(back.get(), R.id.small_activity_time_text));
        svc = Host.service(back.get(), TimerService.class, svc);
        Host.idle(2000);
        assertEquals("0:48", text(back.get(), R.id.small_activity_time_text));

        close(back);
        // The latest foreground notification carries an intent that reopens the timer with its
        // name and the 0:48 it was paused at.
        Intent tapped = shadowOf(shadowOf(svc.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        SmallActivity again = Host.launch(SmallActivity.class, tapped).get();
        assertEquals("Read time", text(again, R.id.small_activity_name));
        assertEquals("0:48", text(again, R.id.small_activity_time_text));
    }
}
