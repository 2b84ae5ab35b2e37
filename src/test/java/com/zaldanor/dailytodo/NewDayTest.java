/*
 * Fixes today's date by shadowing MyDate.getNowDate, then starts MainActivity with a stored date
 * in the master row. Each test reads back the isx marks of two items, the todaytime preference and
 * the master row's moonx count. The mytool package is instrumented so that the shadow takes the
 * place of MyDate's real method.
 */
package com.zaldanor.dailytodo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.MyDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 10: the first start of a day clears the done marks and today's time, the 1st the month count. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewDayTest.Today.class, instrumentedPackages = "com.zaldanor.dailytodo.mytool")
public class NewDayTest {
    /** The test's clock: MyDate reads today from here. */
    @Implements(MyDate.class)
    public static class Today {
        /**
         * Static, so every MyDate instance sees the same day; startOn sets it before MainActivity
         * starts.
         */
        static int date;

        @Implementation
        protected int getNowDate() {
            return date;
        }
    }

    private DataLab lab;
    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        app = RuntimeEnvironment.getApplication();
        lab = Host.pickedBefore();
        // Both items start marked done and today's time starts at 75, the values a new day is
        // expected to reset.
        lab.creatOneItem("Read", 0, 25, 11111111, 1);
        lab.creatOneItem("Run", 0, 25, 11111111, 1);
        app.getSharedPreferences("todayzhuangtai", Context.MODE_PRIVATE).edit().putInt("todaytime", 75).commit();
    }

    @Test
    public void aNewDayClearsDoneMarksAndTodaysTimeButNotTheMonth() {
        assertEquals("0 0 0 5", startOn(20261216, 20261217));
    }

    @Test
    public void theFirstOfAMonthClearsTheMonthCountToo() {
        assertEquals("0 0 0 0", startOn(20261130, 20261201));
    }

    @Test
    public void theSameDayClearsNothing() {
        assertEquals("1 1 75 5", startOn(20261217, 20261217));
    }

    /**
     * Joins the four values into one string so each test needs one assert. On the same day it
     * gives "1 1 75 5", with nothing reset. The day after gives "0 0 0 5". Across a month's end
     * moonx falls to 0 as well.
     */
    private String startOn(int stored, int today) {
        lab.creatMaster(stored);
        lab.writeInt("master", "one", "moonx", 5);
        Today.date = today;
        Host.start(MainActivity.class);
        return lab.readOneInt("item", "Read", "isx") + " " + lab.readOneInt("item", "Run", "isx") + " "
                + app.getSharedPreferences("todayzhuangtai", Context.MODE_PRIVATE).getInt("todaytime", -1) + " "
                + lab.readOneInt("master", "one", "moonx");
    }
}
