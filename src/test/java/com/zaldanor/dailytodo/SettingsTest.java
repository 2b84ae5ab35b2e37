/*
 * Drives the settings screen the way a user reaches it: a first start in English, page 0 of the
 * main pager, a tap on the gear, then taps on the settings controls. Most tests check both the
 * settings screen and the records page after leave() has closed settings and let the main looper
 * run. The backup tests go through the storage permission flow, with allow() returning the grant
 * as an activity result. They read the exported database file directly from external storage.
 */
package com.zaldanor.dailytodo;

import static com.zaldanor.dailytodo.Host.text;
import static com.zaldanor.dailytodo.Host.confirm;
import static com.zaldanor.dailytodo.Host.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.afs.AboutActivity;
import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.SettingActivity;
import com.zaldanor.dailytodo.afs.YsqActivity;
import com.zaldanor.dailytodo.afs.YvYanActivity;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.YinXiao;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Job 11: the settings screen opened from the records page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The two storage permissions that backup and restore ask for; allow() answers them with a
     * grant for each.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    /** A first start in English, then the records page (page 0) on screen. */
    static MainActivity records() {
        MainActivity main = Host.firstStart(R.id.l_yingwen).get();
        main.mainPager.setCurrentItem(0);
        // Lets the page switch settle before any view on it is read.
        Host.idle(0);
        return main;
    }

    /** The gear on the records page. */
    static ActivityController<SettingActivity> settings(MainActivity main) {
        tap(main, R.id.paper_list_setting);
        // Returns a controller for the SettingActivity the tap asked to start, so its lifecycle
        // can be driven.
        return Host.follow(main, SettingActivity.class);
    }

    static void leave(ActivityController<? extends Activity> c) {
        // Running pause, stop and destroy, then the looper, hands control back to the records page
        // so its header shows what settings saved.
        c.pause().stop().destroy();
        Host.idle(0);
    }

    static File backup(Activity a) {
        // getExternalFilesDir(null) lies three folders below the external storage root
        // (Android/data/<package>/files), so the backup is expected at that root.
        return new File(a.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile(),
                "DailytodoData.db");
    }

    @Test
    public void settingsFromTheRecordsPage() throws Exception {
        MainActivity main = records();
        ActivityController<SettingActivity> c = settings(main);
        ((TextView) c.get().findViewById(R.id.setting_edit)).setText("Focus");
        // Leaving settings stores the typed text, and the records header then starts with it.
        leave(c);
        assertTrue(text(main, R.id.paper_up_text).startsWith("Focus"));

        c = settings(main);
        SettingActivity s = c.get();
        assertEquals("Focus", text(s, R.id.setting_edit));
        // The reset button empties the field; after leaving, the header goes back to the default
        // "DailyToDo - Day 1".
        tap(s, R.id.setting_sign_re);
        assertEquals("", text(s, R.id.setting_edit));
        // The pool is taken before the toggles so the same SoundPool is checked after each
        // play(1).
        SoundPool pool = soundPool(main);
        // Sound off stores 0 and play(1) then plays nothing; sound on stores 1 and yx_done is
        // played.
        tap(s, R.id.setting_sound_switch);
        assertEquals(0, new ZhuangTai(s).getSoundSet());
        YinXiao.getYinXiao(main).play(1);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.yx_done));
        tap(s, R.id.setting_sound_switch);
        assertEquals(1, new ZhuangTai(s).getSoundSet());
        YinXiao.getYinXiao(main).play(1);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.yx_done));
        leave(c);
        assertTrue(text(main, R.id.paper_up_text).startsWith("DailyToDo - Day 1"));
    }

    @Test
    public void exportThenImportBringsTheBackupBack() {
        MainActivity main = records();
        ActivityController<SettingActivity> c = settings(main);
        ((TextView) c.get().findViewById(R.id.setting_edit)).setText("Alpha");
        leave(c);
        c = settings(main);
        SettingActivity s = c.get();
        // Granting up front lets the export run at once, with no request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tap(s, R.id.setting_data_out);
        assertEquals("Backup done", ShadowToast.getTextOfLatestToast());
        // The file opens read-only as a plain SQLite database. Its item table holds the 3 rows
        // left by the first start, since only the signature has changed.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup(s).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(3, DatabaseUtils.queryNumEntries(copy, "item"));
        copy.close();

        ((TextView) s.findViewById(R.id.setting_edit)).setText("Beta");
        // After the export the text is changed without leaving, and an item and a paper named
        // Later are added; the restore must undo all of it.
        DataLab.getDataLab(s).creatOneItem("Later", 0, 25, 10000000, 0);
        DataLab.getDataLab(s).creatOnePaper("Later", 20240101, 30, 1, 0, 0, 0, 0);
        // Restore asks for confirmation first. Afterwards the unsaved "Beta" in the open screen is
        // replaced by the backed-up "Alpha".
        tap(s, R.id.setting_data_in);
        confirm();
        assertEquals("Restore done", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", text(s, R.id.setting_edit));
        leave(c);
        assertTrue(text(main, R.id.paper_up_text).startsWith("Alpha"));
        // The empty-records view shows again because the paper added after the export is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.paper_meiyou).getVisibility());
        // Page 1 holds the item list, read after the looper has rebuilt it from the restored data.
        main.mainPager.setCurrentItem(1);
        Host.idle(0);
        RecyclerView items = main.findViewById(R.id.item_rv);
        assertEquals(4, items.getAdapter().getItemCount());
    }

    @Test
    public void storageIsAskedForThenTheResultRunsTheChoice() {
        SettingActivity s = Host.start(SettingActivity.class);
        // Without the permission, confirming the restore only requests storage and shows no toast
        // yet. The result returned by allow() then runs the restore, which fails because nothing
        // has been exported in this run.
        tap(s, R.id.setting_data_in);
        confirm();
        assertArrayEquals(STORAGE, shadowOf(s).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowToast.getTextOfLatestToast());
        allow(s);
        assertEquals("Restore failed", ShadowToast.getTextOfLatestToast());

        // With the permission denied and a rationale required, the export tap writes nothing. The
        // file appears only after the dialog is confirmed and the grant comes back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        shadowOf(s.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        tap(s, R.id.setting_data_out);
        assertFalse(backup(s).exists());
        confirm();
        allow(s);
        assertEquals("Backup done", ShadowToast.getTextOfLatestToast());
        assertTrue(backup(s).exists());
    }

    /** The user grants the storage request; Android hands the answer back to the activity. */
    private static void allow(Activity a) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The request arrives as a started activity. Answering it with both names and 0
        // (PackageManager.PERMISSION_GRANTED) for each reaches the activity's result handling.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0}));
        Host.idle(0);
    }

    @Test
    public void clearAllAfterBothConfirmations() {
        MainActivity main = records();
        // A paper and an older entry date are set so that clearing has something to undo.
        DataLab.getDataLab(main).creatOnePaper("Read", 20240101, 30, 1, 0, 0, 0, 0);
        DataLab.getDataLab(main).writeInt("master", "one", "entry", 20240101);
        ActivityController<SettingActivity> c = settings(main);
        tap(c.get(), R.id.setting_data_clean);
        // The first confirmation only leads to a second one; the screen finishes only after both.
        confirm();
        assertFalse(c.get().isFinishing());
        confirm();
        assertTrue(c.get().isFinishing());
        leave(c);
        DataLab data = DataLab.getDataLab(main);
        assertEquals(0, data.getItems().size());
        assertEquals(0, data.getPapers().size());
        // Clearing empties items and papers and writes today's date as the master entry, so the
        // records header restarts at Day 1.
        assertEquals(new MyDate(main).getNowDate(), data.readOneInt("master", "one", "entry"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.paper_meiyou).getVisibility());
        assertTrue(text(main, R.id.paper_up_text).startsWith("DailyToDo - Day 1"));
    }

    @Test
    public void pickedLanguageIsPassedUpAndThePagesAreRebuilt() {
        MainActivity main = records();
        ActivityController<SettingActivity> c = settings(main);
        SettingActivity s = c.get();
        tap(s, R.id.setting_l);
        ActivityController<YvYanActivity> picker = Host.follow(s, YvYanActivity.class);
        // Backing out of the picker returns no choice, and settings stays open.
        picker.get().onBackPressed();
        Host.result(s, picker);
        assertFalse(s.isFinishing());

        tap(s, R.id.setting_l);
        picker = Host.follow(s, YvYanActivity.class);
        // Picking R.id.l_zhongwen sets result 8 on the picker. Settings answers with result 7 and
        // finishes. Once main receives that result, the records and item pages show the Chinese
        // texts.
        tap(picker.get(), R.id.l_zhongwen);
        assertEquals(8, shadowOf(picker.get()).getResultCode());
        Host.result(s, picker);
        assertTrue(s.isFinishing());
        assertEquals(7, shadowOf(s).getResultCode());
        Host.result(main, c);
        leave(c);
        assertTrue(text(main, R.id.paper_up_text).startsWith("DailyToDo - 第1天"));
        assertTrue(text(main, R.id.item_tongji_text).startsWith("今日已专注"));
    }

    @Test
    public void aboutTypesTheNameAndPrivacyOpens() {
        SettingActivity s = Host.start(SettingActivity.class);
        tap(s, R.id.setting_about);
        AboutActivity about = Host.follow(s, AboutActivity.class).get();
        // The version text is set at once, while the app name is typed out: one letter after 20
        // ms, the whole name after a further 500 ms.
        assertEquals("Version: 1.3.0", text(about, R.id.version_text));
        Host.idle(20);
        assertEquals("D", text(about, R.id.about_app_name));
        Host.idle(500);
        assertEquals("Daily To Do", text(about, R.id.about_app_name));
        // The R.id.setting_ysq button in settings starts YsqActivity.
        tap(s, R.id.setting_ysq);
        Host.follow(s, YsqActivity.class);
    }

    private static SoundPool soundPool(Activity a) throws Exception {
        // Reads YinXiao's private soundPool field by reflection so its shadow can report which
        // sounds were played.
        Field f = YinXiao.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(YinXiao.getYinXiao(a));
    }
}
