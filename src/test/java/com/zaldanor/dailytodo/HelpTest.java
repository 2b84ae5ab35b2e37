/*
 * Checks the help screen and the phone-manager guide, reached from the settings or started
 * directly. The battery row either asks the system to exempt the app's own package or, when
 * PowerManager already reports it exempt, only shows a toast. The guide's go button starts a phone
 * manager's launcher entry when the package manager resolves one. When none resolves, it shows a
 * toast instead.
 */
package com.zaldanor.dailytodo;

import static com.zaldanor.dailytodo.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.zaldanor.dailytodo.afs.HelpActivity;
import com.zaldanor.dailytodo.afs.HwHelpActivity;
import com.zaldanor.dailytodo.afs.MainActivity;
import com.zaldanor.dailytodo.afs.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the help screen and the guide, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    /**
     * Gives the resource id the ImageView's drawable was loaded from, so pictures compare as
     * R.drawable ids. The view with this id must be an ImageView.
     */
    static int picture(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void helpFromTheSettings() {
        MainActivity main = SettingsTest.records();
        SettingActivity s = SettingsTest.settings(main).get();
        tap(s, R.id.setting_help);
        HelpActivity help = Host.follow(s, HelpActivity.class).get();

        tap(help, R.id.help_shenqing);
        // The request carries the app's own package as a package: URI, so the system asks about
        // this app only.
        Intent ask = shadowOf(help).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:com.zaldanor.dailytodo", ask.getDataString());

        tap(help, R.id.help_gosetting);
        ActivityController<HwHelpActivity> c = Host.follow(help, HwHelpActivity.class);
        HwHelpActivity guide = c.get();
        // Opened from help, the guide receives isfirst as 0; the -1 default would show that the
        // extra is missing.
        assertEquals(0, c.getIntent().getIntExtra("isfirst", -1));
        assertEquals(R.drawable.hw_help_e1, picture(guide, R.id.hwhelp_img_1));
        assertEquals(R.drawable.hw_help_e2, picture(guide, R.id.hwhelp_img_2));
        // No launcher entry is registered in this test, so the guide finds nothing to start and
        // answers with the toast.
        tap(guide, R.id.hwhelp_go);
        assertEquals("No phone manager app found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, guide.findViewById(R.id.hwhelp_cancel).getVisibility());
        // The main looper is run a second past the tap on go before cancel is tapped. Right after
        // go, the cancel view is still hidden.
        Host.idle(1000);
        tap(guide, R.id.hwhelp_cancel);
        assertEquals(9, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void otherBranchesOfTheHelpRows() {
        HelpActivity help = Host.start(HelpActivity.class);
        // With the package already marked exempt, the row must start nothing and only tell the
        // user.
        shadowOf(help.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.zaldanor.dailytodo", true);
        tap(help, R.id.help_shenqing);
        assertNull(shadowOf(help).getNextStartedActivity());
        assertEquals("The app is already exempt from battery optimization", ShadowToast.getTextOfLatestToast());

        HwHelpActivity guide = Host.start(HwHelpActivity.class);
        // Registers a launcher entry for one package so the guide's lookup resolves it. The
        // started intent must then name that package.
        Intent miui = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.miui.securitycenter");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.miui.securitycenter";
        info.activityInfo.name = "com.miui.securitycenter.Main";
        shadowOf(guide.getPackageManager()).addResolveInfoForIntent(miui, info);
        tap(guide, R.id.hwhelp_go);
        assertEquals("com.miui.securitycenter", shadowOf(guide).getNextStartedActivity().getComponent().getPackageName());
    }
}
