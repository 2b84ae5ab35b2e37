/*
 * Shows the about screen: it fills in the installed version name, types the app title one prefix
 * at a time, then fades the icon and title up. textAni reposts itself every 20 ms and advances
 * textIndex through titles. Once the array is used up it hands over to colorAni, which waits 500
 * ms and then raises both views' alpha from 0.5 to 0.8 together over 2 s.
 */
package com.zaldanor.dailytodo.afs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.dailytodo.R;

public class AboutActivity extends AppCompatActivity {

    private String[] titles;
    /**
     * Index of the next prefix in titles to show; only the runnables posted by textAni read and
     * advance it.
     */
    private int textIndex;//字符序检

    private ImageView ico;
    private TextView name;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Each entry is one character longer than the one before, so eleven 20 ms steps spell out
        // the title in about 220 ms.
        titles = new String[]{"D", "Da", "Dai", "Dail", "Daily", "Daily ", "Daily T",
                "Daily To", "Daily To ", "Daily To D", "Daily To Do"};
        textIndex = 0;

        ico = findViewById(R.id.about_ico_img);
        name = findViewById(R.id.about_app_name);
        version = findViewById(R.id.version_text);
        version.setText("Version: " + getAppVersionName(this));

        ico.setAlpha(0.5f);
        name.setAlpha(0.5f);
        // Cleared so the typed title starts from empty rather than from the layout's text.
        name.setText("");

        textAni();
    }

    private void colorAni() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator ani1 = ObjectAnimator.ofFloat(ico, "alpha", 0.5f, 0.8f).setDuration(2000);
                ObjectAnimator ani2 = ObjectAnimator.ofFloat(name, "alpha", 0.5f, 0.8f).setDuration(2000);
                AnimatorSet mainSet = new AnimatorSet();
                mainSet.play(ani1).with(ani2);
                mainSet.start();
            }
        }, 500);
    }

    private void textAni() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 11 entries, calls for indices 0 to 10 set text; the twelfth call finds
                // textIndex 11 and starts the fade instead of posting again.
                if (textIndex < titles.length) {
                    name.setText(titles[textIndex]);
                    textIndex ++;
                    textAni();
                } else {
                    colorAni();
                }
            }
        }, 20);
    }

    /**
     * Reads versionName for this package; if the lookup throws, null is returned and the label
     * reads "Version: null".
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }
}
