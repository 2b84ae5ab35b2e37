package com.zaldanor.dailytodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.YvYanActivity;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.OneActivity;
import com.zaldanor.dailytodo.mytool.TheNow;
import com.zaldanor.dailytodo.mytool.YinXiao;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Does Android's part for the tests: builds each started activity or service from its recorded
 * intent, hands results back to the caller and runs the main looper past the code's delays.
 */
public final class Host {
    private Host() {
    }

    /** The app's process-wide holders start empty, as in a new process. */
    public static void newProcess() throws Exception {
        clear(OneActivity.class, "activity", "oneActivity");
        clear(YinXiao.class, "yinXiao");
        clear(TheNow.class, "theNow");
        clear(DataLab.class, "dataLab");
    }

    private static void clear(Class<?> holder, String... names) throws Exception {
        for (String name : names) {
            Field field = holder.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> kind, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(kind, intent).setup();
        idle(0);
        return controller;
    }

    public static <T extends Activity> T start(Class<T> kind) {
        return launch(kind, null).get();
    }

    /** Builds the activity that {@code from} started last, and checks it is of the expected kind. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> kind) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(kind.getName())) {
            throw new AssertionError("expected " + kind.getSimpleName() + " to be started, got " + intent);
        }
        return launch(kind, intent);
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    public static void result(Activity parent, ActivityController<? extends Activity> child) {
        ShadowActivity shadow = shadowOf(child.get());
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle(0);
    }

    /** A first start: picks the language whose view has this id and waits for the two pages. */
    public static ActivityController<MainActivity> firstStart(int languageView) {
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        ActivityController<YvYanActivity> picker = follow(main.get(), YvYanActivity.class);
        picker.get().findViewById(languageView).performClick();
        result(main.get(), picker);
        idle(1000);
        return main;
    }

    /** What a first start leaves behind: the picker's mark, so MainActivity shows its pages at once. */
    public static DataLab pickedBefore() {
        new ZhuangTai(RuntimeEnvironment.getApplication()).setMain(1);
        return DataLab.getDataLab(RuntimeEnvironment.getApplication());
    }

    /** A later start, waiting for the two pages. */
    public static MainActivity laterStart() {
        MainActivity main = start(MainActivity.class);
        idle(1000);
        return main;
    }

    /**
     * Runs the service's next recorded start as Android would: a service that stopped itself is
     * destroyed first; one still running gets the start command, else a new one is created.
     */
    public static <T extends Service> ServiceController<T> service(Activity from, Class<T> kind, ServiceController<T> running) {
        Intent intent = shadowOf(from).getNextStartedService();
        if (intent == null || !intent.getComponent().getClassName().equals(kind.getName())) {
            throw new AssertionError("expected " + kind.getSimpleName() + " to be started, got " + intent);
        }
        if (running != null && shadowOf(running.get()).isStoppedBySelf()) {
            running.destroy();
            running = null;
        }
        if (running == null) running = Robolectric.buildService(kind, intent).create();
        running.withIntent(intent).startCommand(0, 1);
        idle(0);
        return running;
    }

    /** The user taps these views one after another. */
    public static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        idle(0);
    }

    /** The user touches the pager and lets go: it settles where it was. */
    public static void settle(ViewPager pager) {
        pager.beginFakeDrag();
        pager.endFakeDrag();
        idle(0);
    }

    /** The user answers the dialog on top with its positive button. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }
}
