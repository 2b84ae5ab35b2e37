/*
 * Exercises OptManyThingActivity by two routes: the add row under the item list for a new item,
 * and SmallActivity's settings button for an existing one. Every test starts from a new process
 * with the pick already stored and one item, Read. The item list therefore shows Read at position
 * 0 and the add row at position 1. Results are read back from DataLab's item and paper tables, and
 * from the open timer, which the editor renames, restyles or closes.
 */
package com.zaldanor.dailytodo;

import static com.zaldanor.dailytodo.Host.text;
import static com.zaldanor.dailytodo.Host.confirm;
import static com.zaldanor.dailytodo.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.OptManyThingActivity;
import com.zaldanor.dailytodo.afs.SmallActivity;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.MyDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 4: adding, editing and deleting an item in OptManyThingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ItemEditTest {
    /**
     * Rebuilt for each test in setUp.
     */
    private MainActivity main;
    private DataLab lab;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        lab = Host.pickedBefore();
        // Stored before the activity starts, so the list built at start already holds Read; its
        // day value is the one the rename test sees change after a single toggle.
        lab.creatOneItem("Read", 2, 25, 10000000, 0);
        main = Host.laterStart();
    }

    @Test
    public void aNewItemIsSavedWithItsDaysAndItsTimerOpens() {
        OptManyThingActivity editor = newItemEditor();
        ((EditText) editor.findViewById(R.id.opt_edit_text)).setText("Piano");
        // Mon and Wed together are expected to be stored as 11010000 in the day column after the
        // save.
        tap(editor, R.id.opt_xq1, R.id.opt_xq3);
        assertEquals("Every week: Mon, Wed.", text(editor.findViewById(R.id.opt_xq_about)));
        tap(editor, R.id.opt_save);
        assertEquals(11010000, lab.readOneInt("item", "Piano", "day"));
        assertEquals(25, lab.readOneInt("item", "Piano", "time"));
        // The new item's record is dated by MyDate's today at the moment of saving.
        assertEquals(new MyDate(main).getNowDate(), lab.readOneInt("paper", "Piano", "entry"));
        // After saving, the editor opens the timer for the new name and finishes itself.
        assertEquals("Piano", shadowOf(editor).getNextStartedActivity().getStringExtra("name"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theSummaryFollowsEveryToggle() {
        OptManyThingActivity editor = newItemEditor();
        assertEquals("No fixed day.", text(editor.findViewById(R.id.opt_xq_about)));
        // Turning on all seven days reads as every day; turning one back off lists the remaining
        // six. The right and left buttons then clear and select all seven at once.
        tap(editor, R.id.opt_xq1, R.id.opt_xq2, R.id.opt_xq3, R.id.opt_xq4, R.id.opt_xq5, R.id.opt_xq6, R.id.opt_xq7);
        assertEquals("Every day.", text(editor.findViewById(R.id.opt_xq_about)));
        tap(editor, R.id.opt_xq7);
        assertEquals("Every week: Mon, Tue, Wed, Thu, Fri, Sat.", text(editor.findViewById(R.id.opt_xq_about)));
        tap(editor, R.id.opt_xq_right);
        assertEquals("No fixed day.", text(editor.findViewById(R.id.opt_xq_about)));
        tap(editor, R.id.opt_xq_left);
        assertEquals("Every day.", text(editor.findViewById(R.id.opt_xq_about)));
    }

    @Test
    public void anEmptyOrTakenNameIsRefused() {
        OptManyThingActivity editor = newItemEditor();
        // opt_save2 refuses the same two cases as opt_save: an empty name, then the name of the
        // existing item. Nothing is added, and the editor stays open.
        tap(editor, R.id.opt_save2);
        assertEquals("The name may not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.opt_edit_text)).setText("Read");
        tap(editor, R.id.opt_save2);
        assertEquals("An item with this name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lab.getItems().size());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void anEditRenamesItemAndRecordAndTellsTheOpenTimer() {
        // A record named Old exists with no item of that name, so the rename below is refused
        // because of the record alone. Both paper rows remain in place.
        lab.creatOnePaper("Old", 20260101, 90, 3, 0, 0, 0, 20260301); // a deleted item's kept record
        SmallActivity timer = openTimer();
        OptManyThingActivity editor = editorOf(timer);
        ((EditText) editor.findViewById(R.id.opt_edit_text)).setText("Old");
        tap(editor, R.id.opt_save);
        assertEquals("An item with this name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lab.getPapers().size());
        assertTrue(lab.isDataHave("paper", "Read"));
        ((EditText) editor.findViewById(R.id.opt_edit_text)).setText("Novel");
        // The accepted rename moves the item and its record to the new name. Toggling the seventh
        // day turns the stored day from 10000000 into 10000001. The still-open timer's title
        // follows the new name.
        tap(editor, R.id.opt_xq7, R.id.opt_save);
        assertNull(lab.readOneItem("Read"));
        assertEquals(10000001, lab.readOneInt("item", "Novel", "day"));
        assertTrue(lab.isDataHave("paper", "Novel"));
        assertEquals("Novel time", text(timer.findViewById(R.id.small_activity_name)));
    }

    @Test
    public void aThemePickedOnTheLeftPageIsStoredAndShown() {
        SmallActivity timer = openTimer();
        OptManyThingActivity editor = editorOf(timer);
        // Page 0 holds the theme list; a tap at position 4 stores theme 4, and the open timer
        // switches at once to the theme4 background.
        tap(editor, R.id.opt_go_left);
        assertEquals(0, editor.viewPager.getCurrentItem());
        RecyclerView themes = editor.findViewById(R.id.opt_manything_rv);
        themes.findViewHolderForAdapterPosition(4).itemView.performClick();
        Host.idle(0);
        assertEquals(4, lab.readOneInt("item", "Read", "theme"));
        assertEquals(R.drawable.theme4, TimerTest.background(timer.findViewById(R.id.small_activity_root)));
    }

    @Test
    public void aRecreatedEditorStillLeavesNameEditingWhenThePagerSettles() {
        SmallActivity timer = openTimer();
        tap(timer, R.id.small_activity_b_list_setting);
        ActivityController<OptManyThingActivity> c = Host.follow(timer, OptManyThingActivity.class);
        // After recreate, the controller holds a new editor instance, so c.get() is read only now.
        // The settle checks that the new instance still reacts to the pager coming to rest.
        c.recreate();
        Host.idle(0);
        OptManyThingActivity editor = c.get();
        assertEquals(View.GONE, editor.findViewById(R.id.opt_save_and_cancel).getVisibility());
        Host.settle(editor.viewPager);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.opt_save_and_cancel).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.opt_save_and_cancel2).getVisibility());
    }

    @Test
    public void deleteWithConfirmationRemovesTheItemAndClosesItsTimer() {
        SmallActivity timer = openTimer();
        OptManyThingActivity editor = editorOf(timer);
        tap(editor, R.id.opt_delete);
        // Only the dialog's positive button deletes. The item and its record go together, and both
        // the editor and the timer it came from finish.
        confirm();
        assertNull(lab.readOneItem("Read"));
        assertFalse(lab.isDataHave("paper", "Read"));
        assertTrue(editor.isFinishing());
        assertTrue(timer.isFinishing());
    }

    /**
     * Position 1 is the row after the single stored item; it holds the add button, and it would
     * move down if more items were stored.
     */
    private OptManyThingActivity newItemEditor() {
        RecyclerView list = main.findViewById(R.id.item_rv);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_item_add).performClick();
        return Host.follow(main, OptManyThingActivity.class).get();
    }

    /**
     * Position 0 is Read's row; its plan button opens Read's timer.
     */
    private SmallActivity openTimer() {
        RecyclerView list = main.findViewById(R.id.item_rv);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_item_plan).performClick();
        return Host.follow(main, SmallActivity.class).get();
    }

    /**
     * The settings button on the timer opens the editor for that timer's item.
     */
    private OptManyThingActivity editorOf(SmallActivity timer) {
        tap(timer, R.id.small_activity_b_list_setting);
        return Host.follow(timer, OptManyThingActivity.class).get();
    }

}
