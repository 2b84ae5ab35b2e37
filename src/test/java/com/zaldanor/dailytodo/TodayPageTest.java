/*
 * Robolectric tests of the today page on a later start. setUp stores three items and two records
 * through DataLab, then starts MainActivity. The tests read rows back from the RecyclerView, click
 * views and check the intents that get started. Swipes and drags go straight to the page's
 * ItemTouchHelper callback, which is pulled out by reflection.
 */
package com.zaldanor.dailytodo;

import static com.zaldanor.dailytodo.Host.text;
import static com.zaldanor.dailytodo.Host.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.MainRightFragment;
import com.zaldanor.dailytodo.afs.OptManyThingActivity;
import com.zaldanor.dailytodo.afs.SmallActivity;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mydata.ItemData;
import com.zaldanor.dailytodo.mytool.MyDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Job 2: the today page on a later start, with three stored items. */
@RunWith(RobolectricTestRunner.class)
public class TodayPageTest {
    private DataLab lab;
    private MainActivity main;
    /**
     * Set fresh in setUp before each test. The activity is started only after the data is stored,
     * so its list shows the three items.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        lab = Host.pickedBefore();
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. The eight-digit masks put a leading 1
        // before digits for Mon through Sun. Monday (2) gives 10^6, so the mask is 11000000, and
        // Sunday gives 1. Walk's 11010001 is shown as "Mon, Wed, Sun" in showsTheDayAndEachItem.
        int todayDigit = dayOfWeek == Calendar.SUNDAY ? 1 : (int) Math.pow(10, 8 - dayOfWeek);
        // Read repeats only on today, so its row text names just today and its red marker is
        // expected to be visible.
        lab.creatOneItem("Read", 3, 25, 10000000 + todayDigit, 0);
        lab.creatOneItem("Run", 1, 1666, 11111111, 1);
        lab.creatOneItem("Walk", 2, 30, 11010001, 0);
        // Read and Run each get a record; the swipe test relies on these to tell a closed record
        // from a dropped one.
        lab.creatOnePaper("Read", 20261201, 0, 0, 0, 0, 0, 0);
        lab.creatOnePaper("Run", 20261201, 0, 0, 0, 0, 0, 0);
        main = Host.laterStart();
        list = main.findViewById(R.id.item_rv);
    }

    @Test
    public void showsTheDayAndEachItem() {
        String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertEquals(date + " " + new SimpleDateFormat("EEEE").format(new Date()), text(main.findViewById(R.id.item_date_text)));
        // Nothing has been timed yet, so the focused total is zero.
        assertEquals("Focused today: 0 h 0 min", text(main.findViewById(R.id.item_tongji_text)));
        String today = new SimpleDateFormat("EEE").format(new Date());
        assertEquals("Read 25:00 red Every week: " + today, row(0));
        assertEquals("Run - - : - - Every day", row(1));
        // Whether Walk's red marker shows depends on the weekday, so it is stripped before
        // comparing.
        assertEquals("Walk 30:00 Every week: Mon, Wed, Sun", row(2).replace(" red", ""));
        // Position 3 is the extra row after the three items; it shows the add control in place of
        // the plan area.
        View add = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, add.findViewById(R.id.holder_item_add).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.holder_item_plan).getVisibility());
    }

    @Test
    public void tapsOpenTheTimerTheEditorAndTheRecords() {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_item_plan).performClick();
        Intent timer = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallActivity.class.getName(), timer.getComponent().getClassName());
        // The extras match Read's stored theme 3 and time 25, with isSmall 0 for the full timer.
        assertEquals("Read 3 25 0", timer.getStringExtra("name") + " " + timer.getIntExtra("theme", -1) + " "
                + timer.getIntExtra("time", -1) + " " + timer.getIntExtra("isSmall", -1));

        // Each getNextStartedActivity call consumes one started intent, so the checks have to
        // follow the clicks in order.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.holder_item_add).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(OptManyThingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("isNew", 0));

        main.findViewById(R.id.item_start_small).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("isSmall", 0));

        main.findViewById(R.id.item_go_left).performClick();
        assertEquals(0, main.mainPager.getCurrentItem());
    }

    @Test
    public void swipeAndConfirmDeletesTheItemAndClosesOrDropsItsRecord() throws Exception {
        // Read gets a nonzero alltime while Run keeps 0. Read's record is expected to be closed
        // with today's date in "over", and Run's is expected to be removed.
        lab.writeInt("paper", "Read", "alltime", 50);
        swipe(0);
        assertNull(lab.readOneItem("Read"));
        assertEquals(new MyDate(main).getNowDate(), lab.readOneInt("paper", "Read", "over"));
        // With Read gone, Run has shifted up to position 0.
        swipe(0);
        assertFalse(lab.isDataHave("paper", "Run"));
        assertEquals("Walk", FirstStartTest.itemNames(main));
    }

    @Test
    public void dragTheFirstItemDownTwoRowsStoresTheShownOrder() throws Exception {
        ItemTouchHelper.Callback callback = callback();
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        // The same dragged holder is moved twice, taking Read from position 0 to 2. Host.idle(0)
        // then lets posted work finish before both the shown and the stored orders are checked.
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(2));
        Host.idle(0);
        assertEquals("Run Walk Read", FirstStartTest.itemNames(main));
        StringBuilder stored = new StringBuilder();
        for (ItemData item : lab.getItems()) stored.append(item.getName()).append(" ");
        assertEquals("Run Walk Read ", stored.toString());
    }

    @Test
    public void scrollingToTheEndShowsTheAddRowOnARowThatHeldAnItem() {
        // Together with the three stored items this makes 15 items, so the add row sits at
        // position 15.
        for (int i = 0; i < 12; i++) lab.creatOneItem("Item " + i, 0, 25, 11111111, 0);
        RecyclerView rows = Host.laterStart().findViewById(R.id.item_rv);
        rows.scrollBy(0, 10000);
        Host.idle(100);
        rows.requestLayout(); // a later layout pass, as any change on the page brings
        Host.idle(100);
        View add = rows.findViewHolderForAdapterPosition(15).itemView;
        assertEquals(View.VISIBLE, add.findViewById(R.id.holder_item_add).getVisibility());
        View last = rows.findViewHolderForAdapterPosition(14).itemView;
        // Item 14 must keep its theme background, and its root must match the row height.
        assertEquals(R.drawable.theme0, TimerTest.background(last.findViewById(R.id.holder_item_root)));
        assertEquals(last.getHeight(), last.findViewById(R.id.holder_item_root).getLayoutParams().height);
    }

    private void swipe(int position) throws Exception {
        callback().onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        confirm();
    }

    private ItemTouchHelper.Callback callback() throws Exception {
        // The right-hand page can be at either index in the fragment list, so index 0 is tried
        // when index 1 is not MainRightFragment.
        Fragment page = main.getSupportFragmentManager().getFragments().get(1);
        if (!(page instanceof MainRightFragment)) page = main.getSupportFragmentManager().getFragments().get(0);
        // The callback is private, so reflection reads the fragment's itemTouchHelper and then
        // ItemTouchHelper's mCallback.
        Field helper = MainRightFragment.class.getDeclaredField("itemTouchHelper");
        helper.setAccessible(true);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(helper.get(page));
    }

    /**
     * Builds "name time [red] text" so that a whole row can be compared in one assertion.
     */
    private String row(int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return text(row.findViewById(R.id.holder_item_name)) + " " + text(row.findViewById(R.id.holder_item_time))
                + (row.findViewById(R.id.holder_item_red).getVisibility() == View.VISIBLE ? " red" : "")
                + " " + text(row.findViewById(R.id.holder_item_text));
    }

}
