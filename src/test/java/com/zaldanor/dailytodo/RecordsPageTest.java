/*
 * Seeds a master row and four records dated nine days back, starts MainActivity with the pick
 * already stored, and switches to the records page with item_go_left. Records are expected in
 * order of total time, longest first, with numbered badges on the top three. The header counts
 * days from the master date, and the footer shows the master row's alltime in hours and minutes.
 */
package com.zaldanor.dailytodo;

import static com.zaldanor.dailytodo.Host.text;
import static com.zaldanor.dailytodo.Host.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.mydata.DataLab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Job 3: the records page, counted from the first day nine days ago. */
@RunWith(RobolectricTestRunner.class)
public class RecordsPageTest {
    private MainActivity main;
    private RecyclerView list;
    private DataLab lab;
    private String firstDay;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        lab = Host.pickedBefore();
        // One Calendar yields both the stored form and the shown form of the date. Nine days back
        // is shown as Day 10, since the first day counts as day 1.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -9);
        int entry = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(first.getTime()));
        firstDay = new SimpleDateFormat("yyyy.MM.dd").format(first.getTime());
        lab.creatMaster(entry);
        // 200 minutes is 3 × 60 + 20, shown as 3 h 20 min.
        lab.writeInt("master", "one", "alltime", 200);
        lab.creatOnePaper("Read", entry, 30, 2, 0, 0, 0, 0);
        // Run's last argument is nonzero, so its row shows that end date in place of "now".
        lab.creatOnePaper("Run", entry, 120, 3, 0, 0, 0, 20261201);
        lab.creatOnePaper("Walk", entry, 45, 1, 0, 0, 0, 0);
        lab.creatOnePaper("Swim", entry, 5, 1, 0, 0, 0, 0);
        main = Host.laterStart();
        main.findViewById(R.id.item_go_left).performClick();
        Host.idle(0);
        list = main.findViewById(R.id.paper_rv);
    }

    @Test
    public void showsTheHeaderTotalAndRecordsByTime() {
        assertEquals("DailyToDo - Day 10", text(main.findViewById(R.id.paper_up_text)));
        assertEquals("Total focus: 3 h 20 min", text(main.findViewById(R.id.paper_down_text)));
        assertEquals(View.GONE, main.findViewById(R.id.paper_meiyou).getVisibility());
        assertEquals("Run 1 " + firstDay + " ~ 2026.12.01 Focused 3 times, total 2 h 0 min", row(0));
        assertEquals("Walk 2 " + firstDay + " ~ now Focused 1 times, total 45 min", row(1));
        assertEquals("Read 3 " + firstDay + " ~ now Focused 2 times, total 30 min", row(2));
        assertEquals("Swim " + firstDay + " ~ now Focused 1 times, total 5 min", row(3));
    }

    @Test
    public void longPressAndConfirmDeletesARecordAndItsTime() {
        // Run holds 120 of the 200 minutes, so deleting it leaves 80, shown as 1 h 20 min. Walk
        // then moves up to the first row and badge 1.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirm();
        assertFalse(lab.isDataHave("paper", "Run"));
        assertEquals(80, lab.readOneInt("master", "one", "alltime"));
        assertEquals("Total focus: 1 h 20 min", text(main.findViewById(R.id.paper_down_text)));
        assertEquals("Walk 1 " + firstDay + " ~ now Focused 1 times, total 45 min", row(0));
    }

    /**
     * Joins the row's texts, putting the numbers of the visible badges right after the name. The
     * Swim row, fourth by time, has no visible badge and so no extra text.
     */
    private String row(int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        String badge = "";
        int[] badges = {R.id.img_no1, R.id.img_no2, R.id.img_no3};
        for (int i = 0; i < 3; i++) {
            if (row.findViewById(badges[i]).getVisibility() == View.VISIBLE) badge += " " + (i + 1);
        }
        return text(row.findViewById(R.id.holder_paper_name)) + badge + " " + text(row.findViewById(R.id.holder_paper_time))
                + " " + text(row.findViewById(R.id.holder_paper_text));
    }
}
