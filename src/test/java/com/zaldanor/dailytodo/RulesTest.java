/*
 * Checks the small rules the screens depend on by calling each class directly, with no views
 * involved. MyDate counts days between two yyyymmdd integers. MyMark matches a Calendar weekday
 * against a digit string. DataLab moves rows within a list and answers for rows or tables that do
 * not exist. Every object is built on a Robolectric activity that serves only as its Context,
 * after Host.newProcess() has run.
 */
package com.zaldanor.dailytodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mydata.ItemData;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.MyMark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The rules the pages rest on: day counts, weekday digits, and DataLab's swap and missing rows. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, used only as
     * the Context for MyDate and DataLab.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void dayNumbersCrossMonthsYearsAndLeapDays() {
        MyDate date = new MyDate(activity);
        assertEquals(1, date.getDayNumber(20240131, 20240201));
        assertEquals(3, date.getDayNumber(20231230, 20240102));
        assertEquals(2, date.getDayNumber(20240228, 20240301));
        assertEquals(1, date.getDayNumber(20230228, 20230301));
        // 1900 is divisible by 100 but not 400, so it is not a leap year and 28 Feb to 1 Mar is
        // one day; 2000 is a leap year, which gives two.
        assertEquals(1, date.getDayNumber(19000228, 19000301));
        assertEquals(2, date.getDayNumber(20000228, 20000301));
        assertEquals(366, date.getDayNumber(20230301, 20240301));
        assertEquals(365, date.getDayNumber(20240301, 20250301));
        // 366 days of 2024, then 31 in January and 28 in February 2025, make 425.
        assertEquals(425, date.getDayNumber(20240101, 20250301));
        // A same-day pair, a start after the end and a zero start all give 0 rather than a
        // negative count.
        assertEquals(0, date.getDayNumber(20240301, 20240301));
        assertEquals(0, date.getDayNumber(20240302, 20240301));
        assertEquals(0, date.getDayNumber(0, 20240301));
    }

    @Test
    public void weekdayDigitsRunMondayToSunday() {
        // After the leading 1, each digit is one day from Monday to Sunday. 11000001 marks Monday
        // and Sunday, so Calendar days 2 and 1 match and 3 does not. 10000010 marks only Saturday
        // (7), not Friday (6). Day 8 lies outside Calendar's range.
        MyMark mark = new MyMark();
        // Calendar's days: 1 Sunday, 2 Monday ... 7 Saturday.
        assertTrue(mark.isToday(11000001, 1));
        assertTrue(mark.isToday(11000001, 2));
        assertFalse(mark.isToday(11000001, 3));
        assertTrue(mark.isToday(10000010, 7));
        assertFalse(mark.isToday(10000010, 6));
        assertFalse(mark.isToday(11111111, 8));
    }

    @Test
    public void swapsExchangeWholeRowsAndMissingRowsAnswerPlainly() {
        DataLab lab = DataLab.getDataLab(activity);
        assertSame(lab, DataLab.getDataLab(activity)); // one connection for the whole app
        lab.creatOneItem("A", 1, 25, 11000000, 1);
        lab.creatOneItem("B", 2, 1666, 10000001, 0);
        lab.creatOneItem("C", 3, 30, 10000000, 0);
        // Moving position 2 to position 0 gives the order C, A, B: C goes to the front and A and B
        // each move down one. Theme, time, day digits and isx all travel with their name, as the
        // joined string shows.
        lab.turnItemDataByList(lab.getItems(), 2, 0);
        StringBuilder rows = new StringBuilder();
        for (ItemData item : lab.getItems()) {
            rows.append(item.getName()).append(item.getTheme()).append(item.getTime()).append(item.getDay()).append(item.getIsx()).append(' ');
        }
        assertEquals("C330100000000 A125110000001 B21666100000010 ", rows.toString());

        // Missing rows answer null, -1 or false instead of throwing. An unknown table makes
        // readOneString return this fixed string rather than null.
        assertNull(lab.readOneItem("Z"));
        assertEquals(-1, lab.readOneInt("item", "Z", "time"));
        assertEquals("hfsdAdu78674raqD", lab.readOneString("nosuchtable", "A", "name"));
        assertFalse(lab.isDataHave("item", "Z"));
        assertFalse(lab.writeInt("item", "Z", "time", 5));
        // writeString on an existing row reports true, and a fresh readOneItem sees the new value.
        assertTrue(lab.writeString("item", "A", "s1", "x"));
        assertEquals("x", lab.readOneItem("A").getS1());
    }
}
