/*
 * Help screen with two actions: opening the guide screen HwHelpActivity in settings mode, and
 * asking the system to exempt the app from battery optimization. A red marker is hidden on resume
 * whenever ZhuangTai's redo flag is 0. Tapping the guide entry sets that flag to 0 first, so the
 * marker is gone on return.
 */
package com.zaldanor.dailytodo.afs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

public class HelpActivity extends AppCompatActivity {

    private Context context;
    private Resources resources;

    private FrameLayout goSetting;
    private FrameLayout shengQing;
    private ImageView red;
    private ZhuangTai zhuangTai;

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate so the flag change made by the guide click
        // takes effect on coming back; this code only ever hides the marker.
        if (zhuangTai.getRedo() == 0) {
            red.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        context = this;
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(context);
        resources = yvYianZhuangTai.getR();

        zhuangTai = new ZhuangTai(context);

        goSetting = findViewById(R.id.help_gosetting);
        shengQing = findViewById(R.id.help_shenqing);
        red = findViewById(R.id.help_red);

        goSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhuangTai.setRedo(0);
                Intent gotoIntent = new Intent(context, HwHelpActivity.class);
                // isfirst 0 puts HwHelpActivity in settings mode: cancel skips the battery
                // request, and back closes without a prompt.
                gotoIntent.putExtra("isfirst", 0);
                startActivity(gotoIntent);
            }
        });
        shengQing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system request fires only when the app is not already exempt; otherwise a
                // toast says the permission is already granted.
                if (!isIgnoringBatteryOptimizations()) {
                    requestIgnoreBatteryOptimizations();
                } else {
                    Toast.makeText(context, resources.getString(R.string.quanxianyijingyoule), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //验证是否已加入白名单
    private boolean isIgnoringBatteryOptimizations() {
        // Stays false when the PowerManager service is unavailable, which leads the caller to
        // attempt the request.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    //申请加入白名单
    public void requestIgnoreBatteryOptimizations() {
        // startActivity throws if no activity handles the action; the exception is printed and the
        // tap has no other effect.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
