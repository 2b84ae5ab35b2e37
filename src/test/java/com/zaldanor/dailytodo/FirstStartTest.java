/*
 * Drives MainActivity's first start with Robolectric through Host. With nothing stored,
 * MainActivity must start YvYanActivity. A language tap there sets a result, and Host hands that
 * result back to MainActivity. Only then do the pages fill with the three starter items in the
 * chosen language. Each test begins with Host.newProcess, so the static holders start empty. The
 * second test's later start sees what the first start stored.
 */
package com.zaldanor.dailytodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.afs.HwHelpActivity;
import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.YvYanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadow.api.Shadow;

import java.util.Calendar;
import java.util.Locale;

/** Job 1: the first start and the language picker. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void nothingStoredOpensThePicker() {
        MainActivity main = Host.start(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(YvYanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPickMakesTheStarterItemsAndALaterStartSkipsThePicker() {
        ActivityController<MainActivity> main = Host.launch(MainActivity.class, null);
        ActivityController<YvYanActivity> picker = Host.follow(main.get(), YvYanActivity.class);
        // The tap sets the result and starts finishing the picker, but MainActivity only reacts
        // once Host.result delivers it below.
        picker.get().findViewById(R.id.l_yingwen).performClick();
        assertEquals(8, shadowOf(picker.get()).getResultCode());
        assertTrue(picker.get().isFinishing());
        assertEquals("Welcome", welcome());
        // Delivered before the picker is torn down, while its shadow still holds the result code
        // and intent.
        Host.result(main.get(), picker);
        picker.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the welcome goes with the picker
        // Runs the main looper a second past the delays MainActivity schedules before its pages
        // and items appear.
        Host.idle(1000);

        // Page 1 holds item_rv, which itemNames reads below.
        assertEquals(1, main.get().mainPager.getCurrentItem());
        assertEquals("Reading Exercise Study", itemNames(main.get()));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Broadcasts sent during the start are dropped, so the count below covers only what the
        // pager settle causes.
        app.clearBroadcastIntents();
        Host.settle(main.get().mainPager);
        assertEquals(1, app.getBroadcastIntents().size()); // the pages are built twice, one reread
        // A second MainActivity in the same process finds the stored pick, so it starts no picker
        // and shows the same three items.
        MainActivity later = Host.start(MainActivity.class);
        Host.idle(1000);
        assertNull(shadowOf(later).getNextStartedActivity());
        assertEquals("Reading Exercise Study", itemNames(later));
    }

    @Test
    public void backOnThePickerClosesTheApp() {
        ActivityController<MainActivity> main = Host.launch(MainActivity.class, null);
        ActivityController<YvYanActivity> picker = Host.follow(main.get(), YvYanActivity.class);
        // Back on the picker must still produce a result, and MainActivity is expected to finish
        // itself once it receives that result.
        picker.get().onBackPressed();
        assertEquals(4, shadowOf(picker.get()).getResultCode());
        Host.result(main.get(), picker);
        assertTrue(main.get().isFinishing());
    }

    /** Issue 3: the chosen language's strings and pictures show after the pick. */
    @Test
    public void chineseShowsItsOwnStringsAndGuidePictures() {
        MainActivity main = Host.firstStart(R.id.l_zhongwen).get();
        assertEquals("欢 迎", welcome());
        // The expected names come from a context built for the Chinese locale, so the translated
        // strings are not written into the test.
        Configuration zh = new Configuration();
        zh.setLocale(Locale.CHINESE);
        Context chinese = RuntimeEnvironment.getApplication().createConfigurationContext(zh);
        assertEquals(chinese.getString(R.string.aaa) + " " + chinese.getString(R.string.aaa2) + " "
                + chinese.getString(R.string.aaa3), itemNames(main));
        // Calendar counts Sunday as 1, so Sunday's string sits at index 0. On a Wednesday, for
        // example, DAY_OF_WEEK is 4, giving index 3 and R.string.xq3.
        int[] weekdays = {R.string.xq7, R.string.xq1, R.string.xq2, R.string.xq3, R.string.xq4, R.string.xq5, R.string.xq6};
        String date = Host.text(main, R.id.item_date_text);
        assertTrue(date, date.endsWith(" " + chinese.getString(weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1])));

        // The guide is started on its own. Its pictures follow the stored language: the c set
        // here, and the e set that HelpTest expects without a Chinese pick.
        HwHelpActivity guide = Host.start(HwHelpActivity.class);
        assertEquals(R.drawable.hw_help_c1, HelpTest.picture(guide, R.id.hwhelp_img_1));
        assertEquals(R.drawable.hw_help_c2, HelpTest.picture(guide, R.id.hwhelp_img_2));
    }

    /**
     * Reads the message of the most recent dialog, which these tests expect to be the progress
     * dialog shown on the pick. Any other dialog type would not have a progress-dialog shadow.
     */
    private static String welcome() {
        ShadowProgressDialog dialog = Shadow.extract(ShadowDialog.getLatestDialog());
        return dialog.getMessage().toString();
    }

    /**
     * Stops one short of the adapter's count because the last row is not an item: with three items
     * the count is 4 and positions 0 to 2 are read. Every one of those rows must be laid out,
     * since a row without a view holder gives null.
     */
    static String itemNames(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.item_rv);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.holder_item_name);
            names.append(i == 0 ? "" : " ").append(name.getText());
        }
        return names.toString();
    }
}
