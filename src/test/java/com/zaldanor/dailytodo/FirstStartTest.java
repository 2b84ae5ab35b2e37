package com.zaldanor.dailytodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.YvYanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
